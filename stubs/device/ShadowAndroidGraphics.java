/*
 * Device stand-in: Robolectric has no EGL, so this shadow answers libGDX's question whether
 * OpenGL ES 2.0 exists with yes. GlThread does the rest of the GL thread's part.
 */
package device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
