package com.zentero.framework;

import org.json.JSONObject;

/**
 * Receives the answer of an HttpLoader on the UI thread.
 */
public interface HttpLoaderCallback {
	/**
	 * @param code 1 with the answer's JSON; otherwise an error code with json null: 2 I/O error,
	 *            3 timeout, 4 null pointer, 5 any other exception, 6 SSL handshake failure
	 * @param json the answer, or null
	 */
	void callback(int code, JSONObject json);
}
