package com.engine.core;

// SKELETON: issue 4 finishes this class.
public enum EventType {
    Click
}
