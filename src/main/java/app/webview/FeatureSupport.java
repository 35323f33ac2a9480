package app.webview;

import app.webview.compat.WebViewFeatureFlags;

/**
 * Convenience class to check support for webview features. */
public abstract class FeatureSupport {

    /**
     * Determines whether a webview feature is supported explicitly by this webview implementation.
     *
     * @param featureName name of the feature
     * @return whether this feature is supported
     */
    public static boolean isFeatureSupported(final String featureName) {
        // Feature names are checked by the feature flag table, so an unknown name is resolved
        // there, not here.
        return WebViewFeatureFlags.isFeatureSupported(featureName);
    }
}
