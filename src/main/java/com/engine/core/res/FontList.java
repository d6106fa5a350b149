package com.engine.core.res;

/**
 * Fonts kept by slot.
 */
public final class FontList extends DisposableList {
}
