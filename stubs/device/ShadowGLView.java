/*
 * Device stand-in: no GL thread runs under Robolectric, so an event queued for it (libGDX's
 * pause) runs at once on the one thread there is, as the GL thread would run it.
 */
package device;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLView extends ShadowGLSurfaceView {
    @Implementation
    protected void queueEvent(Runnable event) {
        event.run();
    }
}
