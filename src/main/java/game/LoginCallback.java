package game;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class LoginCallback implements IDispatcherCallback {

	/**
	 * Null data only sets LoadingScreen.statsEnabled and leaves channelCode unchanged. Otherwise
	 * channelCode is overwritten even when parsing fails, in which case it becomes "". A reinit is
	 * requested either way.
	 */
	public final void onFinished(String data) {
		if(data == null){
			LoadingScreen.statsEnabled = true;
		}else {
			System.out.println("Callback data is " + data);

			String out = Qh360Sdk.parseAuthCode(data);
			
			Qh360Sdk.channelCode = out;
			SceneManager.reinitRequested = true;
		}
	}
}
