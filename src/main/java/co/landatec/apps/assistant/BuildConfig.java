package co.landatec.apps.assistant;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
