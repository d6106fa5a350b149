/*
 * Covers the sign-in answers and the database copy that lead into EntryScene.
 * Qh360Sdk.parseAuthCode is fed raw JSON answers, Qh360Sdk.login runs against Matrix with a
 * scripted answer, and DatabaseCopyTask is run directly on the test thread. Matrix posts its
 * answers to the main looper, so GlThread.idle must run before their effects on Qh360Sdk,
 * SceneManager and LoadingScreen can be checked.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.database.DatabaseCopyTask;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.pelbedor.BinTexture;
import com.qihoopay.insdk.matrix.Matrix;

import device.GlThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.STA;

@RunWith(RobolectricTestRunner.class)
public class EntrySceneTest {
    private STA sta;

    @Before
    public void start() {
        sta = Robolectric.buildActivity(STA.class).setup().get();
        GlThread.start(sta, 800, 480);
    }

    @Test
    public void parseAuthCodeTakesTheCodeOnlyFromAnAnswerWithoutError() {
        // Only errno 0 yields the code. A non-zero errno, a missing errno, malformed JSON and an
        // empty string all give "".
        assertEquals("c1", Qh360Sdk.parseAuthCode("{\"errno\":0,\"data\":{\"code\":\"c1\"}}"));
        assertEquals("", Qh360Sdk.parseAuthCode("{\"errno\":5,\"data\":{\"code\":\"c1\"}}"));
        assertEquals("", Qh360Sdk.parseAuthCode("{\"data\":{\"code\":\"c1\"}}"));
        assertEquals("", Qh360Sdk.parseAuthCode("{errno"));
        assertEquals("", Qh360Sdk.parseAuthCode(""));
    }

    @Test
    public void aLoginAnswerWithoutDataExitsAndAFailedOneStillReinitialises() {
        // Seeding "old" shows that a failed answer clears a code stored earlier, and that the
        // failure still requests a reinit.
        Qh360Sdk.authCode = "old";
        Matrix.answerNextLogin("{\"errno\":1}");
        Qh360Sdk.login();
        GlThread.idle();
        assertEquals("", Qh360Sdk.authCode);
        assertTrue(SceneManager.reinitRequested);

        // A null answer carries no data at all and takes another path: it requests LoadingScreen
        // to exit instead.
        Matrix.answerNextLogin(null);
        Qh360Sdk.login();
        GlThread.idle();
        assertTrue(LoadingScreen.exitRequested);
        // At step 10 with no pending step, the LoadingScreen's changeMode and render act on
        // exitRequested, which finishes the activity.
        SceneManager.currentStep = 10;
        SceneManager.pendingStep = -1;
        LoadingScreen screen = new LoadingScreen();
        screen.changeMode();
        screen.render(new GameView());
        assertTrue(sta.isFinishing());
    }

    @Test
    public void aUserDatabaseAlreadyOnExternalStorageIsKept() {
        // A user database already at the external path must survive the copy. The three bytes
        // written here must come back unchanged, and failed must stay false.
        FileHandle user = Gdx.files.external(BinTexture.basePath + "database/clientuser.db");
        user.writeBytes(new byte[] {1, 2, 3}, false);
        EntryScene entry = new EntryScene();
        new DatabaseCopyTask(entry).run();
        assertArrayEquals(new byte[] {1, 2, 3}, user.readBytes());
        assertFalse(entry.failed);
    }

    @Test
    public void aCopyThatCannotWriteEndsInTheErrorEntrySceneShows() {
        // A plain file named database sits where the folder belongs, so the copy cannot write its
        // target and the entry scene records failed.
        Gdx.files.external(BinTexture.basePath + "database").writeString("not a folder", false);
        EntryScene entry = new EntryScene();
        new DatabaseCopyTask(entry).run();
        assertTrue(entry.failed);
    }
}
