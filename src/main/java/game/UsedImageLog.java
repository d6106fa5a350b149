package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.pelbedor.BinTexture;
import com.game.core.PlatformType;
import st.STA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Works only off Android. Holds a set of image keys read from and written to imgUsed.txt under
 * BinTexture.basePath. Map values are always null; only the keys matter.
 */
public final class UsedImageLog {
    public static HashMap usedImages = null;
    public static ArrayList pendingLines = null;

    /**
     * Truncates the file, then appends one key per line ending in \r\n. Keys come out in HashMap
     * order. loadUsedImages must have run first.
     */
    public static void saveUsedImages() {
        if (STA.platform != PlatformType.Android) {
            try {
                FileHandle file = Gdx.files.external(BinTexture.basePath + "imgUsed.txt");
                file.writeString("", false);
                Set keys = UsedImageLog.usedImages.keySet();
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); file
                        .writeString((new StringBuilder()).append((String) iterator.next()).append("\r\n").toString(), true))
                    ;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static void recordImage(String alpha, int id) {
        if (STA.platform != PlatformType.Android) {
            // Joins alpha and id with an underscore, so "bg" and 12 give "bg_12".
            String key = alpha + "_" + id;
            if (!usedImages.containsKey(key))
                usedImages.put(key, null);
        }
    }

    /**
     * Trims each line and skips blank ones. A missing or unreadable file leaves the set empty,
     * because read errors are ignored.
     */
    public static void loadUsedImages() {
        if (STA.platform != PlatformType.Android) {
            if (usedImages == null)
                usedImages = new HashMap(1000);
            usedImages.clear();
            try {
                FileHandle file = Gdx.files.external(BinTexture.basePath + "imgUsed.txt");
                if (file.exists()) {
                    String lines[] = file.readString().split("\r\n");
                    String as1[] = lines;
                    String s1 = "";
                    for (int i = 0; i < as1.length; i++) {
                        s1 = as1[i];
                        if (s1.trim().length() > 0) {
                            usedImages.put(s1.trim(), null);
                        }
                    }

                    System.out.println((new StringBuilder()).append("load already keys:").append(usedImages.size()).toString());
                }
            } catch (Exception ed) {
            }
            if (pendingLines == null)
                pendingLines = new ArrayList();
            pendingLines.clear();
        }
    }
}
