/*
 * Adds nothing to RenderView; scenes draw on it and read its WIDTH and HEIGHT.
 */
package game;

import com.engine.core.RenderView;

public final class GameView extends RenderView {
}
