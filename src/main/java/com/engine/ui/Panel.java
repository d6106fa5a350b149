package com.engine.ui;

// SKELETON: issue 4 finishes this class.
public class Panel extends Component {
}
