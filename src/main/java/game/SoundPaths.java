/*
 * Static tables of audio file names: bgmPaths lists background music and effectPaths lists sound
 * effects, each as a bare name with an ogg or mp3 extension and no directory. Both arrays are
 * public and non-final, so any code can replace them or change an entry.
 */
package game;

public final class SoundPaths {
    public static String[] bgmPaths = { "bgm.ogg",
            "1.01zhandou.mp3", "1.02feizhandou.mp3" };
    public static String[] effectPaths = { "1.09fagong.ogg",
            "1.12huodejiangli.ogg", "1.14huodetongqian.ogg",
            "1.15shouhuo.ogg", "1.17fanye.ogg", "btn.ogg",
            "1.02quxiao.mp3", "1.03queding.mp3", "1.04zhankai.mp3",
            "1.05cuowu.mp3", "1.06putongdanji.mp3",
            "1.07baoji.mp3", "1.08shanbi.mp3",
            "1.10zhandoushengli.mp3", "1.11zhandoushibai.mp3",
            "1.13shengji.mp3", "1.16qingzhu.mp3",
            "1.18fabaofangchu.mp3", "1.20nan.mp3",
            "1.21nan.mp3", "1.22nan.mp3", "1.23nan.mp3",
            "1.24nan.mp3", "1.25nan.mp3", "1.26nan.mp3",
            "1.30nv.mp3", "1.31nv.mp3", "1.32nv.mp3",
            "1.33nv.mp3", "1.34nv.mp3", "1.35nv.mp3",
            "1.36nv.mp3" };

}
