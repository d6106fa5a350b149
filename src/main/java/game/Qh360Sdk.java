/*
 * Links the game to the login and payment SDK. initSdk registers InitCallback. login and luaPay
 * post tasks to AndroidHost.handler, and the login callback stores the parsed code in authCode for
 * exportChannelToLua to copy into Lua. The lifecycle hooks do nothing.
 */
package game;

import st.STA;
import android.text.TextUtils;

import com.game.engine.android.AndroidHost;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;
import org.keplerproject.luajava.LuaState;

public final class Qh360Sdk {
		
	public static final String[] iconFiles = { "1.png", "1.png", "2.png" };
	public static final int[] colors = new int[] { 0xffffff,
		0xffffff,  0xffffff };
	
	public static int logoIndex = 1;
	
	public static String authCode = "";
	
	public static int getState(){
		return 0;
	}
	
	/**
	 * Returns data.code only when errno is 0. For example, {"errno":0,"data":{"code":"abc"}} gives
	 * abc. Null or empty input, an errno other than 0 and malformed JSON all give "".
	 */
	static String parseAuthCode(String in) {
		String out = "";
		if (!TextUtils.isEmpty(in)) {
			try {
				JSONObject jo = new JSONObject(in);
				
				int errno = jo.optInt("errno", -1);
				if (errno == 0) {
					JSONObject jsonData = jo.optJSONObject("data");
					out = jsonData.optString("code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * Copies the current authCode into the Lua global "QH360ACODE". If authCode changes
	 * later, for example after a login callback, the Lua global does not change until this is
	 * called again.
	 */
	public static void exportChannelToLua(LuaState luaState) {
		luaState.pushString("QH360");
		luaState.setGlobal("Chunnel");
		luaState.pushString(Qh360Sdk.authCode);
		luaState.setGlobal("QH360ACODE");
		System.out.println("QH360 ACODE:" + Qh360Sdk.authCode);
	}
	
	static IDispatcherCallback loginCallback = new LoginCallback();

	public static IDispatcherCallback payCallback = new PayCallback();

	/**
	 * Slot -5 gives the server id truncated to int, and slots -4 to -2 give the user id, name and
	 * token. Slot -1 is read but dropped. Returning 0 gives Lua no results.
	 */
	public static int luaPay(LuaState luaState) {
		int serverId = (int) luaState.toNumber(-5);
		String userId = luaState.toString(-4);
		String userName = luaState.toString(-3);
		String token = luaState.toString(-2);
		luaState.toString(-1);
		
		AndroidHost.handler.post(new PayInvokeTask(serverId, userId, userName, token));
		return 0;
	}
	
	public static void login(){
		AndroidHost.handler.post(new LoginInvokeTask());
	}

	public static void onCreate(){
	}
	
	public static void onResume(){
	}
	
	public static void onPause(){
	}
	
	public static void onDestroy(){
	}
	
	public static void initSdk() {
		Matrix.init(STA.instance, true, new InitCallback());
	}
}
