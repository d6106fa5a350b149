package com.zentero.qcoinpay;

/**
 * The record of a pay-info answer, entry by entry, as PayResultCallback reads it.
 */
final class PayInfo {
	String supportBank;
	String needLogin;
	String logged;
	String logName;
	String ts;
	String productName;
	/** The amount to pay, in yuan. */
	String recAmount;
	String merDisplayName;
	String sign;
	String cardPayType;
	/** The Q-coin balance, in yuan. */
	String balance;
	/** "Y" when a pay password is set. */
	String hasPayPwd;
}
