package com.zentero.qcoinpay;

/**
 * The pay screen's strings as plain text, by StringIds id.
 */
final class ResourceStrings {
	private static final String[] STRINGS = {
		"网络握手失败，请重试",
		"网络连接失败，请检查网络",
		"网络连接超时，请重试",
		"网络异常，请重试",
		"网络数据异常，请重试",
		"支付失败",
		"支付信息校验失败",
		"支付金额：",
		"元",
		"版本：",
		"暂不支持该支付方式",
		"Q币支付",
		"Q币余额：",
		"使用Q币余额支付",
		"请先设置支付密码",
		"Q币余额不足",
	};

	/** Returns the text of a StringIds id. */
	static String getString(int id) {
		return STRINGS[id];
	}
}
