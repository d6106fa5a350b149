/*
 * Plays a list of TileSheet frames read from a byte buffer. load parses a header of five shorts,
 * then reads each frame's TileSheet record followed by a cycle count byte, a mode byte, x and y
 * offset shorts and a key-frame flag byte. advance runs once per tick: it counts ticks up to
 * frameDelay, counts those repeats up to the current frame's cycle count, then steps to the next
 * frame, wrapping to 0. draw renders the current frame shifted by its offset, and clear disposes
 * every frame.
 */
package com.game.anim;

public final class SpriteAnimation {

	private int repeatCount = 0, cycleLimit = 0;
	private int frameIndex = 0, frameCount = 0, frameDelay = 0, tick = 0,
			totalFrames = 0;
	private boolean[] keyFrames = null;
	private TileSheet[] frames = null;
	private int frameHeight = 0, frameWidth = 0;

	private int[] offsetY = null, offsetX = null;
	public int sheetHeight = 0, sheetWidth = 0;

	private int[] cycleCounts = null, frameModes = null;

	public final void clear() {

		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] != null) {

					frames[i].clear();
					frames[i] = null;

				}

			}
		}

		frames = null;
		keyFrames = null;
		offsetY = null;
		offsetX = null;
		cycleCounts = null;
		frameModes = null;

	}

	public final void setFrameDelay(int delay) {

		this.frameDelay = delay;

	}

	public final void draw(int x, int y, int orientation, float zoomX,
			float zoomY, int tint) {

		// Throws if load has not run, since frames is still null; the cached size is refreshed
		// from the frame being drawn.
		frameWidth = frames[frameIndex].sheetWidth;
		frameHeight = frames[frameIndex].sheetHeight;

		frames[frameIndex].draw(x + offsetX[frameIndex], y + offsetY[frameIndex],
				orientation, zoomX, zoomY, tint);

	}

	public final void load(byte[] data, int i) {

		// /////////////////////////////////////////////////////////////////
		// Animation Sheet
		sheetWidth = TileSheet.readShort(data, i);
		i += 2;
		sheetHeight = TileSheet.readShort(data, i);
		i += 2;
		frameWidth = TileSheet.readShort(data, i);
		i += 2;
		frameHeight = TileSheet.readShort(data, i);
		i += 2;
		totalFrames = TileSheet.readShort(data, i);
		frames = new TileSheet[totalFrames];
		cycleCounts = new int[totalFrames];
		offsetX = new int[totalFrames];
		offsetY = new int[totalFrames];
		frameModes = new int[totalFrames];
		frameCount = totalFrames;
		keyFrames = new boolean[totalFrames];
		i += 2;

		for (int k = 0; k < totalFrames; k++) {

			frames[k] = new TileSheet(k);
			i = frames[k].readFrames(data, i);

			// These are signed bytes, so 0xFF gives -1, and advance stops for good once it enters
			// that frame.
			cycleCounts[k] = data[i++];
			frameModes[k] = data[i++];

			offsetX[k] = TileSheet.readShort(data, i);
			i += 2;

			offsetY[k] = TileSheet.readShort(data, i);
			i += 2;

			keyFrames[k] = data[i++] == 1;

		}

	}

	public final void advance() {

		if (cycleLimit == -1) {
			return;
		}

		tick++;

		// With frameDelay 3 and a cycle count of 2, the frame changes every 6 calls. The first
		// frame is entered with cycleLimit 0, so it lasts only one repeat.
		if (tick > frameDelay - 1) {

			tick = 0;
			repeatCount++;

			if (repeatCount > cycleLimit - 1) {

				repeatCount = 0;
				frameIndex++;

				if (frameIndex >= frameCount) {

					frameIndex = 0;

				}

				cycleLimit = cycleCounts[frameIndex];

			} // End of if finished cycling

		} // End of if the next frame

	}

	public final boolean isKeyFrame() {

		return keyFrames[frameIndex] && tick == 0;

	}

	public final boolean isFinished() {

		// True on the last tick of the last repeat of the last frame, just before the advance call
		// that wraps to frame 0.
		return repeatCount >= cycleLimit - 1 && frameIndex >= frameCount - 1
				&& tick >= frameDelay - 1;

	}

	public final void reset() {

		frameIndex = 0;
		repeatCount = 0;

	}

	public final int getFrameWidth() {
		return frames[frameIndex].sheetWidth;
	}

	public final int getFrameHeight() {
		return frames[frameIndex].sheetHeight;
	}

}
