package com.game.battle;

import com.game.graphics.Engine;

/**
 * An HP bar change at a fighter's bar: the part lost, from oldHp down to hp of maxHp, drawn in
 * yellow over the bar where Fighter draws it (x, y as Fighter.getX and getHpBarY give them) and
 * fading out over FRAMES updates.
 */
public final class DamageText extends BattleEffect {
    private static final int FRAMES = 20;
    private final int x;
    private final int y;
    private final int hp;
    private final int oldHp;
    private final int maxHp;
    private int frame = 0;

    public DamageText(int x, int y, int hp, int oldHp, int maxHp) {
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.oldHp = oldHp;
        this.maxHp = maxHp;
    }

    /**
     * The bar's box is Fighter's: 100 by 8 at its scale, centred 130 above the bar position.
     */
    public void draw(int ox, int oy) {
        float scale = Fighter.uiScale();
        int width = (int) (100.0F * scale);
        int height = (int) (8.0F * scale);
        int left = x + ox - width / 2;
        int top = (int) (y + oy + -130.0F * scale) - height / 2;
        int from = width * hp / maxHp;
        Engine.graphics.setColor(255, 255, 0, 255 * (FRAMES - frame) / FRAMES);
        Engine.graphics.fillRect(left + from, top, width * oldHp / maxHp - from, height);
    }

    public void update() {
        frame++;
    }

    public boolean isDone() {
        return frame >= FRAMES;
    }

    public void dispose() {
    }
}
