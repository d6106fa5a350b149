package com.engine.logic;

import game.NetworkScene;

// SKELETON: issue 4 finishes this class.
public final class GameHandler {
    public GameHandler(NetworkScene scene) { }
    public void init() { }
    public void update() { }
    public void touchDown(int x, int y) { }
    public void touchDragged(int x, int y) { }
    public void touchUp(int x, int y) { }
    public void onConnectResult(boolean success) { }
    public void onReceive(byte[] data) { }
    public void onDisconnected() { }
    public void onComponentEvent(int id, int type) { }
    public void onBack() { }
    public void pause() { }
    public void resume() { }
    public void dispose() { }
}
