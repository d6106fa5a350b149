/*
 * Only prints non-null payment result data, so the result changes no game state.
 */
package game;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class PayCallback implements IDispatcherCallback {

	public final void onFinished(String data) {
		if(data!=null)
			System.out.println("PayCallback data is " + data);
	}
}
