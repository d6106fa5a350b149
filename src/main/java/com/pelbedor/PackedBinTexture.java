/*
 * Decodes a bias-encoded BIN image archive held fully in memory and builds its frames lazily.
 * readFrom strips the bias from the offset table and from every data byte. It then sizes frames as
 * three blocks of getFrameCount() slots each (raw, pure, gray), adds the parallel temp arrays, and
 * clears everything to the empty state. getFrame and getFrameAt build each frame on first use from
 * the bytes between two consecutive offsets and cache it. The release methods and removeFrame
 * clear single entries, while clear, flush, reload and dispose act on every cached frame.
 */
package com.pelbedor;

import com.game.graphics.BinFrame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

public final class PackedBinTexture extends BinTexture {
    protected int[] offsets;
    protected byte[] data;
    /**
     * Three times the frame count, one slot each for the raw, pure and gray version of a frame;
     * zero or less means the frame arrays were never allocated.
     */
    protected int slotCount = 0;
    /**
     * tempSlots and tempLevels run parallel to tempFrames with one entry per frame; -1 in both
     * marks an empty entry, and removeFrame matches on the pair.
     */
    public int[] tempSlots;
    public int[] tempLevels;
    public int spareCount = 0;
    /**
     * Within this class these are only ever reset to -1, by clear and (A and B only) by
     * removeFrame.
     */
    private int cachedSlotA = -1;
    private int cachedSlotB = -1;
    private int cachedSlotC = -1;
    protected BinFrame[] frames;
    public BinFrame[] tempFrames;
    protected boolean hasRawBytes = true;
    /**
     * When true, every frame spans the whole data block and the raw frame is cached in slot 0.
     */
    protected boolean singleBlock = false;

    protected PackedBinTexture() {
    }

    /**
     * With unregister set, the frames are cleared and the texture leaves the registry; without it,
     * only the buffers are dropped.
     */
    private void releaseAll(boolean unregister) {
        if (unregister) {
            clear();
            release(cacheIndex);
            cacheIndex = -1;
        }
        data = null;
        offsets = null;
    }

    private BinFrame createRawFrame(int index) {
        BinFrame frame = null;
        try {
            // With offsets [0, 10, 25], index 1 gives offset 10 and length 15. An index past the
            // last frame throws on offsets[index + 1]; the error is logged and null is returned,
            // just as for an empty entry of length 0.
            int off = singleBlock ? 0 : offsets[index];
            int len = singleBlock ? data.length : (offsets[(index + 1)] - offsets[index]);
            if (len != 0) {
                frame = BinFrame.createRaw(data, off, len, this, index);
            }
        } catch (Exception e) {
            Gdx.app.error("Bin", path + " createRawTemp @ " + index);
        }
        return frame;
    }

    /**
     * Uses the same byte-range rule as createRawFrame and builds the pure variant.
     */
    private BinFrame createPureFrame(int index) {
        BinFrame frame = null;
        try {
            int off = singleBlock ? 0 : offsets[index];
            int len = singleBlock ? data.length : (offsets[(index + 1)] - offsets[index]);
            if (len != 0) {
                frame = BinFrame.createPure(data, off, len, this, index);
            }
        } catch (Exception e) {
            Gdx.app.error("Bin", path + " createPureTemp @ " + index);
            e.printStackTrace();
        }
        return frame;
    }

    /**
     * Uses the same byte-range rule as createRawFrame and builds the gray variant.
     */
    private BinFrame createGrayFrame(int index) {
        BinFrame frame = null;
        try {
            int off = singleBlock ? 0 : offsets[index];
            int len = singleBlock ? data.length : (offsets[(index + 1)] - offsets[index]);
            if (len != 0) {
                frame = BinFrame.createGray(data, off, len, this, index);
            }
        } catch (Exception e) {
            Gdx.app.error("Bin", path + " createGrayTemp @ " + index);
            e.printStackTrace();
        }
        return frame;
    }

    @Override
    public final void removeFrame(int slot, int level) {
        // Every matching slot and level pair is cleared, not only the first one found.
        for (int cur = 0, length = tempFrames.length; cur < length; cur++) {
            if ((tempSlots[cur] == slot) && (tempLevels[cur] == level)) {
                tempFrames[cur].clear();
                tempFrames[cur] = null;
                tempSlots[cur] = -1;
                tempLevels[cur] = -1;
                // The removed frame may be the current one, so currentFrame and cached slots A and
                // B are dropped, while C is left as it was.
                currentFrame = null;
                cachedSlotA = -1;
                cachedSlotB = -1;
            }
        }
    }

    protected final void readFrom(DataInputStream in) throws IOException {
        this.slotCount = -1;
        // The stream is positioned just after the format byte that load consumed.
        this.bias = (0xff & in.readByte());
        this.entryCount = ((0xffff & in.readShort()) - this.bias);
        this.hasRawBytes = true;
        int numEntries = this.entryCount - 1;
        // With bias 3 and a stored count of 8, entryCount is 5, giving 4 frames and 12 slots.
        this.slotCount = numEntries * 3;
        this.offsets = new int[this.entryCount];
        for (int i = 0; i < this.entryCount; i++) {
            this.offsets[i] = (in.readInt() - this.bias * i);
        }
        // The last offset is the total length of the data block.
        this.data = new byte[this.offsets[(this.entryCount - 1)]];
        in.read(this.data);
        for (int i = 0; i < this.data.length; i++) {
            // Each byte is shifted down by the bias, wrapping modulo 256 as byte arithmetic does.
            this.data[i] -= this.bias;
        }
        // An archive with one entry or fewer has no frames, so nothing is allocated and getFrameAt
        // falls back to building uncached gray frames.
        if (this.slotCount > 0) {
            this.frames = new BinFrame[this.slotCount];
            this.tempFrames = new BinFrame[this.entryCount - 1];
            this.tempLevels = new int[this.entryCount - 1];
            this.tempSlots = new int[this.entryCount - 1];
            // New int arrays start at 0, which removeFrame would match as slot 0, level 0; clear
            // sets every temp slot and level to -1.
            clear();
        }
    }

    @Override
    public final void releaseFrame(int idx) {
        // Only the raw block, indexes 0 to getFrameCount() - 1, is released here.
        if ((idx < getFrameCount()) && (idx >= 0) && (frames[idx] != null)) {
            frames[idx].clear();
            frames[idx] = null;
            currentFrame = null;
        }
    }

    @Override
    public final BinFrame getFrame(int idx) {
        // The frame is built once and then cached; a null from createRawFrame leaves the slot
        // empty, so the next call tries again.
        if (frames[(this.singleBlock ? 0 : idx)] == null) {
            frames[(this.singleBlock ? 0 : idx)] = createRawFrame(idx);
        }
        currentFrame = frames[(!this.singleBlock ? idx : 0)];
        return currentFrame;
    }

    @Override
    public final BinFrame getFrameLinear(int idx) {
        // BinFrame's blending is global: it is SourceOver while the frame is built, then left at None.
        BinFrame.blending = Pixmap.Blending.SourceOver;
        getFrame(idx);
        // The filter is set on the Texture behind the region, so it applies to everything else
        // drawn from that Texture too.
        currentFrame.region.getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        BinFrame.blending = Pixmap.Blending.None;
        return currentFrame;
    }

    @Override
    public final BinFrame getFrameAt(int idx) {
        if (this.singleBlock) {
            idx = 0;
        }
        currentFrame = null;
        if (slotCount > 0) {
            // frames holds the raw, pure and gray slots as three consecutive blocks
            int i = getFrameCount() * 2 + idx;
            // With 4 frames and idx 1, i is 9, inside the gray block 8 to 11, so createGrayFrame
            // receives 9 - 8 = 1.
            if (frames[i] == null) {
                // The range tests find the block that i falls in: below the frame count it is raw,
                // below twice the count pure, below three times gray; the offset into that block
                // becomes the frame index.
                if (i < this.entryCount - 1) {
                    frames[i] = createRawFrame(i);
                } else if (i < (this.entryCount - 1 << 1)) {
                    frames[i] = createPureFrame(i - getFrameCount());
                } else if (i < (this.entryCount - 1) * 3) {
                    frames[i] = createGrayFrame(i - getFrameCount() * 2);
                }
            }
            currentFrame = frames[i];
        } else {
            // Without frame slots, the gray frame is rebuilt on every call and never cached.
            currentFrame = createGrayFrame(idx);
        }
        return currentFrame;
    }

    @Override
    public final int getOffset(int idx) {
        return 0;
    }

    @Override
    public final void dispose() {
        releaseAll(true);
    }

    @Override
    public final int getStart(int frame) {
        // With singleBlock, every frame starts at 0.
        return this.singleBlock ? 0 : this.offsets[frame];
    }

    @Override
    public final void reload() {
        // The buffers are re-read only when they were dropped earlier; the format byte is skipped
        // and the rest is decoded exactly as in readFrom.
        boolean dataDropped = this.data == null;
        if (dataDropped) {
            FileHandle fileHandle = resolveFile(path, fileType);
            DataInputStream is = new DataInputStream(fileHandle.read());
            try {
                is.readByte();
                this.bias = (0xff & is.readByte());
                this.entryCount = ((0xffff & is.readShort()) - this.bias);
                this.offsets = new int[this.entryCount];
                for (int i = 0; i < this.entryCount; i++) {
                    this.offsets[i] = (is.readInt() - this.bias * i);
                }
                this.data = new byte[this.offsets[(this.entryCount - 1)]];
                is.read(this.data);
                for (int i = 0; i < this.data.length; i++) {
                    this.data[i] -= this.bias;
                }
            } catch (Exception ignored) {
            }
            StreamUtils.closeQuietly(is);
        }
        // Every cached frame in both arrays is disposed while the buffers are present; the entries
        // stay in their slots.
        for (int i = 0, length = frames.length; i < length; i++) {
            if (frames[i] != null) {
                frames[i].dispose();
            }
        }
        for (int i = 0, length = tempFrames.length; i < length; i++) {
            if (tempFrames[i] != null) {
                tempFrames[i].dispose();
            }
        }
        // When the buffers had to be read for this call, they are dropped again, so data and
        // offsets end up null as before and the registry slot is kept.
        if (dataDropped) {
            releaseAll(false);
        }
    }

    @Override
    public final int getLength(int frame) {
        // With offsets [0, 10, 25], frame 1 has length 15; with singleBlock, every frame reports
        // the whole data length.
        return this.singleBlock ? this.data.length : this.offsets[(frame + 1)] - this.offsets[frame];
    }

    @Override
    public final void flush() {
        for (int i = 0, length = frames.length; i < length; i++) {
            if (frames[i] != null) {
                frames[i].flush();
            }
        }
        for (int i = 0, length = tempFrames.length; i < length; i++) {
            if (tempFrames[i] != null) {
                tempFrames[i].flush();
            }
        }
    }

    @Override
    public final void clear() {
        currentFrame = null;
        // slotCount equals frames.length whenever the frame arrays exist.
        for (int i = 0, length = slotCount; i < length; i++) {
            if (frames[i] != null) {
                frames[i].clear();
                frames[i] = null;
            }
        }
        for (int i = 0, length = tempFrames.length; i < length; i++) {
            if (tempFrames[i] != null) {
                tempFrames[i].clear();
                tempFrames[i] = null;
            }
            tempSlots[i] = -1;
            tempLevels[i] = -1;
        }
        cachedSlotC = -1;
        cachedSlotA = -1;
        cachedSlotB = -1;
    }

    @Override
    public final void releaseGrayFrame(int idx) {
        if ((idx < getFrameCount()) && (idx >= 0)) {
            // Gray slots follow the raw and pure blocks: with 4 frames, idx 2 maps to slot 10.
            int i = getFrameCount() * 2 + idx;
            if (frames[i] != null) {
                frames[i].clear();
                frames[i] = null;
                currentFrame = null;
            }
        }
    }

    @Override
    public final void releasePureFrame(int idx) {
        if ((idx < getFrameCount()) && (idx >= 0)) {
            // Pure slots follow the raw block: with 4 frames, idx 2 maps to slot 6.
            int i = getFrameCount() + idx;
            if (frames[i] != null) {
                frames[i].clear();
                frames[i] = null;
                currentFrame = null;
            }
        }
    }

    @Override
    public final byte[] getBytes() {
        // Returns the buffer itself, with the bias already stripped; it is null once dispose has
        // run.
        return data;
    }

    @Override
    public final int getUsage() {
        int validCount = 0;
        int usage = 0;
        if (frames != null) {
            for (int i = 0, length = frames.length; i < length; ++i) {
                if (frames[i] != null) {
                    ++usage;
                    if (frames[i].image != null) {
                        ++validCount;
                    }
                }
            }
        }
        if (tempFrames != null) {
            int i = 0;
            for (int length = tempFrames.length; i < length; ++i) {
                if (tempFrames[i] != null) {
                    ++usage;
                    if (tempFrames[i].image != null) {
                        ++validCount;
                    }
                }
            }
        }
        // This is the packing that logStats reads: 5 cached frames, 1 of them with an image, give
        // (1 << 16) + 5 = 65541.
        return (validCount << 16) + usage;
    }
}
