package com.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.engine.core.EventType;
import com.engine.core.RenderView;
import com.engine.ui.base.ComponentListener;
import com.game.graphics.BinFrame;
import com.game.text.TextFactory;

/**
 * A part of the game's user interface, an actor on StageManager.stage: a button drawn as one
 * solid shape (blue, orange while pressed) with its word in white. A click reaches the listener
 * of the panel that holds it, with the component's id, as EventType.Click.
 */
public class Component extends Group {
    private static final Color UP = new Color(0x1f4e99ff);
    private static final Color PRESSED = new Color(0xc0561aff);

    public int id;
    /**
     * Told of clicks; the panel that holds the component sets it.
     */
    ComponentListener listener;
    private BinFrame shape;
    private BinFrame word;
    private ClickListener click;

    Component() {
    }

    /**
     * A button with its top-left corner at x, y of the 800x480 screen, y down as the painter
     * takes it.
     */
    public Component(int id, String text, int x, int y, int width, int height) {
        this.id = id;
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixel.setColor(Color.WHITE);
        pixel.fill();
        shape = new BinFrame(pixel, null);
        word = TextFactory.createText(text, 24, -1);
        setBounds(x, RenderView.HEIGHT - y - height, width, height);
        addListener(click = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onComponentEvent(Component.this, EventType.Click);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shape != null) {
            batch.setColor(click.isPressed() ? PRESSED : UP);
            batch.draw(shape.getRegion(), getX(), getY(), getWidth(), getHeight());
            batch.setColor(Color.WHITE);
            batch.draw(word.getRegion(), getX() + (getWidth() - word.width) / 2,
                    getY() + (getHeight() - word.height) / 2);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Takes the component off the stage and frees its images and those of the components it
     * holds.
     */
    public void dispose() {
        remove();
        while (hasChildren()) {
            ((Component) getChild(0)).dispose();
        }
        if (shape != null) {
            shape.dispose();
            word.dispose();
        }
    }
}
