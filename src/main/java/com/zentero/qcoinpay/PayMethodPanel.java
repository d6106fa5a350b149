package com.zentero.qcoinpay;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * The panel under the title that shows the current pay method; PayResultCallback fills it.
 */
final class PayMethodPanel {
	final Context context;
	/** The pay info of the last accepted answer. */
	PayInfo payInfo;
	/** The pay method shown, null before the first answer. */
	String currentType;
	final RelativeLayout container;
	final PayCardPanel cardPanel;
	TextView version;
	RelativeLayout.LayoutParams versionParams;

	PayMethodPanel(Context context) {
		this.context = context;
		container = new RelativeLayout(context);
		cardPanel = new PayCardPanel(context);
	}

	/** Whether the Q-coin balance covers the amount to pay. */
	boolean hasBalance() {
		return new BigDecimal(payInfo.balance).compareTo(new BigDecimal(payInfo.recAmount)) >= 0;
	}
}
