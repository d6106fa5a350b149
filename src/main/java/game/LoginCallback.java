package game;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class LoginCallback implements IDispatcherCallback {

	/**
	 * Null data only sets LoadingScreen.exitRequested and leaves authCode unchanged. Otherwise
	 * authCode is overwritten even when parsing fails, in which case it becomes "". A reinit is
	 * requested either way.
	 */
	public final void onFinished(String data) {
		if(data == null){
			LoadingScreen.exitRequested = true;
		}else {
			System.out.println("Callback data is " + data);

			Qh360Sdk.authCode = Qh360Sdk.parseAuthCode(data);
			SceneManager.reinitRequested = true;
		}
	}
}
