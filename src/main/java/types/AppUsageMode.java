package types;

/**
 * What the app usage chart ranks the apps by.
 */
public enum AppUsageMode {
    APP_USAGE_TRAFFIC,
    APP_USAGE_TIME,
    APP_USAGE_SPEED
}
