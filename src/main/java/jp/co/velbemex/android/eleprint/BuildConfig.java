package jp.co.velbemex.android.eleprint;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
