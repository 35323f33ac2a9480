/*
 * Exposes WebView features that go through the support-library boundary. Each gated call first
 * checks its feature flag and throws the shared unsupported-operation exception when the flag
 * reports no support. Per-WebView calls wrap a new provider boundary for that WebView in a
 * WebViewAdapter, while isMultiProcessEnabled asks the factory's statics object instead.
 * getCurrentWebViewPackage has no flag check and defers to PackageInfoHelper.
 */
package app.webview;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import app.webview.compat.PackageInfoHelper;
import app.webview.compat.ProviderBoundary;
import app.webview.compat.ProviderFactory;
import app.webview.compat.WebViewAdapter;
import app.webview.compat.WebViewFeatureFlags;

/**
 * This class provides access to methods of {@link android.webkit.WebView} that are reached through
 * the support library boundary rather than the Android framework directly.
 */
public abstract class WebViewSupport {

    public static void addWebMessageListener(WebView webview, String jsObjectName, Set allowedOriginRules, PostMessageListener listener) {
        if (!WebViewFeatureFlags.WEB_MESSAGE_LISTENER.isSupported()) {
            throw WebViewFeatureFlags.getUnsupportedOperationException();
        } else {
            // toArray with a zero-length String array returns a new String array sized to the set.
            // An element that is not a String throws ArrayStoreException.
            getAdapter(webview).addWebMessageListener(jsObjectName, (String[]) allowedOriginRules.toArray(new String[0]), listener);
        }
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webview) {
        return getFactory().createWebView(webview);
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return PackageInfoHelper.getCurrentWebViewPackage();
    }

    private static ProviderBoundary getFactory() {
        return ProviderFactory.getProvider();
    }

    private static WebViewAdapter getAdapter(WebView webview) {
        // No adapter is cached; each call builds a new one around a new boundary object for the
        // given WebView.
        return new WebViewAdapter(createProvider(webview));
    }

    public static boolean isMultiProcessEnabled() {
        if (!WebViewFeatureFlags.MULTI_PROCESS.isSupported()) {
            throw WebViewFeatureFlags.getUnsupportedOperationException();
        } else {
            // This call takes no WebView, so it reads from the factory's statics rather than going
            // through an adapter.
            return getFactory().getStatics().isMultiProcessEnabled();
        }
    }

    /**
     * Guarded by the same feature flag as addWebMessageListener, so both are available or neither is.
     */
    public static void removeWebMessageListener(WebView webview, String jsObjectName) {
        if (!WebViewFeatureFlags.WEB_MESSAGE_LISTENER.isSupported()) {
            throw WebViewFeatureFlags.getUnsupportedOperationException();
        } else {
            getAdapter(webview).removeWebMessageListener(jsObjectName);
        }
    }

    public static void setAudioMuted(WebView webview, boolean muted) {
        if (!WebViewFeatureFlags.MUTE_AUDIO.isSupported()) {
            throw WebViewFeatureFlags.getUnsupportedOperationException();
        } else {
            getAdapter(webview).setAudioMuted(muted);
        }
    }

    public interface PostMessageListener {
        void onPostMessage(WebView webView, WebMessage message, Uri url, boolean isMainFrame, ReplyProxy replyProxy);
    }



    private static final Uri wildcardUri = Uri.parse("*");
    private static final Uri emptyUri = Uri.parse("");
}
