package com.zentero.qcoinpay;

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

/**
 * Handles the pay-info response for QcoinActivity. It either shows an error message or fills the
 * pay method panel, and every path ends by hiding the progress view.
 */
final class PayResultCallback implements HttpLoaderCallback {
	final QcoinActivity activity;

	PayResultCallback(QcoinActivity qcoinactivity) {
		super();
		activity = qcoinactivity;
	}

	/**
	 * Codes other than the ones listed, and -1, show no message but still reach the progress-view
	 * hiding at the end.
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
			HashMap paramHashMap = new HashMap();
			PayInfo localPayInfo = null;
			String resultMessage = null;
			String errno = null;
			if (json != null) {
				try {
					// getString throws if a key is missing. If result_msg is absent, errno stays
					// set and resultMessage stays null.
					errno = json.getString("result_code");
					resultMessage = json.getString("result_msg");
				} catch (JSONException localJSONException1) {
					LogUtil.e("QcoinActivity", "JSONException",
							localJSONException1);
				}
				// Only result_code "0000" builds a PayInfo. Any other code, a missing code or a
				// null json leaves it null, which leads to the failure message below.
				if (errno == null
						|| !"0000".equals(errno)) {
				} else {
					try {
						JSONObject serverParams = json
								.getJSONObject("record");
						localPayInfo = new PayInfo();
						// Every record entry goes into paramHashMap, including keys PayInfo has no
						// field for, so verifyParams checks the whole record.
						Iterator<String> localIterator = serverParams.keys();
						while (localIterator.hasNext()) {
							String jsonKey = localIterator.next();
							String jsonValue = serverParams.getString(jsonKey);
							paramHashMap.put(jsonKey, jsonValue);
							if ("support_bank".equals(jsonKey)) {
								localPayInfo.supportBank = jsonValue;
							} else if ("needLogin".equals(jsonKey)) {
								localPayInfo.needLogin = jsonValue;
							} else if ("logged".equals(jsonKey)) {
								localPayInfo.logged = jsonValue;
							} else if ("logName".equals(jsonKey)) {
								localPayInfo.logName = jsonValue;
							} else if ("ts".equals(jsonKey)) {
								localPayInfo.ts = jsonValue;
							} else if ("product_name".equals(jsonKey)) {
								localPayInfo.productName = jsonValue;
							} else if ("rec_amount".equals(jsonKey)) {
								localPayInfo.recAmount = jsonValue;
							} else if ("mer_display_name".equals(jsonKey)) {
								localPayInfo.merDisplayName = jsonValue;
							} else if ("sign".equals(jsonKey)) {
								localPayInfo.sign = jsonValue;
							} else if ("card_pay_type".equals(jsonKey)) {
								localPayInfo.cardPayType = jsonValue;
							} else if ("balance".equals(jsonKey)) {
								localPayInfo.balance = jsonValue;
							} else if ("haspaypwd".equals(jsonKey)) {
								localPayInfo.hasPayPwd = jsonValue;
							}
						}
					} catch (JSONException localJSONException2) {
						LogUtil.e("QcoinActivity", "JSONException",
								localJSONException2);
						// A partly filled PayInfo is dropped, so a bad record is handled like a
						// failed request.
						localPayInfo = null;
					}
				}
			}

			if (localPayInfo == null) {
				String str2 = ResourceStrings.getString(StringIds.pay_fail);
				// An empty result_msg counts as absent, and the generic pay_fail text is kept.
				if (resultMessage != null && !"".equals(resultMessage))
					str2 = resultMessage;
				activity.showMessage(str2);
			} else {
				// The panel is only changed after verifyParams accepts the full record map.
				boolean bool = QcoinActivity.verifyParams(activity,
						paramHashMap);
				if (!bool) {
					String str1 = ResourceStrings
							.getString(StringIds.dialog_vertify_failed);
					activity.showMessage(str1);
				} else {
					QcoinActivity host = activity;
					boolean isSupported = QcoinActivity.isSupportBank(localPayInfo.supportBank);
					if (isSupported) {
						PayLayout payLayout = host.layout;
						payLayout.header.titleView
								.setText(localPayInfo.productName);
						payLayout.payMethod.payInfo = localPayInfo;
						PayMethodPanel payMethodPanel = host.layout.payMethod;
						// The panel is rebuilt only when the type changes. A later response while
						// already on MOBILE_QCOIN only updates the title and payMethod.payInfo.
						if ((payMethodPanel.currentType == null)
								|| (!payMethodPanel.currentType
										.equals("MOBILE_QCOIN"))) {
							payMethodPanel.currentType = "MOBILE_QCOIN";
							payMethodPanel.container.removeAllViews();

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							if ("MOBILE_QCOIN".equals("MOBILE_QCOIN")) {
								PayCardPanel panel = payMethodPanel.cardPanel;
								PayInfo info = payMethodPanel.payInfo;
								// the card panel content is built only once
								if (panel.content == null) {
									// panel.info is only set on this first build, so the amount
									// text keeps the first response's recAmount.
									panel.info = info;
									panel.margin = ViewUtil.dp(
											panel.context, 3.0F);
									int padding = ViewUtil.dp(panel.context,
											15.0F);
									ScrollView scrollView = new ScrollView(
											panel.context);
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
											-1, -1);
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
									// Orientation 1 is vertical. The header, the line image, the
									// amount row and the button row stack in that order.
									panel.content.setOrientation(1);
									panel.content.setPadding(padding, 0,
											padding, padding);
									RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
											-1, -2);
									contentContainer.addView(
											panel.content, contentParams);
									contentContainer
											.addView(panel.footer);
									panel.applyConfig(panel.context
											.getResources()
											.getConfiguration());
									LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									panel.content.addView(panel.header,
											params3);
									params3 = new LinearLayout.LayoutParams(
											-1, -2);
									ImageView lineImageView = new ImageView(
											panel.context);
									lineImageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									panel.imageLoader.loadImageView(
											lineImageView,
											"img_line.png");
									panel.content.addView(
											lineImageView, params3);
									LinearLayout amountContainer = new LinearLayout(
											panel.context);
									amountContainer.setOrientation(0);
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
									// horizontally (gravity 1).
									LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
											panel.contentWidth, -2);
									params4.gravity = 1;
									params4.topMargin = ViewUtil.dp(
											panel.context, 12.0F);
									panel.content.addView(
											amountContainer, params4);
									panel.buttonRow = new LinearLayout(
											panel.context);
									params4 = new LinearLayout.LayoutParams(
											-2, -2);
									params4.topMargin = ViewUtil.dp(
											panel.context, 12.0F);
									params4.gravity = 1;
									panel.content.addView(
											panel.buttonRow, params4);
								}

								// balance must be a parsable number. parseFloat throws on null or
								// malformed text, and nothing here catches it.
								boolean isCanUseBalance = Float
										.parseFloat(payMethodPanel.payInfo.balance) == 0.0F ? true
										: false;
								// Card panel state: zero balance gives 2; a non-zero balance
								// without hasPayPwd "Y" gives 1; with "Y" it gives 0 if
								// hasBalance() is true, otherwise 2. hasPayPwd must be non-null
								// here.
								if (!isCanUseBalance) {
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

							// The version label is created once and reused across rebuilds.
							boolean isExitsVersion = payMethodPanel.version == null;
							if (isExitsVersion) {
								payMethodPanel.version = new TextView(payMethodPanel.context);
								payMethodPanel.version.setId(ViewUtil
										.generateId());
								payMethodPanel.version.setSingleLine();
								payMethodPanel.version.setTextColor(-13421773);
								payMethodPanel.version.setTextSize(10.0F);
								payMethodPanel.version.setText(ResourceStrings
										.getString(StringIds.version_start)
										+ AppInfo.version);
								int marginRight = ViewUtil.dp(
										payMethodPanel.context, 15.0F);
								payMethodPanel.versionParams = new RelativeLayout.LayoutParams(
										-2, -2);
								// Rules 12 and 11 pin the label to the parent's bottom and right
								// edges.
								payMethodPanel.versionParams.addRule(12,
										-1);
								payMethodPanel.versionParams.addRule(11, -1);
								payMethodPanel.versionParams.rightMargin = marginRight;
							}
							// The label is re-added on every rebuild, because removeAllViews above
							// cleared the container.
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
		// 8 is View.GONE. This runs for every error code as well as for success.
		activity.layout.progressView
				.setVisibility(8);
	}

}
