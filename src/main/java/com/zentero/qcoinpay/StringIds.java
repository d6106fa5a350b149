package com.zentero.qcoinpay;

// SKELETON: issue 9 finishes this class.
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
}
