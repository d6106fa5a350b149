/*
 * Holds static character strings and an array wrapping the first of them; none of the fields is
 * final, so any class can replace them.
 */
package game;

public final class CharsetTables {
    public static String symbols = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~下不中主低使储写划初前加动卡商在境外存屏常幕序库异当拷据接数料新更未本权查检次正流测消滑版环用程稍等络网耗营行试请读贝资载过运进连部重量限（），";
    public static String punctuation = "！（），：；？!#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_abcdefghijklmnopqrstuvwxyz{|}~‘’“”…、。《》";
    public static String[] symbolTables = {symbols};
}
