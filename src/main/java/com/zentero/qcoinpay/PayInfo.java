package com.zentero.qcoinpay;

final class PayInfo {
    String supportBank;
    String needLogin;
    String logged;
    String logName;
    String ts;
    String productName;
    String recAmount;
    String merDisplayName;
    String sign;
    String cardPayType;
    String balance;
    String hasPayPwd;
}
