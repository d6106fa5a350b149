/*
 * Sets SceneManager.startRequested when initialization finishes and ignores the returned data.
 */
package game;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class InitCallback implements IDispatcherCallback {

	public final void onFinished(String data) {
		SceneManager.startRequested=true;
	}
}
