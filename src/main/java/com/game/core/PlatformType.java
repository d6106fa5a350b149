/*
 * Lists the two platform kinds: Android and Desktop.
 */
package com.game.core;

public enum PlatformType {
    Android, Desktop
}
