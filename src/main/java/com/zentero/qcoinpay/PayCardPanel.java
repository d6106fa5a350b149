package com.zentero.qcoinpay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Q-coin pay panel. PayResultCallback builds its content once; setState then shows whether
 * the balance can pay.
 */
final class PayCardPanel {
	/** Loads images from the app's assets. */
	static final class ImageLoader {
		private final Context context;

		ImageLoader(Context context) {
			this.context = context;
		}

		/** Shows the asset image name in view. */
		void loadImageView(ImageView view, String name) {
			try {
				InputStream in = context.getAssets().open(name);
				view.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				LogUtil.e("PayCardPanel", "image " + name, e);
			}
		}
	}

	/** The tip shown for states 0, 1 and 2. */
	private static final int[] STATE_TIPS = { StringIds.state_pay,
			StringIds.state_set_pwd, StringIds.state_no_balance };

	final Context context;
	/** The pay info the content was built from. */
	PayInfo info;
	/** The content column, null until built. */
	LinearLayout content;
	LinearLayout buttonRow;
	int margin;
	/** The width of the amount row. */
	int contentWidth;
	final RelativeLayout panelContainer;
	/** The line at the bottom of the panel that shows the balance. */
	final TextView footer;
	final TextView header;
	final ImageLoader imageLoader;
	/** The state last set, -1 before. */
	int state = -1;

	PayCardPanel(Context context) {
		this.context = context;
		panelContainer = new RelativeLayout(context);
		header = new TextView(context);
		header.setTextColor(-13421773);
		header.setTextSize(16.0F);
		header.setText(ResourceStrings.getString(StringIds.pay_qcoin));
		footer = new TextView(context);
		footer.setTextColor(-13421773);
		footer.setTextSize(12.0F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		footer.setLayoutParams(params);
		imageLoader = new ImageLoader(context);
	}

	/** Sets contentWidth for the orientation: a column in landscape, the full width otherwise. */
	void applyConfig(Configuration config) {
		contentWidth = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewUtil
				.dp(context, 360.0F) : -1;
	}

	/**
	 * Shows a state in the button row: 0 the balance pays, 1 a pay password must be set first,
	 * 2 the balance is too low. The footer shows the balance.
	 */
	void setState(int state) {
		this.state = state;
		buttonRow.removeAllViews();
		TextView tip = new TextView(context);
		tip.setPadding(margin, margin, margin, margin);
		tip.setTextSize(16.0F);
		tip.setTextColor(state == 0 ? -13421773 : -2555904);
		tip.setText(ResourceStrings.getString(STATE_TIPS[state]));
		buttonRow.addView(tip);
		footer.setText(ResourceStrings.getString(StringIds.balance_start) + info.balance);
	}
}
