package com.game.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.engine.core.RenderView;
import com.engine.core.StageManager;
import com.galvilin.formation.Artifact;
import com.galvilin.formation.BattleAction;
import com.galvilin.formation.Skill;
import com.game.graphics.ActorFactory;
import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.game.text.TextFactory;

/**
 * A skill (a treasure) played in the battle scene, counted in updates. create reads the skill's
 * skillsres row through Skill.loadFromArtifact: its name, attack style and element. start puts the
 * caster's portrait on StageManager.stage, where it moves from the caster to the middle of the
 * screen growing by half, holds and fades out (timed in seconds for 60 frames a second); draw
 * shows the skill's name at the top meanwhile. The effect moment (isEffectReady) is update
 * EFFECT_FRAME, as the portrait arrives; the hit moment (isHitReady) is update HIT_FRAME; the skill
 * is finished from update END_FRAME, when the portrait is gone.
 * <p>
 * The effects come from the attack style: it picks the one slot that shows an effect, the
 * particle/fight effect named after the style, and the other slots are "#" (none):
 * <ul>
 * <li>0, one target: the hit effect "one", on each target;</li>
 * <li>1, the pair on the target's row (positions 1/4, 2/5, 3/6): the side effect "col", mid-side on
 * that row;</li>
 * <li>2, the target's column of three: the top effect "row", on that column at the middle row;</li>
 * <li>3, the whole side: the bottom effect "all", mid-side at the middle row.</li>
 * </ul>
 * A style outside 0 to 3 shows none.
 */
public final class SkillAction {
    private static final int EFFECT_FRAME = 30;
    private static final int HIT_FRAME = 45;
    private static final int END_FRAME = 60;
    /**
     * The effect of each attack style, by slot: hit, side, top, bottom.
     */
    private static final String[][] prefixes = { { "one", "#", "#", "#" }, { "#", "col", "#", "#" },
            { "#", "#", "row", "#" }, { "#", "#", "#", "all" } };
    private static final String[] none = { "#", "#", "#", "#" };
    private String[] slots = none;
    private int element = 0;
    private BinFrame nameText = null;
    private Actor actor = null;
    private int frame = 0;

    /**
     * The skill of artifact code skill at quality.
     */
    public static SkillAction create(int skill, int quality) {
        Artifact artifact = new Artifact();
        artifact.setCode(skill);
        artifact.setQuality(quality);
        Skill spell = Skill.loadFromArtifact(artifact);
        SkillAction action = new SkillAction();
        int style = spell.getAttackStyle();
        if (style >= 0 && style < prefixes.length) {
            action.slots = prefixes[style];
        }
        action.element = spell.getElement();
        action.nameText = TextFactory.createText(spell.getName(), 28, 0xFFD800);
        return action;
    }

    /**
     * Starts the skill of step action, cast by caster: the caster's portrait goes on the stage
     * standing on the caster's foot, centred on it.
     */
    public void start(BattleAction action, Fighter caster) {
        BinFrame portrait = caster.getPortrait();
        int width = portrait.width;
        int height = portrait.height;
        actor = ActorFactory.createImage(portrait.getRegion(), caster.getX() - width / 2,
                caster.getY() - height, Actions.sequence(
                        Actions.parallel(Actions.moveTo((RenderView.WIDTH - width) / 2,
                                (RenderView.HEIGHT - height) / 2, 0.5f), Actions.scaleTo(1.5f, 1.5f, 0.5f)),
                        Actions.delay(0.25f), Actions.alpha(0f, 0.25f), Actions.removeActor()));
        actor.setOrigin(width / 2, height / 2);
        StageManager.stage.addActor(actor);
    }

    public void update() {
        frame++;
    }

    public void draw() {
        Engine.graphics.drawImage(nameText, BattleManager.screenWidth / 2, 60, 3);
    }

    public boolean isEffectReady() {
        return frame == EFFECT_FRAME;
    }

    public boolean isHitReady() {
        return frame == HIT_FRAME;
    }

    public boolean isFinished() {
        return frame >= END_FRAME;
    }

    public String getHitPrefix() {
        return slots[0];
    }

    public String getSidePrefix() {
        return slots[1];
    }

    public String getTopPrefix() {
        return slots[2];
    }

    public String getBottomPrefix() {
        return slots[3];
    }

    /**
     * Whether the skill's element counters element, as Fighter.beats: 0 beats 1, 1 beats 2, 2
     * beats 0.
     */
    public boolean beats(int element) {
        return (this.element == 0 && element == 1) || (this.element == 1 && element == 2)
                || (this.element == 2 && element == 0);
    }

    /**
     * The portrait on the stage, or null before start. BattleManager asks for it when it stops the
     * battle, to take it off the stage; the skill then plays no more and is not disposed, so the
     * name's image is freed here.
     */
    public Actor getActor() {
        nameText.dispose();
        return actor;
    }

    /**
     * Takes the portrait off the stage and frees the name's image.
     */
    public void dispose() {
        if (actor != null) {
            actor.remove();
        }
        nameText.dispose();
    }
}
