/*
 * Builds the pay screen's view tree in code: a white RelativeLayout root holding the title bar
 * pinned to the top, the pay method panel's container filling the space below it, and a progress
 * bar centred on the root. The constructor does all the work, and every field is final, so each
 * view exists and sits in the tree once construction returns.
 */
package com.zentero.qcoinpay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The pay screen's views, built in code: the title bar on top, the pay method panel below it and
 * the progress view in the centre.
 */
final class PayLayout {
	/** The title bar. */
	static final class Header {
		final TextView titleView;

		Header(Context context) {
			titleView = new TextView(context);
			// The generated id is what the BELOW rule for the pay method panel refers to; without
			// it the panel would not be placed under the title.
			titleView.setId(ViewUtil.generateId());
			titleView.setGravity(Gravity.CENTER);
			titleView.setSingleLine();
			titleView.setBackgroundColor(-13022490);
			titleView.setTextColor(-1);
			titleView.setTextSize(18.0F);
			titleView.setText(ResourceStrings.getString(StringIds.pay_qcoin));
		}
	}

	final RelativeLayout root;
	final Header header;
	final PayMethodPanel payMethod;
	final View progressView;

	PayLayout(Context context) {
		root = new RelativeLayout(context);
		root.setBackgroundColor(-1);
		header = new Header(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
				ViewUtil.dp(context, 48.0F));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(header.titleView, params);
		payMethod = new PayMethodPanel(context);
		params = new RelativeLayout.LayoutParams(-1, -1);
		params.addRule(RelativeLayout.BELOW, header.titleView.getId());
		root.addView(payMethod.container, params);
		// Added last, so it is drawn above the panel wherever they overlap.
		progressView = new ProgressBar(context);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(progressView, params);
	}
}
