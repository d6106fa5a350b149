package com.game.battle;

// SKELETON: issue 7 finishes this class.
public final class DamageText extends BattleEffect {
    public DamageText(int x, int y, int hp, int oldHp, int maxHp) { }
    public void draw(int x, int y) { }
    public void update() { }
    public boolean isDone() { return true; }
    public void dispose() { }
}
