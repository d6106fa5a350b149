package game;

import com.pelbedor.BinTexture;
import com.engine.core.Scene;
import st.STA;
import com.badlogic.gdx.Gdx;

/**
 * Draws and acts only while SceneManager.currentStep is 10; other steps render nothing.
 */
public final class LoadingScreen implements Scene {
   public static boolean exitRequested;
   private int frameCount = 0;
   private BinTexture binUpdate = null;

   @Override
   public final void resize(int width, int height) {
   }

   @Override
   public final void render(GameView view) {
      if(SceneManager.currentStep == 10) {
         this.binUpdate.getFrame(4);
         view.drawImage(this.binUpdate.currentFrame, 400, 240, 3);
         view.setColor(16776960);
         view.drawString("加载中,请稍等...", 400, 430, 3);
         // Reset to 0 by changeMode, so the login at frame 2 runs once per entry to step 10.
         ++this.frameCount;
         // Log in only after the loading frame has been drawn once
         if(this.frameCount == 2) {
            Qh360Sdk.login();
         }

         // Checked on every frame rendered at step 10, not just once.
         if(exitRequested) {
            STA.exitGame();
         }
      }

   }

   @Override
   public final boolean longPress(float x, float y) {
      return false;
   }

   @Override
   public final boolean pan(float x, float y, float deltaX, float deltaY) {
      return false;
   }

   @Override
   public final boolean fling(float velocityX, float velocityY, int button) {
      return false;
   }

   @Override
   public final boolean tap(float x, float y, int count, int button) {
      return false;
   }

   @Override
   public final boolean keyDown(int keyCode) {
      return false;
   }

   @Override
   public final void changeMode() {
      if(SceneManager.currentStep == 10) {
         this.frameCount = 0;
         switch(SceneManager.currentStep) {
         case 10:
            // Loaded only when absent, so entering again without a leaveMode reuses the loaded
            // texture.
            if(this.binUpdate == null) {
               this.binUpdate = BinTexture.load("zz_update");
               Gdx.app.log("SDKLogin", "create binUpdate");
            }
         default:
         }
      }
   }

   @Override
   public final boolean keyUp(int keyCode) {
      return false;
   }

   @Override
   public final boolean touchDown(int x, int y) {
      return false;
   }

   @Override
   public final void leaveMode() {
      // Keyed on the step being left, so the texture is freed only when leaving step 10; nulling
      // it lets changeMode load it again.
      switch(SceneManager.previousStep) {
      case 10:
         if(this.binUpdate != null) {
            this.binUpdate.dispose();
            this.binUpdate = null;
            Gdx.app.log("SDKLogin", "Dispose binUpdate");
         }
      default:
      }
   }

   @Override
   public final boolean touchUp(int x, int y) {
      return false;
   }

   @Override
   public final void pause() {
   }

   @Override
   public final boolean touchDragged(int x, int y) {
      return false;
   }

   @Override
   public final void resume() {
   }

   @Override
   public final void update() {
   }

   @Override
   public final void init() {
   }

   @Override
   public final void dispose() {
   }
}
