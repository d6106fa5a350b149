package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.pelbedor.BinTexture;

/**
 * Copies assets onto external storage under BinTexture.basePath, where resolveFile reads them
 * once updates are enabled. message is the text EntryScene shows while copying.
 */
public final class AssetCopier {
    public static String message = "";

    /**
     * A listed path that the assets do not hold is logged and skipped. A target that exists is
     * kept unless overwrite is set.
     */
    public static void copy(String path, boolean overwrite) {
        FileHandle origin = Gdx.files.internal(path);
        if (!origin.exists()) {
            Gdx.app.log("AssetCopier", "not in the assets, skipped: " + path);
            return;
        }
        FileHandle target = Gdx.files.external(BinTexture.basePath + path);
        if (overwrite || !target.exists()) {
            origin.copyTo(target);
        }
    }
}
