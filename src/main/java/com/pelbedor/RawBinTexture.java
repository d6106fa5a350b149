/*
 * Sets hasRawBytes so that BinData.readFrom keeps the data block, then exposes that block and its
 * offset table, returning -1 for an out-of-range offset index.
 */
package com.pelbedor;

public final class RawBinTexture extends BinData {
    public RawBinTexture() {
        hasRawBytes = true;
    }

    @Override
    public final int getOffset(int idx) {
        return ((idx >= 0) && (idx < entryCount)) ? offsets[idx] : -1;
    }

    @Override
    public final byte[] getBytes() {
        return data;
    }
}
