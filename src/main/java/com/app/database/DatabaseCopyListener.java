/*
 * Callback for a copy's percent progress, its completion and its failure.
 */
package com.app.database;

public interface DatabaseCopyListener {
    void onProgress(int percent);

    void onComplete();

    void onError();
}
