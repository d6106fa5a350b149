package com.zentero.qcoinpay;

// SKELETON: issue 9 finishes this class.
final class ResourceStrings {
    static String getString(int id) { return ""; }
}
