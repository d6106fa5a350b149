package com.engine.ui;

/**
 * A part of the game's user interface; its events reach a ComponentListener with the
 * component's id.
 */
public class Component {
    public int id;
}
