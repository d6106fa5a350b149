package com.zentero.qcoinpay;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

// SKELETON: issue 9 finishes this class.
final class PayMethodPanel {
    Context context;
    PayInfo payInfo;
    String currentType;
    RelativeLayout container;
    PayCardPanel cardPanel;
    TextView version;
    RelativeLayout.LayoutParams versionParams;

    boolean hasBalance() { return false; }
}
