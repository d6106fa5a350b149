/*
 * Builds the login options, asking for an authorization code, and opens the login activity through
 * Matrix. The result goes to Qh360Sdk.loginCallback. Qh360Sdk.login posts this task to
 * AndroidHost.handler.
 */
package game;

import st.STA;
import android.content.Intent;
import android.os.Bundle;

import com.qihoopay.insdk.matrix.Matrix;

final class LoginInvokeTask implements Runnable {
		
	LoginInvokeTask() {
	}

	public final void run() {
		Bundle b = new Bundle();
		b.putBoolean("screen_orientation", true);
		b.putBoolean("login_bg_transparent", true);
		b.putString("response_type", "code");
		b.putInt("function_code", 1); // 1：返回授权码，2：进入购买页面

		Intent i = new Intent();
		i.putExtras(b);
		Matrix.invokeActivity(STA.instance, i,Qh360Sdk.loginCallback);
	}
}
