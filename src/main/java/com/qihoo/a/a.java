/*
 * Holds three fixed four-byte arrays as interface constants, with int constants recording each
 * array's length.
 */
package com.qihoo.a;

public interface a {

    public static final byte[] a = {(byte)0xf6, (byte)0x9b, (byte)0x61, 0x13};
    public static final byte[] b = {0x14, (byte)0xcc, 0x3b, 0x75};
    public static final byte[] c_2 = {(byte)0x90, (byte)0xcc, (byte)0xc5, 0xb};

    final int d_2 = a.length;
    final int e = b.length;
    final int f = c_2.length;
}
