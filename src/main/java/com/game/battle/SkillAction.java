package com.game.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galvilin.formation.BattleAction;

// SKELETON: issue 7 finishes this class.
public final class SkillAction {
    public static SkillAction create(int skill, int quality) { return new SkillAction(); }
    public void start(BattleAction action, Fighter caster) { }
    public void update() { }
    public void draw() { }
    public boolean isEffectReady() { return false; }
    public boolean isHitReady() { return false; }
    public boolean isFinished() { return true; }
    public String getHitPrefix() { return "#"; }
    public String getSidePrefix() { return "#"; }
    public String getTopPrefix() { return "#"; }
    public String getBottomPrefix() { return "#"; }
    public boolean beats(int element) { return false; }
    public Actor getActor() { return null; }
    public void dispose() { }
}
