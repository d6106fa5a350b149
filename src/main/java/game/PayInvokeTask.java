package game;

import st.STA;
import android.content.Intent;

import com.qihoopay.insdk.matrix.Matrix;

final class PayInvokeTask implements Runnable {
		
	private final int serverId;
	
	private final String userId;
	
	private final String userName;
	
	private final String accessToken;

	/**
	 * The argument order is serverId, userId, userName, token. luaPay passes Lua arguments 1 to 4
	 * in this order.
	 */
	PayInvokeTask(int serverId, String userId, String userName, String token) {
		this.serverId=serverId;
		this.userId=userId;
		this.userName=userName;
		this.accessToken=token;
	}

	public final void run() {
		Intent intent = new Intent();
		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", true);
		// The order id ends with the Unix time in seconds. For example, serverId 3, userId "1001"
		// and time 1700000000 give "qh#3#1001#1700000000". Two payments by the same user on the
		// same server within one second get the same order id.
		String time = String.valueOf(System.currentTimeMillis() / 1000L);
	    String orderid = "qh#" + serverId + "#" + userId + "#" + time;
	    System.out.println("ordeid:" + orderid);
	    
		intent.putExtra("product_name", "自由充值");
		intent.putExtra("product_id", "M4"+"_FREEPAY");
		// The amount and the rate are both fixed at 10, whatever the Lua caller wants.
		intent.putExtra("amount", 10);
		intent.putExtra("notify_uri", "http://203.0.113.45:8882/pay360sdk/dorecharge/do");
		intent.putExtra("app_name", "美眉西游");
		intent.putExtra("app_user_name", userName);
		intent.putExtra("app_user_id",  userId);
		// The same userId goes into both app_user_id and qihoo_user_id.
		intent.putExtra("qihoo_user_id",  userId);
		intent.putExtra("access_token", accessToken);
		intent.putExtra("app_order_id", orderid);
		intent.putExtra("rate", 10);
        
		Matrix.invokeActivity(STA.instance, intent,Qh360Sdk.payCallback);
	}
}
