package com.engine.core.res;

/**
 * Particle effects kept by slot.
 */
public final class EffectList extends DisposableList {
}
