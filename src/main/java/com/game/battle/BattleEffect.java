package com.game.battle;

// SKELETON: issue 7 finishes this class.
public abstract class BattleEffect {
    public abstract void draw(int x, int y);
    public abstract void update();
    public abstract boolean isDone();
    public abstract void dispose();
}
