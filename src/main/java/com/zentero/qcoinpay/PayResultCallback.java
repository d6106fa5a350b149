/*
 * Handles the HTTP loader's reply to a payment-info request. Network error codes become a message,
 * and a reply with result_code "0000" is parsed into a PayInfo plus a flat map of every record
 * field. The map must pass QcoinActivity.verifyParams and the bank must pass isSupportBank before
 * the activity's PayLayout is touched. Only then are the title, the PayMethodPanel's payInfo, a
 * card panel built once and a version label filled in, with the card panel state picked from
 * balance and haspaypwd. On every path the progress view is hidden at the end.
 */
package com.zentero.qcoinpay;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultCallback implements HttpLoaderCallback {
	/**
	 * Supplies showMessage and the layout that a successful reply fills in.
	 */
	final QcoinActivity activity;

	PayResultCallback(QcoinActivity activity) {
		this.activity = activity;
	}

	/**
	 * Codes 2 to 6 each show one fixed network message, -1 shows nothing, and 1 parses the JSON.
	 * Any other code shows nothing and only hides the progress view.
	 */
	@Override
	public final void callback(int errorCode, JSONObject json) {
		// error codes reported by the HTTP loader
		if (errorCode == 6)
			activity.showMessage(ResourceStrings.getString(StringIds.net_handshake_ex));
		else if (errorCode == 2)
			activity.showMessage(ResourceStrings.getString(StringIds.net_io));
		else if (errorCode == 3)
			activity.showMessage(ResourceStrings.getString(StringIds.net_timeout));
		else if (errorCode == 5)
			activity.showMessage(ResourceStrings.getString(StringIds.net_ex));
		else if (errorCode == 4)
			activity.showMessage(ResourceStrings.getString(StringIds.net_nullpointer));
		else if (errorCode == -1);
		else if (errorCode == 1) {
			// Holds each record key with its value as a String and is handed whole to
			// verifyParams.
			HashMap recordParams = new HashMap();
			// Stays null on every failure path (null json, a result code other than "0000", a
			// parse error), and that null is what picks the error message below.
			PayInfo payInfo = null;
			String resultMessage = null;
			String resultCode = null;
			if (json != null) {
				try {
					// getString throws if a key is missing. If result_msg is absent, resultCode
					// stays set and resultMessage stays null.
					resultCode = json.getString("result_code");
					resultMessage = json.getString("result_msg");
				} catch (JSONException e) {
					LogUtil.e("QcoinActivity", "JSONException",
							e);
				}
				// Calling equals on the literal makes a null resultCode simply fail the test, so a
				// reply without result_code goes to the failure message.
				if ("0000".equals(resultCode)) {
					try {
						JSONObject serverParams = json
								.getJSONObject("record");
						payInfo = new PayInfo();
						// Every record entry goes into recordParams, including keys PayInfo has no
						// field for, so verifyParams checks the whole record.
						Iterator<String> keys = serverParams.keys();
						while (keys.hasNext()) {
							String jsonKey = keys.next();
							// getString coerces non-string values such as numbers to text, so
							// every record field lands in recordParams as a String.
							String jsonValue = serverParams.getString(jsonKey);
							recordParams.put(jsonKey, jsonValue);
							if ("support_bank".equals(jsonKey)) {
								payInfo.supportBank = jsonValue;
							} else if ("needLogin".equals(jsonKey)) {
								payInfo.needLogin = jsonValue;
							} else if ("logged".equals(jsonKey)) {
								payInfo.logged = jsonValue;
							} else if ("logName".equals(jsonKey)) {
								payInfo.logName = jsonValue;
							} else if ("ts".equals(jsonKey)) {
								payInfo.ts = jsonValue;
							} else if ("product_name".equals(jsonKey)) {
								payInfo.productName = jsonValue;
							} else if ("rec_amount".equals(jsonKey)) {
								payInfo.recAmount = jsonValue;
							} else if ("mer_display_name".equals(jsonKey)) {
								payInfo.merDisplayName = jsonValue;
							} else if ("sign".equals(jsonKey)) {
								payInfo.sign = jsonValue;
							} else if ("card_pay_type".equals(jsonKey)) {
								payInfo.cardPayType = jsonValue;
							} else if ("balance".equals(jsonKey)) {
								payInfo.balance = jsonValue;
							} else if ("haspaypwd".equals(jsonKey)) {
								payInfo.hasPayPwd = jsonValue;
							}
						}
					} catch (JSONException e) {
						LogUtil.e("QcoinActivity", "JSONException",
								e);
						// Throws away a partly filled PayInfo so the failure message is shown;
						// recordParams may keep the entries read so far but is not used on that
						// path.
						payInfo = null;
					}
				}
			}

			if (payInfo == null) {
				String message = ResourceStrings.getString(StringIds.pay_fail);
				// A non-empty result_msg replaces the generic pay_fail text, e.g. result_code
				// "1001" with result_msg "x" shows "x", while an empty or missing one keeps
				// pay_fail.
				if (resultMessage != null && !"".equals(resultMessage))
					message = resultMessage;
				activity.showMessage(message);
			} else {
				boolean verified = QcoinActivity.verifyParams(activity,
						recordParams);
				// A failed check shows dialog_vertify_failed and leaves the layout as it was.
				if (!verified) {
					activity.showMessage(ResourceStrings
							.getString(StringIds.dialog_vertify_failed));
				} else {
					boolean isSupported = QcoinActivity.isSupportBank(payInfo.supportBank);
					if (isSupported) {
						PayLayout payLayout = activity.layout;
						payLayout.header.titleView
								.setText(payInfo.productName);
						// Title and payInfo are updated on every accepted reply, but the views
						// below are rebuilt only when currentType changes.
						payLayout.payMethod.payInfo = payInfo;
						PayMethodPanel payMethodPanel = activity.layout.payMethod;
						// If currentType is already "MOBILE_QCOIN", nothing in this block runs, so
						// the card panel state and the version label are not refreshed for this
						// reply.
						if ((payMethodPanel.currentType == null)
								|| (!payMethodPanel.currentType
										.equals("MOBILE_QCOIN"))) {
							payMethodPanel.currentType = "MOBILE_QCOIN";
							// Clearing the container first means repeated switches do not stack
							// card panels or version labels.
							payMethodPanel.container.removeAllViews();

							// These fill-parent params are used when the card panel's
							// panelContainer is added to the container.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							// Comparing the literal with itself is true, so the card panel branch
							// runs on every switch to this type.
							if ("MOBILE_QCOIN".equals("MOBILE_QCOIN")) {
								PayCardPanel panel = payMethodPanel.cardPanel;
								PayInfo info = payMethodPanel.payInfo;
								// the card panel content is built only once
								if (panel.content == null) {
									// panel.info is fixed at first build, and the amount text
									// below is set from it only then.
									panel.info = info;
									// margin is stored on the panel at 3dp; padding is 15dp and
									// goes on the left, right and bottom of the content.
									panel.margin = ViewUtil.dp(
											panel.context, 3.0F);
									int padding = ViewUtil.dp(panel.context,
											15.0F);
									ScrollView scrollView = new ScrollView(
											panel.context);
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.MATCH_PARENT);
									// The scroll view starts 10dp below the top of panelContainer.
									layoutParams.setMargins(0,
											ViewUtil.dp(panel.context, 10.0F),
											0, 0);
									panel.panelContainer.addView(
											scrollView, layoutParams);
									RelativeLayout contentContainer = new RelativeLayout(
											panel.context);
									scrollView.addView(contentContainer);
									panel.content = new LinearLayout(
											panel.context);
									// The header, the line image, the amount row and the button row
									// stack in that order.
									panel.content.setOrientation(LinearLayout.VERTICAL);
									panel.content.setPadding(padding, 0,
											padding, padding);
									RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									contentContainer.addView(
											panel.content, contentParams);
									contentContainer
											.addView(panel.footer);
									// applyConfig is called with the current configuration before
									// the header and rows are added.
									panel.applyConfig(panel.context
											.getResources()
											.getConfiguration());
									LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									panel.content.addView(panel.header,
											params3);
									params3 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									ImageView lineImageView = new ImageView(
											panel.context);
									lineImageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									// The divider image is loaded by file name through the panel's
									// imageLoader, and FIT_XY stretches it to the row's full
									// width.
									panel.imageLoader.loadImageView(
											lineImageView,
											"img_line.png");
									panel.content.addView(
											lineImageView, params3);
									// The row reads label, amount, unit, each at 20sp, with only
									// the amount forced onto a single line.
									LinearLayout amountContainer = new LinearLayout(
											panel.context);
									amountContainer.setOrientation(LinearLayout.HORIZONTAL);
									TextView showAmountView = new TextView(
											panel.context);
									showAmountView
											.setTextColor(-13421773);
									showAmountView.setTextSize(20.0F);
									showAmountView
											.setText(ResourceStrings
													.getString(StringIds.pay_amount));
									amountContainer
											.addView(showAmountView);
									TextView amountView = new TextView(
											panel.context);
									amountView.setSingleLine();
									amountView.setTextColor(-2555904);
									amountView.setTextSize(20.0F);
									// recAmount is shown exactly as the server sent it, with no
									// formatting.
									amountView
											.setText(panel.info.recAmount);
									amountContainer.addView(amountView);
									TextView unitView = new TextView(
											panel.context);
									unitView.setTextColor(-13421773);
									unitView.setTextSize(20.0F);
									unitView
											.setText(ResourceStrings
													.getString(StringIds.tip_yuan));
									amountContainer.addView(unitView);
									// The amount row is panel.contentWidth wide and centred
									// horizontally.
									LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
											panel.contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
									params4.gravity = Gravity.CENTER_HORIZONTAL;
									params4.topMargin = ViewUtil.dp(
											panel.context, 12.0F);
									panel.content.addView(
											amountContainer, params4);
									// The button row is added empty, wrap-content, centred and
									// 12dp below the amount row.
									panel.buttonRow = new LinearLayout(
											panel.context);
									params4 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									params4.topMargin = ViewUtil.dp(
											panel.context, 12.0F);
									params4.gravity = Gravity.CENTER_HORIZONTAL;
									panel.content.addView(
											panel.buttonRow, params4);
								}

								// Any text parsing to zero, such as "0", "0.0" or "0.00", counts
								// as no balance.
								boolean noBalance = Float
										.parseFloat(payMethodPanel.payInfo.balance) == 0.0F;
								// A zero balance gives state 2. A non-zero balance with haspaypwd
								// "Y" gives 0 if hasBalance() is true, else 2, and with anything
								// else gives 1. For example, balance "12.5" with haspaypwd "N"
								// gives state 1.
								if (!noBalance) {
									// The match on "Y" is exact and case-sensitive, so "y" leads
									// to state 1.
									if (payMethodPanel.payInfo.hasPayPwd
											.equals("Y")) {
										if (payMethodPanel.hasBalance()) {
											payMethodPanel.cardPanel
													.setState(0);
										} else {
											payMethodPanel.cardPanel
													.setState(2);
										}
									} else {
										payMethodPanel.cardPanel
												.setState(1);
									}
								} else {
									payMethodPanel.cardPanel
											.setState(2);
								}
								payMethodPanel.container.addView(
										payMethodPanel.cardPanel.panelContainer,
										params);
							}

							// The label is built once and reused; because the container was just
							// cleared, the same view can be added again without still having a
							// parent.
							if (payMethodPanel.version == null) {
								payMethodPanel.version = new TextView(payMethodPanel.context);
								payMethodPanel.version.setId(ViewUtil
										.generateId());
								payMethodPanel.version.setSingleLine();
								payMethodPanel.version.setTextColor(-13421773);
								payMethodPanel.version.setTextSize(10.0F);
								// The text is the version_start string followed directly by
								// AppInfo.version.
								payMethodPanel.version.setText(ResourceStrings
										.getString(StringIds.version_start)
										+ AppInfo.version);
								int marginRight = ViewUtil.dp(
										payMethodPanel.context, 15.0F);
								payMethodPanel.versionParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								// The label sits at the parent's bottom right.
								payMethodPanel.versionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
										RelativeLayout.TRUE);
								payMethodPanel.versionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
										RelativeLayout.TRUE);
								// Keeps the label 15dp in from the right edge.
								payMethodPanel.versionParams.rightMargin = marginRight;
							}
							payMethodPanel.container.addView(
									payMethodPanel.version, payMethodPanel.versionParams);
						}
					} else {
						activity.showMessage(ResourceStrings
								.getString(StringIds.error_nosupport));
					}
				}
			}
		}
		// This runs for every error code as well as for success.
		activity.layout.progressView
				.setVisibility(View.GONE);
	}

}
