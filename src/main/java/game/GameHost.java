/*
 * Creates the Android engine host by passing the application to AndroidHost.
 */
package game;

import com.game.engine.android.AndroidHost;
import com.badlogic.gdx.backends.android.AndroidApplication;

public final class GameHost extends AndroidHost
{
    public GameHost(AndroidApplication app)
    {super(app);}
}
