/*
 * Plays one of six sprite animations at a fighter slot. update advances the animation one step.
 * draw places it with Fighter.xOffset and yOffset, shifts it 20 px, mirrors it for side 0 and
 * scales it to 1.5 times uiScale.
 */
package com.game.battle;

import com.game.anim.SpriteAnimation;
import com.game.resource.loader.ResourceLoader;

public final class UnitView {
	private SpriteAnimation sprite = null;
	private int side = 0;
	private int column = 0;

	/**
	 * @param res
	 *            1-based index of the animation to load
	 * @param side
	 * @param column
	 */
	public UnitView(int res, int side, int column) {
		// res 1 to 6 maps to animation ids 1 to 6; any other value throws
		// ArrayIndexOutOfBoundsException.
		this.sprite = ResourceLoader.loadAnimation(new int[] { 1, 2, 3, 4, 5, 6 }[res - 1]);
		this.sprite.setFrameDelay(3);
		this.sprite.reset();
		this.side = side;
		this.column = column;
	}

	public final void update() {
		this.sprite.advance();
	}

	public final void draw(int xo, int yo) {
		xo += Fighter.xOffset(side, column);
		// column also serves as the position for yOffset, so it must be at least 1.
		yo += Fighter.yOffset(column);

		xo += this.side == 0 ? 20 : -20;
		int mirror = 0;
		if (this.side == 0) {
			mirror = 2;
		}
		float scale = Fighter.uiScale() * 1.5f;
		this.sprite.draw(xo, yo, mirror, scale, scale, 255);
	}

	public final boolean isKeyFrame() {
		return this.sprite.isKeyFrame();
	}

	public final boolean isFinished() {
		return this.sprite.isFinished();
	}

	/**
	 * The sprite is cleared and set to null, so any later call throws.
	 */
	public final void dispose() {
		this.sprite.clear();
		this.sprite = null;
	}
}
