/*
 * Selects whether resolveFile reads a bundled internal file or an external one under basePath.
 */
package com.pelbedor;

public enum FileType {
    internal, external
}
