/*
 * Runs QcoinActivity against a local PayInfoServer, whose URL reaches the activity through a
 * system property, and checks what the screen shows for each answer: the order panel, the card
 * panel's state, and toasts for loader errors and for refused or altered answers. An order is a
 * map of intent extras with a product name and an amount in fen. Answers arrive asynchronously, so
 * waitFor polls while idling the main looper to let posted results run.
 */
package com.zentero.qcoinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentero.framework.HttpLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PayInfoServer;

/**
 * The pay screen asking the stand-in pay-info server for orders as the game makes them (a
 * product name and an amount) and showing its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class QcoinActivityTest {
	/**
	 * The banks value the tampering check restores after the BANK_CARD case.
	 */
	private static final String QCOIN = "MOBILE_QCOIN";
	private PayInfoServer server;

	@Before
	public void startServer() throws Exception {
		server = PayInfoServer.start();
		// The setting must be in place before any activity starts.
		System.setProperty(QcoinActivity.SERVER_SETTING, server.url());
	}

	@After
	public void stopServer() {
		// The server is stopped and the setting removed, so each test gets a fresh server.
		server.stop();
		System.clearProperty(QcoinActivity.SERVER_SETTING);
	}

	private static Map<String, String> order(String fen) {
		Map<String, String> order = new HashMap<>();
		order.put("product_name", "Gold");
		order.put("amount", fen);
		return order;
	}

	/** Starts the pay screen for an order and waits until it has shown the answer. */
	private static QcoinActivity pay(Map<String, String> order) throws Exception {
		Intent intent = new Intent();
		// Every order entry becomes a string extra of the same name.
		for (Map.Entry<String, String> entry : order.entrySet())
			intent.putExtra(entry.getKey(), entry.getValue());
		QcoinActivity activity = Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
		waitFor(() -> activity.layout.progressView.getVisibility() == View.GONE);
		return activity;
	}

	/**
	 * Polls up to 500 times at 10 ms each, about 5 seconds. Each round idles the main looper so
	 * that results posted to it run.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void successBuildsThePanelOnce() throws Exception {
		QcoinActivity activity = pay(order("600"));
		PayMethodPanel method = activity.layout.payMethod;
		PayCardPanel panel = method.cardPanel;
		assertEquals("Gold", text(activity.layout.header.titleView));
		LinearLayout amountRow = (LinearLayout) panel.content.getChildAt(2);
		// 600 fen shows as 6.00 in the second child of the amount row.
		assertEquals("6.00", text(amountRow.getChildAt(1)));
		assertEquals(ResourceStrings.getString(StringIds.version_start) + AppInfo.version, text(method.version));
		assertEquals(2, method.container.getChildCount());

		// a later answer only changes the title and the pay info
		LinearLayout content = panel.content;
		Map<String, String> order = order("800");
		order.put("product_name", "Silver");
		// A second answer is sent to the same activity through a new callback.
		new HttpLoader(server.url(), order, new PayResultCallback(activity)).start();
		waitFor(() -> "Silver".equals(text(activity.layout.header.titleView)));
		assertEquals("8.00", method.payInfo.recAmount);
		// The card panel is not rebuilt: it has the same content view, the old amount text and the
		// same child count. Only payInfo carries 8.00.
		assertSame(content, panel.content);
		assertEquals("6.00", text(amountRow.getChildAt(1)));
		assertEquals(2, method.container.getChildCount());
	}

	@Test
	public void cardPanelStateFollowsBalanceAndPayPassword() throws Exception {
		// Each case is balance, hasPayPwd and the expected state, against an amount of 6.00. A
		// lower balance (0 or 5.99) gives 2. An equal or higher balance gives 1 without a pay
		// password and 0 with one.
		String[][] cases = { { "0", "Y", "2" }, { "10", "N", "1" }, { "5.99", "Y", "2" }, { "6", "Y", "0" } };
		for (String[] c : cases) {
			server.balance = c[0];
			server.hasPayPwd = c[1];
			QcoinActivity activity = pay(order("600"));
			// Balance and flag form the failure message.
			assertEquals(c[0] + c[1], Integer.parseInt(c[2]), activity.layout.payMethod.cardPanel.state);
		}
	}

	@Test
	public void loaderErrorsShowTheirMessages() throws Exception {
		// The path no longer leads to the pay-info handler, so loading fails and the net_io text
		// shows.
		System.setProperty(QcoinActivity.SERVER_SETTING, server.url().replace("/payinfo", "/none"));
		QcoinActivity activity = pay(order("600"));
		assertEquals(ResourceStrings.getString(StringIds.net_io), ShadowToast.getTextOfLatestToast());
		int[] ids = { StringIds.net_timeout, StringIds.net_nullpointer, StringIds.net_ex, StringIds.net_handshake_ex };
		// Codes 3 to 6 map onto ids in order. The progress view is shown first, so each call has
		// to hide it again.
		for (int code = 3; code <= 6; code++) {
			activity.layout.progressView.setVisibility(View.VISIBLE);
			new PayResultCallback(activity).callback(code, null);
			assertEquals(ResourceStrings.getString(ids[code - 3]), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, activity.layout.progressView.getVisibility());
		}
	}

	@Test
	public void refusedAnswersShowTheirMessage() throws Exception {
		pay(order("6.5"));
		// An amount that is not whole fen is refused, and the answer's message shows as the toast.
		assertEquals("invalid amount: 6.5", ShadowToast.getTextOfLatestToast());
		Map<String, String> unnamed = order("600");
		unnamed.remove("product_name");
		// Without a product name, the title falls back to the pay_qcoin string.
		assertEquals(ResourceStrings.getString(StringIds.pay_qcoin), text(pay(unnamed).layout.header.titleView));
		assertEquals("the order names no product", ShadowToast.getTextOfLatestToast());
		server.banks = "BANK_CARD";
		QcoinActivity activity = pay(order("600"));
		assertEquals(ResourceStrings.getString(StringIds.error_nosupport), ShadowToast.getTextOfLatestToast());

		PayResultCallback callback = new PayResultCallback(activity);
		// Result code 1002 with an empty message shows the general pay_fail text.
		callback.callback(1, new JSONObject("{\"result_code\":\"1002\",\"result_msg\":\"\"}"));
		assertEquals(ResourceStrings.getString(StringIds.pay_fail), ShadowToast.getTextOfLatestToast());

		// a signed record changed on its way
		JSONObject[] answer = new JSONObject[1];
		server.banks = QCOIN;
		// The raw answer is fetched with a plain lambda, so it can be changed before the
		// activity's callback sees it.
		new HttpLoader(server.url(), order("600"), (code, json) -> answer[0] = json).start();
		waitFor(() -> answer[0] != null);
		answer[0].getJSONObject("record").put("rec_amount", "0.01");
		// With rec_amount changed, the signed record fails verification: the verify-failed toast
		// shows and the card panel still has no content.
		callback.callback(1, answer[0]);
		assertEquals(ResourceStrings.getString(StringIds.dialog_vertify_failed), ShadowToast.getTextOfLatestToast());
		assertNull(activity.layout.payMethod.cardPanel.content);
	}
}
