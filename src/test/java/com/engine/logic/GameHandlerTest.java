package com.engine.logic;

import static game.SceneRun.logged;
import static game.SceneRun.renderUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qihoopay.insdk.matrix.Matrix;

import device.GlThread;

import game.GameView;
import game.NetworkScene;
import game.Qh360Sdk;
import game.SceneRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameHandlerTest {
    private NetworkScene scene;

    @Before
    public void start() throws Exception {
        SceneRun.start();
        scene = SceneRun.scene;
    }

    @After
    public void stop() throws Exception {
        SceneRun.stop();
    }

    @Test
    public void luaPayReachesTheSdkWithTheOrderId() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login 1001 player1001"));
        long seconds = System.currentTimeMillis() / 1000;
        scene.touchUp(750, 40);
        scene.render(new GameView());
        GlThread.idle();

        Intent pay = Matrix.lastIntent;
        assertEquals(2, pay.getIntExtra("function_code", 0));
        String order = pay.getStringExtra("app_order_id");
        assertTrue(order, order.matches("qh#1#1001#\\d+"));
        assertTrue(Long.parseLong(order.substring(order.lastIndexOf('#') + 1)) - seconds <= 1);
        assertEquals("player1001", pay.getStringExtra("app_user_name"));
        assertEquals("code1", pay.getStringExtra("access_token"));
        GlThread.idle();
        assertTrue(logged("PayCallback data is {\"error_code\":1"));
    }

    @Test
    public void reinitClosesTheOldConnectionAndSignsInWithTheNewCode() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login 1001"));
        Qh360Sdk.channelCode = "code2";
        scene.dispose();
        scene.init();
        assertTrue(logged("QH360ACODE=code2"));
        assertTrue(renderUntil("Lua onReceive login 1002 player1002"));
        assertTrue(renderUntil("GameServer: client gone"));
    }
}
