package com.engine.ui;

/**
 * A panel of the user interface, itself a component.
 */
public class Panel extends Component {
}
