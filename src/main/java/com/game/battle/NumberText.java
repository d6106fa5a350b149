package com.game.battle;

// SKELETON: issue 7 finishes this class.
public final class NumberText extends BattleEffect {
    public NumberText(int x, int y, int value) { }
    public NumberText(int x, int y, int value, byte style) { }
    public void draw(int x, int y) { }
    public void update() { }
    public boolean isDone() { return true; }
    public void dispose() { }
}
