package jp.co.velsavex.ChineseFood;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
