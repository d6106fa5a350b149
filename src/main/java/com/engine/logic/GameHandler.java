package com.engine.logic;

import com.pelbedor.BinTexture;

import game.NetworkScene;
import game.Qh360Sdk;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

import java.nio.charset.StandardCharsets;

/**
 * Hands NetworkScene's calls to the game logic, which is Lua. init makes the Lua state and runs
 * the scripts; every other call runs the Lua global function of the same name, when the scripts
 * define one, with the call's arguments. Lua errors are logged and the game goes on.
 */
public final class GameHandler {
    /** The scripts, run in this order. */
    private static final String[] scripts = { "lua/Config.o", "lua/API.o", "lua/Game.o" };

    private final NetworkScene scene;
    private LuaState state = null;

    public GameHandler(NetworkScene scene) {
        this.scene = scene;
    }

    /**
     * Makes the Lua state, sets Chunnel and QH360ACODE and scene (the NetworkScene, whose network
     * panel the scripts fill), registers luaPay, connect(host, port) and sendBytes(text), then
     * runs the scripts read through BinTexture.resolveFile.
     */
    public void init() {
        state = LuaStateFactory.newLuaState();
        Qh360Sdk.exportChannelToLua(state);
        state.pushJavaObject(scene);
        state.setGlobal("scene");
        new JavaFunction(state) {
            public int execute() {
                return Qh360Sdk.luaPay(L);
            }
        }.register("luaPay");
        new JavaFunction(state) {
            public int execute() {
                scene.connect(L.toString(-2), (int) L.toNumber(-1));
                return 0;
            }
        }.register("connect");
        new JavaFunction(state) {
            public int execute() {
                byte[] bytes = L.toString(-1).getBytes(StandardCharsets.UTF_8);
                scene.sendBytes(bytes, bytes.length);
                return 0;
            }
        }.register("sendBytes");
        for (int i = 0; i < scripts.length; i++) {
            byte[] chunk = BinTexture.resolveFile(scripts[i]).readBytes();
            if (state.LloadBuffer(chunk, scripts[i]) != 0 || state.pcall(0, 0, 0) != 0) {
                logError();
            }
        }
    }

    public void update() {
        run("update");
    }

    public void touchDown(int x, int y) {
        run("touchDown", x, y);
    }

    public void touchDragged(int x, int y) {
        run("touchDragged", x, y);
    }

    public void touchUp(int x, int y) {
        run("touchUp", x, y);
    }

    public void onConnectResult(boolean success) {
        if (begin("onConnectResult")) {
            state.pushBoolean(success);
            call(1);
        }
    }

    /** Lua gets the bytes as a string. */
    public void onReceive(byte[] data) {
        if (begin("onReceive")) {
            state.pushString(data);
            call(1);
        }
    }

    public void onDisconnected() {
        run("onDisconnected");
    }

    public void onComponentEvent(int id, int type) {
        run("onComponentEvent", id, type);
    }

    public void onBack() {
        run("onBack");
    }

    public void pause() {
        run("pause");
    }

    public void resume() {
        run("resume");
    }

    public void dispose() {
        state.close();
        state = null;
    }

    /** Runs the global function name, where there is one, with numbers as its arguments. */
    private void run(String name, int... numbers) {
        if (begin(name)) {
            for (int i = 0; i < numbers.length; i++) {
                state.pushNumber(numbers[i]);
            }
            call(numbers.length);
        }
    }

    /** Pushes the global function name and says true, or says false when there is none. */
    private boolean begin(String name) {
        state.getGlobal(name);
        if (state.isFunction(-1)) {
            return true;
        }
        state.pop(1);
        return false;
    }

    /** Calls the function pushed by begin with the nArgs values pushed after it. */
    private void call(int nArgs) {
        if (state.pcall(nArgs, 0, 0) != 0) {
            logError();
        }
    }

    private void logError() {
        System.out.println("Lua error: " + state.toString(-1));
        state.pop(1);
    }
}
