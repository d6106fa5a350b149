package com.zentero.framework;

import org.json.JSONObject;

public interface HttpLoaderCallback {
    void callback(int code, JSONObject json);
}
