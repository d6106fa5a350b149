/*
 * Scene for step 7 that links a Connection and a GameHandler. Connection callbacks and panel
 * component events go straight to the handler, and connect, sendBytes and disconnect go the other
 * way to the connection. Touch callbacks convert screen coordinates to stage coordinates and queue
 * TouchEvents under a lock on pendingEvents. In step 7 only, render drains that queue into the
 * handler, updates the handler, polls the connection, then acts and draws the stage. init creates
 * the connection, panel and handler, so it must run before the other methods.
 */
package game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.TextInputListener;
import com.game.battle.BattleManager;
import com.engine.core.EventType;
import com.engine.core.Scene;
import com.engine.core.StageManager;
import com.engine.logic.GameHandler;
import com.engine.net.Connection;
import com.engine.net.ConnectionListener;
import com.engine.ui.Component;
import com.engine.ui.Panel;
import com.engine.ui.base.ComponentListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 网络IO场景
 */
public final class NetworkScene implements ConnectionListener, Scene, ComponentListener, TextInputListener {
    /**
     * Shared by the touch callbacks and render, so every access synchronizes on the list itself;
     * each entry has type 0 down, 1 dragged or 2 up.
     */
    private ArrayList pendingEvents = null; // 待处理事件缓冲区

    private Connection connection = null;
    private GameHandler handler = null;
    public Panel network = null;

    public NetworkScene() {
        pendingEvents = new ArrayList();
    }

    @Override
    public void onDisconnected() {
        handler.onDisconnected();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public final void onComponentEvent(Component component,
            EventType type) {
        // The handler gets the component id and the event type as its ordinal.
        handler.onComponentEvent(component.id, type
                .ordinal());
    }

    public void connect(String host, int port) {
        System.out.println("连接服务器--->" + host + ":" + port);
        connection.connect(host, port);
    }

    @Override
    public void render(GameView glView) {
        if (SceneManager.currentStep == 7) {

            GameView.beginFrame();

            // Touches queued while another step was current stay in the list and are delivered on
            // the first frame of step 7. An entry whose type is not 0, 1 or 2 is skipped but still
            // cleared.
            synchronized (pendingEvents) {
                // 处理待处理事件
                for (Iterator it = pendingEvents.iterator(); it.hasNext();) {
                    TouchEvent event = (TouchEvent) it.next();
                    switch (event.getType()) {
                    case 0:
                        handler.touchDown(event.getX(), event.getY());
                        break;
                    case 1:
                        handler.touchDragged(event.getX(), event.getY());
                        break;
                    case 2:
                        handler.touchUp(event.getX(), event.getY());
                        break;
                    }
                }
                pendingEvents.clear();
            }
            // The handler sees this frame's touches before its update, and the stage is drawn
            // last, after the connection poll.
            handler.update();
            connection.poll();
            StageManager.stage.act();
            StageManager.stage.draw();
        }
    }

    @Override
    public final void onConnectResult(boolean success) {
        System.out.println("连接结果:" + success);
        handler.onConnectResult(success);
    }

    @Override
    public final void onReceive(byte[] data) {
        handler.onReceive(data);
    }

    public void sendBytes(byte[] bytes, int length) {
        connection.send(bytes, length);
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX,
            float deltaY) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY,
            int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count,
            int button) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean caught = false;
        // Claims the back key in every step, so SceneManager shows no exit dialog while this scene
        // is registered.
        if (keycode == Keys.BACK) {
            handler.onBack();
            caught = true;
        }
        return caught;
    }

    @Override
    public void changeMode() {
        // The step change cleared the stage.
        if (SceneManager.currentStep == 7) {
            // The panel is added again on every entry into step 7.
            StageManager.stage.addActor(network);
        }
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY) {
        synchronized (pendingEvents) {
            // Dividing by the stage scale maps screen pixels to stage units, and the cast
            // truncates: with scaleX 1.5, screenX 301 gives 200.
            pendingEvents.add(new TouchEvent(this, 0,
                    (int) (screenX / StageManager.scaleX),
                    (int) (screenY / StageManager.scaleY)));
        }
        return false;
    }

    @Override
    public void leaveMode() {
    }

    @Override
    public boolean touchDragged(int screenX, int screenY) {
        synchronized (pendingEvents) {
            pendingEvents.add(new TouchEvent(this, 1,
                    (int) (screenX / StageManager.scaleX),
                    (int) (screenY / StageManager.scaleY)));
        }
        return false;
    }

    @Override
    public void canceled() {
    }

    @Override
    public void init() {
        // BattleManager gets the view size before the handler is created.
        BattleManager.screenWidth = GameView.WIDTH;
        BattleManager.screenHeight = GameView.HEIGHT;

        connection = new Connection();
        network = new Panel(this);
        handler = new GameHandler(this);
        // The connection, panel and handler all exist before handler.init runs, so any call back
        // into this scene during it finds them set.
        connection.setListener(this);
        handler.init();
    }

    @Override
    public boolean touchUp(int screenX, int screenY) {
        synchronized (pendingEvents) {
            pendingEvents.add(new TouchEvent(this, 2,
                    (int) (screenX / StageManager.scaleX),
                    (int) (screenY / StageManager.scaleY)));
        }
        return false;
    }

    @Override
    public void dispose() {
        // Music stops first, then the handler and panel are disposed and the connection closed;
        // SceneManager.initScene calls dispose followed by init to rebuild the scene.
        AudioManager2.stopMusic();

        handler.dispose();
        handler = null;
        network.dispose();

        connection.close();
        connection = null;
    }

    @Override
    public void pause() {
        handler.pause();

    }

    @Override
    public void resume() {
        handler.resume();
    }

    @Override
    public void update() {

    }

    @Override
    public void input(String text) {
    }

    /**
     * Unlike dispose, keeps both the Connection object and the handler.
     */
    public void disconnect() {
        System.out.println("断开服务器连接");
        connection.close();
    }

}
