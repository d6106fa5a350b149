/*
 * Keeps, on platforms other than Android, the set of used image keys as HashMap keys with null
 * values. loadUsedImages reads imgUsed.txt under BinTexture.basePath, one key per CRLF-separated
 * line, recordImage adds keys, and saveUsedImages writes the set back. loadUsedImages creates the
 * map, so it must run before the other two; SceneManager.init loads the set and
 * SceneManager.dispose saves it.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.pelbedor.BinTexture;
import com.game.core.PlatformType;
import st.STA;

import java.util.ArrayList;
import java.util.HashMap;

public final class UsedImageLog {
    public static HashMap usedImages = null;
    public static ArrayList pendingLines = null;

    public static void saveUsedImages() {
        if (STA.platform != PlatformType.Android) {
            try {
                FileHandle file = Gdx.files.external(BinTexture.basePath + "imgUsed.txt");
                // The file is truncated first and each key is then appended with CRLF, so it holds
                // exactly the current keys in HashMap iteration order; a failure is printed and
                // leaves a partly written file.
                file.writeString("", false);
                for (Object key : usedImages.keySet()) {
                    file.writeString(key + "\r\n", true);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static void recordImage(String name, int id) {
        if (STA.platform != PlatformType.Android) {
            // Joins name and id with an underscore, so "bg" and 12 give "bg_12".
            String key = name + "_" + id;
            // A key already present is left as it is, so duplicates are ignored.
            if (!usedImages.containsKey(key))
                usedImages.put(key, null);
        }
    }

    public static void loadUsedImages() {
        if (STA.platform != PlatformType.Android) {
            if (usedImages == null)
                usedImages = new HashMap(1000);
            usedImages.clear();
            try {
                FileHandle file = Gdx.files.external(BinTexture.basePath + "imgUsed.txt");
                if (file.exists()) {
                    // Lines are trimmed and blank ones skipped; a read error is swallowed, and the
                    // keys already read are kept.
                    String lines[] = file.readString().split("\r\n");
                    for (String line : lines) {
                        if (line.trim().length() > 0) {
                            usedImages.put(line.trim(), null);
                        }
                    }

                    System.out.println("load already keys:" + usedImages.size());
                }
            } catch (Exception ed) {
            }
            if (pendingLines == null)
                pendingLines = new ArrayList();
            pendingLines.clear();
        }
    }
}
