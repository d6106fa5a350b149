package com.game.battle;

import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.game.text.TextFactory;

/**
 * A damage number, "-value", rising from above a fighter (x, y as Fighter.getX and getY give
 * them: the foot of its image) by 2 a frame for FRAMES updates, fading over the second half. Style
 * 0 is a critical's look, bigger and yellow; any other style is red.
 */
public final class NumberText extends BattleEffect {
    private static final int FRAMES = 40;
    private BinFrame text;
    private final int x;
    private final int y;
    private int frame = 0;

    public NumberText(int x, int y, int value) {
        this(x, y, value, (byte) 1);
    }

    public NumberText(int x, int y, int value, byte style) {
        this.x = x;
        this.y = y;
        if (style == 0) {
            text = TextFactory.createText("-" + value, 32, 0xFFD800);
        } else {
            text = TextFactory.createText("-" + value, 24, 0xFF3030);
        }
    }

    /**
     * Starts 100 above the foot at the fighters' scale.
     */
    public void draw(int ox, int oy) {
        if (text == null) {
            return;
        }
        int rise = (int) (100.0F * Fighter.uiScale()) + frame * 2;
        text.setAlpha(frame < FRAMES / 2 ? 255 : 255 * (FRAMES - frame) * 2 / FRAMES);
        Engine.graphics.drawImage(text, x + ox, y + oy - rise, 3);
    }

    /**
     * The text image is disposed once the number has risen.
     */
    public void update() {
        frame++;
        if (frame >= FRAMES) {
            dispose();
        }
    }

    public boolean isDone() {
        return text == null;
    }

    public void dispose() {
        if (text != null) {
            text.dispose();
            text = null;
        }
    }
}
