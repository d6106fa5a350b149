package com.engine.ui;

import com.engine.ui.base.ComponentListener;

/**
 * A component that holds components; the listener it is made with hears their clicks.
 */
public class Panel extends Component {
    public Panel(ComponentListener listener) {
        this.listener = listener;
    }

    public void add(Component component) {
        component.listener = listener;
        addActor(component);
    }
}
