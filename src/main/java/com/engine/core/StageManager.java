package com.engine.core;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.engine.core.dialog.ConfirmDialog;

// SKELETON: issue 5 finishes this class.
public final class StageManager {
    public static Stage stage;
    public static ConfirmDialog dialog;
    public static float scaleX = 1f;
    public static float scaleY = 1f;

    public static void createStage() { }
    public static void createDialog() { dialog = new ConfirmDialog(); }
    public static void clearStage() { }
}
