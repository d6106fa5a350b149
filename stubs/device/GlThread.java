/*
 * Device stand-in: does the GL thread's part under Robolectric. Gdx.gl and Gdx.gl20 become a GL
 * that draws nothing and answers success to status queries; then libGDX's own surface and frame
 * callbacks run the ApplicationListener (create, resize, render, pause, resume), frame by frame,
 * with the main looper idled between frames so that posts to the UI thread run; each frame takes
 * 16 ms on the looper's clock, so libGDX's delta time is a device's. The media
 * player, a device too, plays any track.
 */
package device;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public final class GlThread {
    private static int names = 0;

    public static final GL20 gl = (GL20) Proxy.newProxyInstance(GlThread.class.getClassLoader(),
            new Class<?>[] {GL20.class, GL10.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (name.startsWith("glGet") && name.endsWith("iv") && args != null) {
                        for (Object arg : args) {
                            if (arg instanceof IntBuffer) {
                                int pname = (Integer) args[1];
                                boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                                ((IntBuffer) arg).put(((IntBuffer) arg).position(), ok ? 1 : 0);
                            }
                        }
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        if (name.equals("glCheckFramebufferStatus")) {
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        }
                        return name.startsWith("glGen") || name.startsWith("glCreate") ? ++names : 0;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == String.class) {
                        return "";
                    }
                    if (name.equals("toString")) {
                        return "GlThread.gl";
                    }
                    if (name.equals("hashCode")) {
                        return 0;
                    }
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    return null;
                }
            });

    private static AndroidGraphics graphics;

    /**
     * Logs go to standard output, the media player plays any track as one second, the music
     * stream is at half its range, the surface is made; create and resize run.
     */
    public static void start(AndroidApplication app, int width, int height) {
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        graphics = (AndroidGraphics) app.getGraphics();
        graphics.onSurfaceChanged((GL10) gl, width, height);
        idle();
    }

    /** Runs count frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Runs frames until done holds, at most max of them; says whether done holds. */
    public static boolean framesUntil(BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            frame();
        }
        return done.getAsBoolean();
    }

    /** Draws a frame, then lets a frame's time (16 ms) pass on the looper's clock. */
    public static void frame() {
        graphics.onDrawFrame((GL10) gl);
        idle();
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
