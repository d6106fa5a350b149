/*
 * Reads the offset table of a BIN resource and, only when a subclass sets hasRawBytes, the data
 * block that follows it; every frame, cache and query method here is an empty stub that returns
 * null or zero. readFrom expects the stream just past the format byte that BinTexture.load
 * consumed, and dispose drops both arrays and frees the registry slot.
 */
package com.pelbedor;

import com.game.graphics.BinFrame;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * BIN的原始数据
 */
public class BinData extends BinTexture {
    protected int[] offsets;
    protected byte[] data;
    /**
     * False here and in the constructor, so a plain BinData skips the data block; RawBinTexture
     * sets it to true after this constructor has run.
     */
    protected boolean hasRawBytes = false;

    public BinData() {
        hasRawBytes = false;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void releaseFrame(int index) {
    }

    @Override
    public final void releasePureFrame(int index) {
    }

    @Override
    public final void releaseGrayFrame(int index) {
    }

    public final void readFrom(DataInputStream in) throws IOException {
        this.bias = (0xff & in.readByte());
        this.entryCount = ((0xffff & in.readShort()) - this.bias);
        this.offsets = new int[this.entryCount];
        for (int i = 0; i < this.entryCount; i++) {
            // The count and each offset are stored with the bias added, offset i carrying bias*i:
            // with bias 2, a stored value of 104 at index 2 becomes 100.
            this.offsets[i] = (in.readInt() - this.bias * i);
        }
        if (this.hasRawBytes) {
            // The last offset marks the end of the data, so it gives the block length; unlike
            // PackedBinTexture, the bytes are kept without subtracting the bias.
            this.data = new byte[this.offsets[(this.entryCount - 1)]];
            in.read(this.data);
        }
    }

    @Override
    public final BinFrame getFrameAt(int frame) {
        return null;
    }

    @Override
    public int getOffset(int idx) {
        return 0;
    }

    @Override
    public final BinFrame getFrame(int index) {
        return null;
    }

    @Override
    public final int getStart(int index) {
        return 0;
    }

    @Override
    public final int getLength(int index) {
        return 0;
    }

    @Override
    public final BinFrame getFrameLinear(int index) {
        return null;
    }

    @Override
    public byte[] getBytes() {
        return null;
    }

    @Override
    public final void dispose() {
        this.data = null;
        this.offsets = null;
        
        // release ignores negative indexes, so a later dispose, after cacheIndex has been reset to
        // -1, leaves the registry unchanged.
        release(this.cacheIndex);
        this.cacheIndex = -1;
    }

    @Override
    public final void removeFrame(int idx, int type) {
    }

    @Override
    public final int getUsage() {
        return 0;
    }
}
