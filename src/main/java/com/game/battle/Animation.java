package com.game.battle;

// SKELETON: issue 7 finishes this class.
public final class Animation extends BattleEffect {
    public Animation(String name, int x, int y) { }
    public void draw(int x, int y) { }
    public void update() { }
    public boolean isDone() { return true; }
    public void dispose() { }
}
