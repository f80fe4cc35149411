package bribebex.chordbooklite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
