package com.engine.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.engine.core.StageManager;

import game.CharsetTables;

/**
 * A plain confirm window on StageManager.stage: a title, a text, an OK button that calls the
 * listener's onConfirm and a cancel button; either button hides it.
 */
public final class ConfirmDialog {
    private final Window.WindowStyle windowStyle;
    private final Label.LabelStyle labelStyle;
    private final TextButton.TextButtonStyle buttonStyle;

    /**
     * Builds the styles: a font FreeType makes from font/font_temp.ttf and flat colours drawn
     * with one white pixel.
     */
    public ConfirmDialog() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
                Gdx.files.internal("font/font_temp.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 24;
        parameter.characters = CharsetTables.symbols;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixel.setColor(Color.WHITE);
        pixel.fill();
        // Managed (the pixel is kept), so libGDX rebuilds it after the GL context is lost.
        TextureRegionDrawable white = new TextureRegionDrawable(new TextureRegion(
                new Texture(new PixmapTextureData(pixel, null, false, false, true))));
        windowStyle = new Window.WindowStyle(font, Color.WHITE, white.tint(new Color(0.2f, 0.2f, 0.3f, 1)));
        windowStyle.stageBackground = white.tint(new Color(0, 0, 0, 0.5f));
        labelStyle = new Label.LabelStyle(font, Color.WHITE);
        Drawable up = white.tint(Color.DARK_GRAY);
        buttonStyle = new TextButton.TextButtonStyle(up, white.tint(Color.GRAY), up, font);
    }

    /**
     * Shows the window centred on the stage; OK calls listener.onConfirm().
     */
    public void show(String title, String text, String ok, String cancel,
            final DialogListener listener) {
        Dialog window = new Dialog(title, windowStyle) {
            @Override
            protected void result(Object confirmed) {
                if (Boolean.TRUE.equals(confirmed)) {
                    listener.onConfirm();
                }
            }
        };
        window.getTitleTable().padLeft(12);
        window.pad(40, 20, 16, 20);
        window.text(text, labelStyle);
        window.button(ok, Boolean.TRUE, buttonStyle);
        window.button(cancel, Boolean.FALSE, buttonStyle);
        window.getButtonTable().defaults().pad(8).minWidth(100);
        window.show(StageManager.stage);
    }
}
