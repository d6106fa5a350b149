package com.engine.timer;

import java.util.ArrayList;

/**
 * Calls every registered listener once per tick; GameApp ticks once a frame.
 */
public final class Ticker {
    private static final ArrayList<TickListener> listeners = new ArrayList<TickListener>();

    public static void register(TickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void tick() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTick();
        }
    }
}
