package com.engine.core.res;

/**
 * Sounds kept by slot.
 */
public final class SoundList extends DisposableList {
}
