package com.engine.core;

import com.game.graphics.BinFrame;

// SKELETON: issue 5 finishes this class.
public class RenderView {
    public static void beginFrame() { }
    public void begin() { }
    public void end() { }
    public void drawImage(BinFrame frame, int x, int y, int anchor) { }
    public void drawImage(BinFrame frame, int x, int y, int w, int h, int anchor, int transform) { }
    public void drawTransformed(BinFrame frame, int x, int y, int anchor, int transform) { }
    public void setColor(int rgb) { }
    public void setColor(int r, int g, int b) { }
    public void setColor(int r, int g, int b, int a) { }
    public void fillRect(int x, int y, int w, int h) { }
    public void drawRect(int x, int y, int w, int h) { }
    public void drawString(String text, int x, int y, int anchor) { }
}
