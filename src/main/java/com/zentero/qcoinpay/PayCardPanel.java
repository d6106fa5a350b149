package com.zentero.qcoinpay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// SKELETON: issue 9 finishes this class.
final class PayCardPanel {
    static final class ImageLoader {
        void loadImageView(ImageView view, String name) { }
    }

    Context context;
    PayInfo info;
    LinearLayout content;
    LinearLayout buttonRow;
    int margin;
    int contentWidth;
    RelativeLayout panelContainer;
    View footer;
    View header;
    ImageLoader imageLoader;

    void applyConfig(Configuration config) { }

    void setState(int state) { }
}
