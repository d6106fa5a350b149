package com.game.battle;

/**
 * One effect of the battle scene (a particle effect, an HP bar change, a damage number) that
 * BattleManager keeps in its list: updated once per update, drawn once per render, dropped from the
 * list once done. An effect frees what it holds itself when it is done, since the list drops it
 * without disposing it; dispose is for the effects still running when the battle is released.
 */
public abstract class BattleEffect {
    /**
     * Draws the effect moved by x, y on the 800x480 screen (y down).
     */
    public abstract void draw(int x, int y);

    /**
     * Advances the effect by one frame.
     */
    public abstract void update();

    public abstract boolean isDone();

    /**
     * Frees what the effect still holds; a second call does nothing.
     */
    public abstract void dispose();
}
