/*
 * Ticker.tick calls onTick once for each registered listener.
 */
package com.engine.timer;

public interface TickListener {
    void onTick();
}
