/*
 * Base type for BIN image resources, with a static 100-slot registry of the loaded instances. load
 * opens the file under the bin folder and reads one format byte. It builds a PackedBinTexture for
 * format 0 or a RawBinTexture for format 5, each of which parses the rest of the stream. It then
 * registers the result so that reloadAll, flushAll, disposeAll and logStats can reach it.
 * Subclasses supply frame lookup and release, and fill the shared bias and entryCount fields from
 * their readFrom.
 */
package com.pelbedor;

import com.game.graphics.BinFrame;
import app.build.BuildConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataInputStream;

/**
 * 将BIN二进制图片作为txt一样解析出来
 *
 * 包含了内存缓存的更新，帧的加载，释放
 */
public abstract class BinTexture {

    protected int bias = 0;
    /**
     * Entries in the offset table; the last one marks the end of the data, so there is one fewer
     * frame than entries.
     */
    protected int entryCount = 0;
    protected FileType fileType = FileType.internal;
    /**
     * Slot in instances, or -1 when the texture was never registered, the registry was full, or it
     * has been released.
     */
    public int cacheIndex = -1;
    public int format = 0;
    public static String basePath = "fendelio/m4/";
    protected String path;

    private static BinTexture[] instances = new BinTexture[100];

    /**
     * Takes the first empty slot; once all 100 slots are taken it returns -1, and the texture is
     * left out of the static *All methods.
     */
    private static int register(BinTexture binTexture) {
        int length = instances.length;
        for (int i = 0; i < length; i++) {
            if (instances[i] == null) {
                instances[i] = binTexture;
                return i;
            }
        }
        return -1;
    }

    /**
     * BuildConfig.updateEnabled decides the location: internal names are used as given, while
     * external ones get basePath in front.
     */
    public static FileHandle resolveFile(String fileName) {
        if (!BuildConfig.updateEnabled) {
            return Gdx.files.internal(fileName);
        }
        return Gdx.files.external(basePath + fileName);
    }

    public static FileHandle resolveFile(String fileName, FileType fileType) {
        if (fileType == FileType.internal) {
            return Gdx.files.internal(fileName);
        }
        return Gdx.files.external(basePath + fileName);
    }

    public static void reloadAll() {
        int length = instances.length;
        for (int i = 0; i < length; i++) {
            if (instances[i] != null) {
                instances[i].reload();
            }
        }
    }

    /**
     * Negative indexes, as held by an unregistered texture, are ignored.
     */
    public static void release(int index) {
        if (index >= 0) {
            instances[index] = null;
        }
    }

    public static BinTexture load(String fileName) {
        return load(fileName, BuildConfig.updateEnabled ? FileType.external : FileType.internal);
    }

    public static BinTexture load(String fileName, FileType fileType) {
        // The stored path keeps the bin prefix, so reload can resolve the same file again with the
        // saved fileType.
        String path = "bin/" + fileName;
        byte format;
        BinTexture texture = null;
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(resolveFile(path, fileType).read());
            format = dataInputStream.readByte();
            // Only 0 and 5 build a texture; the cases 2, 3 and 4 are listed but construct nothing,
            // the same as any other value.
            switch (format) {
            case 0:
                texture = new PackedBinTexture();
                texture.path = path;
                texture.format = format;
                ((PackedBinTexture) texture).readFrom(dataInputStream);
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                texture = new RawBinTexture();
                texture.path = path;
                texture.format = format;
                ((RawBinTexture) texture).readFrom(dataInputStream);
                break;
            }
            try {
                dataInputStream.close();
            } catch (Exception e2) {
            }
            // unsupported formats leave texture null; the resulting exception yields null
            texture.cacheIndex = register(texture);
            texture.fileType = fileType;
        } catch (Exception e2) {
            StreamUtils.closeQuietly(dataInputStream);
            e2.printStackTrace();
            texture = null;
        }
        return texture;
    }

    public static void flushAll() {
        int length = instances.length;
        for (int i = 0; i < length; i++) {
            if (instances[i] != null) {
                instances[i].flush();
            }
        }
    }

    public static void disposeAll() {
        int length = instances.length;
        for (int i = 0; i < length; i++) {
            if (instances[i] != null) {
                instances[i].dispose();
                instances[i] = null;
            }
        }
    }

    public static void logStats() {
        int total = 0;
        int withImage = 0;
        int length = instances.length;
        int usage;
        for (int i = 0; i < length; i++) {
            if (instances[i] != null) {
                // getUsage packs the cached frame count into the low 16 bits and the count with a
                // loaded image above them: 131075 adds 3 to total and 2 to withImage.
                usage = instances[i].getUsage();
                total += usage & 0xffff;
                withImage += usage >> 16;
            }
        }
        Gdx.app.log("Bin图片总数", total + "");
        Gdx.app.log("Bin图片有效", withImage + "");
    }

    public abstract BinFrame getFrame(int index);

    public abstract BinFrame getFrameAt(int index);

    public abstract BinFrame getFrameLinear(int index);

    /**
     * The offset table ends with one marker after the last frame, so 5 entries describe 4 frames.
     */
    public final int getFrameCount() {
        return entryCount - 1;
    }

    public abstract int getLength(int index);

    public abstract int getOffset(int index);

    public abstract int getStart(int index);

    public abstract byte[] getBytes();

    public abstract void releaseFrame(int index);

    public abstract void releaseGrayFrame(int index);

    public abstract void releasePureFrame(int index);

    public abstract void removeFrame(int slot, int level);

    public abstract void reload();

    public abstract void clear();

    public abstract void dispose();

    public abstract void flush();

    public abstract int getUsage();

    /**
     * Subclasses set this to the frame most recently fetched and reset it to null when a cached
     * frame is released.
     */
    public BinFrame currentFrame;
}
