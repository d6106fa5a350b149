/*
 * Builds an engine Resource from a resource directory and an asset path.
 */
package game;

import com.game.engine.Resource;

public final class GameResource extends Resource{
	public GameResource(String resDir,String assetPath){
		super(resDir,assetPath);
	}
}
