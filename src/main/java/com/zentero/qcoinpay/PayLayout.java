package com.zentero.qcoinpay;

import android.view.View;
import android.widget.TextView;

// SKELETON: issue 9 finishes this class.
final class PayLayout {
    static final class Header {
        TextView titleView;
    }

    Header header;
    PayMethodPanel payMethod;
    View progressView;
}
