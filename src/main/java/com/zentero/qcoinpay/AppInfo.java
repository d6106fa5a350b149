package com.zentero.qcoinpay;

final class AppInfo {
    static String version = "1.0";
}
