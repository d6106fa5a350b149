/*
 * A Panel's listener; a click on any component it holds arrives here.
 */
package com.engine.ui.base;

import com.engine.core.EventType;
import com.engine.ui.Component;

public interface ComponentListener {
    void onComponentEvent(Component component, EventType type);
}
