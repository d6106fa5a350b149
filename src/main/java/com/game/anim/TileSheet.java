/*
 * Holds one animation frame as a group of atlas pieces. readFrames parses the frame's record. The
 * first draw then fetches each piece from FrameCache by its atlas index and the low 12 bits of its
 * code. Every draw paints the pieces from last to first, combining each piece's own 3-bit
 * transform with the caller's orientation and mirroring or swapping its offset within the sheet to
 * match. clear disposes the fetched pieces and drops the parsed arrays.
 */
package com.game.anim;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.game.res.frames.FrameCache;
import com.pelbedor.BinTexture;

public final class TileSheet {

	/**
	 * Big-endian signed 16-bit read: the high byte keeps its sign through the shift and the low
	 * byte is masked, so bytes 0xFF 0x38 give -200 and 0x01 0x2C give 300.
	 */
	public static short readShort(byte[] b, int offset) {
		return (short) ((b[offset] << 8) | (b[offset + 1] & 255));
	}

	/**
	 * Filled by the first draw, so it is null until a frame is drawn and again after clear.
	 */
	protected BinFrame[] frames = null;

	protected int sheetWidth, sheetHeight, tileWidth, tileHeight;

	protected int index = 0; // Tells which one it is
	private int frameCount;
	private int[] frameCodes, offsetX, offsetY;
	private BinTexture atlas = null;
	private int[] atlasIndex;

	/**
	 * SpriteAnimation passes the frame's position in its list.
	 */
	protected TileSheet(int index) {
		this.index = index;
	}

	// Returns the offset just past the read data
	protected final int readFrames(byte[] data, int i) {
		// Record layout: one unsigned count byte, four shorts for sheet and tile size, then seven
		// bytes per frame (code short, atlas byte, x and y shorts). Three frames take 9 + 21 = 30
		// bytes. If reading runs past the end, the message is printed, frameCount drops to 0 so draw
		// draws nothing, and the offset where reading stopped is returned.
		try {

			// /////////////////////////////////////////////////////////////////
			// Spritesheet
			frameCount = data[i] & 0xFF;
			i++;
			sheetWidth = readShort(data, i);
			i += 2;
			sheetHeight = readShort(data, i);
			i += 2;
			tileWidth = readShort(data, i);
			i += 2;
			tileHeight = readShort(data, i);
			i += 2;

			// ////////////////////////////////////////////////////////////////////
			// Frames

			frameCodes = new int[frameCount];
			offsetX = new int[frameCount];
			offsetY = new int[frameCount];
			atlasIndex = new int[frameCount];

			for (int count = 0; count < frameCount; count++) {
				frameCodes[count] = readShort(data, i);
				i += 2;

				atlasIndex[count] = data[i] & 0xFF;
				i++;

				offsetX[count] = readShort(data, i);
				i += 2;
				offsetY[count] = readShort(data, i);
				i += 2;

			} // End of for

		} // End of try
		catch (Exception e) {

			System.out.println(" " + e.getMessage());
			frameCount = 0;

		}

		return i;

	}

	/**
	 * Disposes only the pieces that draw has fetched; the tile size and index are kept.
	 */
	protected final void clear() {

		if (frames != null) {

			for (int i = 0; i < frameCount; i++) {

				if (frames[i] != null) {

					frames[i].dispose();
					frames[i] = null;
				}

			}

			frames = null;

		}

		frameCount = 0;
		sheetWidth = 0;
		sheetHeight = 0;
		frameCodes = null;
		offsetX = null;
		offsetY = null;
		atlas = null;
		atlasIndex = null;

	}

	/**
	 * Loops through and draws all frames
	 */
	protected final void draw(int x, int y, int orientation,
			float zoomX, float zoomY, int tint) {

		int code = 0, frameX = 0, frameY = 0, frameW = 0, frameH = 0;

		// Pieces are fetched once and then reused; readFrames must have run first, since
		// frameCodes and atlasIndex are read here.
		if (frames == null) {
			frames = new BinFrame[frameCount];
			for (int i = frameCount - 1; i >= 0; i--) {
				// Code 0x5123 fetches piece 0x123 and, at the read below, yields transform 5; bit
				// 15 is never used.
				code = frameCodes[i] & 4095;

				frames[i] = FrameCache.getFrame(atlasIndex[i], code);

			}
		}

		for (int i = frameCount - 1; i >= 0; i--) {

			BinFrame frame = frames[i];
			frameX = offsetX[i];
			frameY = offsetY[i];
			code = frameCodes[i];
			int transform = (code >> 12) & 7;

			// Linear filtering is set on the piece's texture on every draw, not once.
			frame.region.getTexture().setFilter(TextureFilter.Linear,
					TextureFilter.Linear);

			frameW = frame.width;
			frameH = frame.height;
			int scaledW = (int) (frameW * zoomX);
			int scaledH = (int) (frameH * zoomY);

			// A 10x20 piece at zoom 2 by 1 with transform 5 is drawn 10x40. With transform 0 it is
			// drawn 20x20 and frameW and frameH trade values, so the placement below uses the
			// piece's width where it reads frameH.
			switch (transform) {
			case 4:
			case 5:
			case 6:
			case 7:
				// Rotated frames swap the zoom axes
				scaledW = (int) (frameW * zoomY);
				scaledH = (int) (frameH * zoomX);
				break;
			default: {
				// Unrotated frames measure the flips along the other axis
				int swap = frameH;
				frameH = frameW;
				frameW = swap;
				break;
			}
			}

			// Combine the frame's own transform with the requested orientation
			combine: {
				// Transform 0 takes the orientation, and orientation 0 keeps the transform.
				// Otherwise the table maps the pair, for example transform 5 with orientation 4
				// gives 1, and transform 1 with orientation 1 gives 0. The addition is reached
				// only for orientations outside 1 to 7, because transform is 1 to 7 here, so
				// transform 2 with orientation 8 gives 10.
				if (transform == 0) {
					transform = orientation;
				} else if (orientation != 0) {
					lookup: switch (transform) {
					case 1:
						switch (orientation) {
						case 1: transform = 0; break;
						case 2: transform = 3; break;
						case 3: transform = 2; break;
						case 4: transform = 5; break;
						case 5: transform = 4; break;
						case 6: transform = 7; break;
						case 7: transform = 6; break;
						default: break lookup;
						}
						break combine;
					case 2:
						switch (orientation) {
						case 1: transform = 3; break;
						case 2: transform = 0; break;
						case 3: transform = 1; break;
						case 4: transform = 6; break;
						case 5: transform = 7; break;
						case 6: transform = 4; break;
						case 7: transform = 5; break;
						default: break lookup;
						}
						break combine;
					case 3:
						switch (orientation) {
						case 1: transform = 2; break;
						case 2: transform = 1; break;
						case 3: transform = 0; break;
						case 4: transform = 7; break;
						case 5: transform = 6; break;
						case 6: transform = 5; break;
						case 7: transform = 4; break;
						default: break lookup;
						}
						break combine;
					case 4:
						switch (orientation) {
						case 1: transform = 6; break;
						case 2: transform = 5; break;
						case 3: transform = 7; break;
						case 4: transform = 0; break;
						case 5: transform = 2; break;
						case 6: transform = 1; break;
						case 7: transform = 3; break;
						default: break lookup;
						}
						break combine;
					case 5:
						switch (orientation) {
						case 1: transform = 7; break;
						case 2: transform = 4; break;
						case 3: transform = 6; break;
						case 4: transform = 1; break;
						case 5: transform = 3; break;
						case 6: transform = 0; break;
						case 7: transform = 2; break;
						default: break lookup;
						}
						break combine;
					case 6:
						switch (orientation) {
						case 1: transform = 4; break;
						case 2: transform = 7; break;
						case 3: transform = 5; break;
						case 4: transform = 2; break;
						case 5: transform = 0; break;
						case 6: transform = 3; break;
						case 7: transform = 1; break;
						default: break lookup;
						}
						break combine;
					case 7:
						switch (orientation) {
						case 1: transform = 5; break;
						case 2: transform = 6; break;
						case 3: transform = 4; break;
						case 4: transform = 3; break;
						case 5: transform = 1; break;
						case 6: transform = 2; break;
						case 7: transform = 0; break;
						default: break lookup;
						}
						break combine;
					default:
						break;
					}
					// No table entry: fall back to adding the two
					transform += orientation;
				}
			}

			int baseX, baseY, localX, localY;
			// Orientations 1 to 3 mirror the piece within the sheet. With orientation 2,
			// sheetWidth 64, offset 10 and an unrotated 16-wide piece, localX is 64 - 10 - 16 =
			// 38, and the base shifts by tileWidth - sheetWidth instead of -tileWidth.
			// Orientations 4 to 7 also exchange the axes, pairing the offsets and tile sizes with
			// the other zoom. Any other value draws at x, y with the raw offsets.
			switch (orientation) {
			case 0:
				baseX = (int) (x - tileWidth * zoomX);
				baseY = (int) (y - tileHeight * zoomY);
				localX = frameX;
				localY = frameY;
				break;
			case 1:
				baseX = (int) (x - tileWidth * zoomX);
				baseY = (int) (y + (tileHeight - sheetHeight) * zoomY);
				localX = frameX;
				localY = sheetHeight - frameY - frameW;
				break;
			case 2:
				baseX = (int) (x + (tileWidth - sheetWidth) * zoomX);
				baseY = (int) (y - tileHeight * zoomY);
				localX = sheetWidth - frameX - frameH;
				localY = frameY;
				break;
			case 3:
				baseX = (int) (x + (tileWidth - sheetWidth) * zoomX);
				baseY = (int) (y + (tileHeight - sheetHeight) * zoomY);
				localX = sheetWidth - frameX - frameH;
				localY = sheetHeight - frameY - frameW;
				break;
			case 4:
				baseX = (int) (x - tileHeight * zoomY);
				baseY = (int) (y - tileWidth * zoomX);
				localX = frameY;
				localY = frameX;
				break;
			case 5:
				baseX = (int) (x + (tileHeight - sheetHeight) * zoomY);
				baseY = (int) (y - tileWidth * zoomX);
				localX = sheetHeight - frameY - frameW;
				localY = frameX;
				break;
			case 6:
				baseX = (int) (x - tileHeight * zoomY);
				baseY = (int) (y + (tileWidth - sheetWidth) * zoomX);
				localX = frameY;
				localY = sheetWidth - frameH - frameX;
				break;
			case 7:
				baseX = (int) (x + (tileHeight - sheetHeight) * zoomY);
				baseY = (int) (y + (tileWidth - sheetWidth) * zoomX);
				localX = sheetHeight - frameY - frameW;
				localY = sheetWidth - frameX - frameH;
				break;
			default:
				baseX = x;
				baseY = y;
				localX = frameX;
				localY = frameY;
				break;
			}

			frame.setTint(tint);
			// The local offset is scaled by zoom and added to the base; the combined transform,
			// not the piece's own, goes to drawImage.
			Engine.graphics.drawImage(frame, (int) (localX * zoomX + baseX),
					(int) (localY * zoomY + baseY), scaledW, scaledH, 20,
					transform);

		}

	}

}
