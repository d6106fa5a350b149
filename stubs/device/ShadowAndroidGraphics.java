/*
 * Device stand-in: Robolectric has no EGL, so this shadow answers libGDX's question whether
 * OpenGL ES 2.0 exists with yes. Where libGDX waits for the GL thread to take up a destroy, the
 * frame that the GL thread would draw next runs here. GlThread does the rest of the GL thread's
 * part.
 */
package device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.opengles.GL10;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void destroy() {
        ReflectionHelpers.setField(real, "running", false);
        ReflectionHelpers.setField(real, "destroy", true);
        real.onDrawFrame((GL10) GlThread.gl);
    }
}
