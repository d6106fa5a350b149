package com.zentero.qcoinpay;

/**
 * Ids of the pay screen's strings; ResourceStrings holds the text of each.
 */
final class StringIds {
	static final int net_handshake_ex = 0;
	static final int net_io = 1;
	static final int net_timeout = 2;
	static final int net_ex = 3;
	static final int net_nullpointer = 4;
	static final int pay_fail = 5;
	static final int dialog_vertify_failed = 6;
	static final int pay_amount = 7;
	static final int tip_yuan = 8;
	static final int version_start = 9;
	static final int error_nosupport = 10;
	/** The screen's title before the pay info arrives, and the card panel's header. */
	static final int pay_qcoin = 11;
	/** Starts the balance line of the card panel. */
	static final int balance_start = 12;
	/** The card panel's tip for states 0, 1 and 2. */
	static final int state_pay = 13;
	static final int state_set_pwd = 14;
	static final int state_no_balance = 15;
}
