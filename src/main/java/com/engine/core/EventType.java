package com.engine.core;

/**
 * What happened to a component; its ordinal is what the game logic receives.
 */
public enum EventType {
    Click
}
