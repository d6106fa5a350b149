package com.engine.ui;

// SKELETON: issue 4 finishes this class.
public class Component {
    public int id;
}
