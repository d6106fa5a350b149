/*
 * Stand-in for the 360 game SDK's callback type (sign-in and billing SDK, not served): the
 * answer of an SDK call arrives here as its JSON text.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
