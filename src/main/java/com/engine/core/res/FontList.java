package com.engine.core.res;

// SKELETON: issue 5 finishes this class.
public final class FontList {
    public void clear() { }
}
