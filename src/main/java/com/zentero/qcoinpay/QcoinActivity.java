package com.zentero.qcoinpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zentero.framework.HttpLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Q-coin pay screen. It builds its layout, shows the progress view and asks the pay-info
 * server for the order it was started with (its intent extras, sent as query parameters);
 * PayResultCallback shows the answer. The server's address is the system property
 * qcoinpay.server, by default on loopback.
 */
public class QcoinActivity extends Activity {
	/** The system property naming the pay-info server's address. */
	static final String SERVER_SETTING = "qcoinpay.server";
	static final String DEFAULT_SERVER = "http://127.0.0.1:8090/payinfo";

	PayLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new PayLayout(this);
		setContentView(layout.root);
		layout.progressView.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				params.put(key, String.valueOf(extras.get(key)));
		new HttpLoader(System.getProperty(SERVER_SETTING, DEFAULT_SERVER), params,
				new PayResultCallback(this)).start();
	}

	/** Shows a message to the user. */
	void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Whether the record's sign is the MD5 hex of its other entries, sorted by key, as key=value
	 * joined with '&amp;'.
	 */
	static boolean verifyParams(QcoinActivity activity, HashMap<String, String> params) {
		String sign = params.get("sign");
		return sign != null && sign.equalsIgnoreCase(digest(params));
	}

	/** Whether the comma-separated banks name MOBILE_QCOIN. */
	static boolean isSupportBank(String supportBank) {
		return supportBank != null
				&& Arrays.asList(supportBank.split(",")).contains("MOBILE_QCOIN");
	}

	/** The MD5 hex of the entries except sign, sorted by key, as key=value joined with '&amp;'. */
	private static String digest(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if ("sign".equals(entry.getKey()))
				continue;
			if (text.length() > 0)
				text.append('&');
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
