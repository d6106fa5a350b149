/*
 * Shows the startup logos during step 2. init loads one BinFrame from img/logores for each name in
 * Qh360Sdk.iconFiles and also puts each into the same index of Resources.textures. render fills
 * the screen with the color for the current Qh360Sdk.logoIndex and draws that logo, and update
 * advances logoIndex and calls SceneManager.finishLoading after the last one. When step 2 is left,
 * leaveMode disposes the logos and frees their texture slots.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.game.graphics.BinFrame;
import com.engine.core.Scene;
import com.engine.core.res.FrameList;

public final class LogoScene implements Scene {
    private final String logoPath = "img/logores";
    private final int logoCount = 2;
    private BinFrame logoTextures[];
    /**
     * Updates counted since logoIndex last advanced; reset to 0 at each advance.
     */
    private int frameCounter;

    /**
     * Loads the logos at construction; the null check in init stops a later init call from loading
     * them a second time.
     */
    public LogoScene() {
        init();
    }

    public void resize(int width, int height) {
    }

    public void render(GameView glView) {
        // Draws nothing outside step 2 or before init has loaded any logos.
        if (SceneManager.currentStep == 2 && logoTextures != null) {
            // Clamps the index, so once logoIndex passes the last logo, the last one stays drawn.
            int i = Math.min(logoTextures.length - 1, Qh360Sdk.logoIndex);
            glView.setColor(Qh360Sdk.colors[i]);
            glView.fillRect(0, 0, GameView.WIDTH, GameView.HEIGHT);
            glView.drawImage(logoTextures[i], 400, 240, 3);
        } 
    }

    public boolean longPress(float x, float y) {
        return false;
    }

    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public void changeMode() {
        // Without icon files there are no logos, so step 4 is queued at once; the switch itself
        // happens on the next SceneManager.changeMode.
        if (SceneManager.currentStep == 2) {
            if (Qh360Sdk.iconFiles == null)
                SceneManager.requestStep(4);
            System.out.println("Logo._changeMode();");
        }
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean touchDown(int screenX, int screenY) {
        return false;
    }

    public void leaveMode() {
        // SceneManager sets previousStep before calling leaveMode, so this disposes only when the
        // step being left is 2.
        if (SceneManager.previousStep == 2)
            dispose();
    }

    public boolean touchDragged(int screenX, int screenY) {
        return false;
    }

    /**
     * 加载Logo图片
     */
    public void init() {
        if (logoTextures == null && Qh360Sdk.iconFiles != null) {
            // One slot per icon file, in the same order as iconFiles.
            logoTextures = new BinFrame[Qh360Sdk.iconFiles.length];
            for (int i = 0; i < Qh360Sdk.iconFiles.length; i++) {
                String filePath = (logoPath + "/" + Qh360Sdk.iconFiles[i]);
                logoTextures[i] = BinFrame
                        .load(filePath);
                FrameList textures = Resources.textures;
                BinFrame texture = logoTextures[i];
                // A logo goes into Resources.textures at its own index only when that slot exists
                // and is empty; otherwise the error is logged and the logo is held in logoTextures
                // alone.
                if (i < 0 || i >= textures.items.length) {
                    Gdx.app.error(textures.getClass().getSimpleName(),
                            "id is invalid.it may smaller than zero or bigger than the list length");
                } else {
                    if (textures.items[i] != null) {
                        Gdx.app.error(textures.getClass().getSimpleName(), "id:" + i
                                + " have existed.");
                    } else {
                        textures.items[i] = texture;
                        Gdx.app.log(textures.getClass().getSimpleName(), "add.." + i);
                    }
                }
            }
        }
    }

    public boolean touchUp(int screenX, int screenY) {
        return false;
    }

    public void dispose() {
        // Removal matches by identity, so a slot that init left to another frame is not touched.
        if (logoTextures != null) {
            // Clears the slots of Resources.textures that init filled with the logos.
            for (int i = 0; i < logoTextures.length; i++) {
                // 移除
                if (Resources.textures.items[i] == logoTextures[i])
                    Resources.textures.remove(i);
                logoTextures[i] = null;
            }
            logoTextures = null;
        }
        System.out.println("Logo._dispose();");
    }

    public void pause() {

    }

    public void resume() {

    }

    public void update() {
        if (SceneManager.currentStep == 2) {
            frameCounter++;
            // Advances one logo every 21 updates. With three icon files and logoIndex starting from
            // 1, finishLoading is called when logoIndex reaches 3, about 42 updates in.
            if (frameCounter > 20) {
                Qh360Sdk.logoIndex++;
                frameCounter = 0;

                // Once logoIndex is past the last icon, finishLoading sets switchPending;
                // SceneManager.render acts on it only when startRequested is also set.
                if (Qh360Sdk.logoIndex > Qh360Sdk.iconFiles.length - 1) {
                    SceneManager.finishLoading();
                }

                System.out.println("index ==== " + Qh360Sdk.logoIndex);
            }
        }
    }

}
