package com.engine.core.res;

// SKELETON: issue 5 finishes this class.
public final class EffectList {
    public void clear() { }
}
