package com.zentero.qcoinpay;

/**
 * The pay screen's version, shown in its version label.
 */
final class AppInfo {
	static String version = "1.0";
}
