package com.zentero.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Asks a server with an HTTP GET on its own thread and hands the JSON answer, or the error code
 * of the failure, to a HttpLoaderCallback on the UI thread.
 */
public class HttpLoader extends Thread {
	private static final int TIMEOUT = 15000;

	private final String url;
	private final Map<String, String> params;
	private final HttpLoaderCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param url the address asked
	 * @param params the query parameters, sent URL-encoded
	 * @param callback receives the answer on the UI thread
	 */
	public HttpLoader(String url, Map<String, String> params,
			HttpLoaderCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		int code;
		JSONObject json = null;
		try {
			json = new JSONObject(load());
			code = 1;
		} catch (SSLHandshakeException e) {
			LogUtil.e("HttpLoader", "SSLHandshakeException", e);
			code = 6;
		} catch (SocketTimeoutException e) {
			LogUtil.e("HttpLoader", "SocketTimeoutException", e);
			code = 3;
		} catch (IOException e) {
			LogUtil.e("HttpLoader", "IOException", e);
			code = 2;
		} catch (NullPointerException e) {
			LogUtil.e("HttpLoader", "NullPointerException", e);
			code = 4;
		} catch (Exception e) {
			LogUtil.e("HttpLoader", "Exception", e);
			code = 5;
		}
		final int resultCode = code;
		final JSONObject resultJson = json;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.callback(resultCode, resultJson);
			}
		});
	}

	/** Sends the GET and returns the answer's body. */
	private String load() throws IOException {
		StringBuilder query = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			separator = '&';
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString())
				.openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
