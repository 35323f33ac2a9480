/*
 * Reads the session settings from the app's manifest metadata once, in the constructor, and
 * answers every getter from that stored bundle. Each getter returns null when its key is missing,
 * so a caller can tell an unset value from false or zero. Loading defaults does no work here.
 */
package app.sessions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Session configuration values set in the application's manifest metadata, if present.
 *
 * Without metadata an empty bundle is used, so every value reads as unset.
 */
public final class MetadataSessionConfigs implements SessionConfigSource  {
    private static final Companion Companion = new Companion(null);
    private final Bundle metaData;

    /**
     * Asking for the app's own package with GET_META_DATA is what fills ApplicationInfo.metaData;
     * without that flag the bundle is not loaded.
     */
    public MetadataSessionConfigs(Context context) {
        try {
            Bundle appMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            this.metaData = appMetaData == null ? Bundle.EMPTY : appMetaData;
        } catch (Throwable e) {
            // Putting throw before the call tells the compiler the constructor ends here, which
            // keeps the final field definitely assigned; the caught exception itself, such as
            // NameNotFoundException, is what propagates.
            throw sneakyThrow(e);
        }
    }

    @Override
    public Boolean getSessionEnabled() {
        Boolean value = null;
        // The key is checked first because getBoolean would report a missing key as false.
        if (this.metaData.containsKey("firebase_sessions_enabled")) {
            value = Boolean.valueOf(this.metaData.getBoolean("firebase_sessions_enabled"));
        }
        return value;
    }

    @Override
    public Double getSamplingRate() {
        Double value = null;
        if (this.metaData.containsKey("firebase_sessions_sampling_rate")) {
            value = Double.valueOf(this.metaData.getDouble("firebase_sessions_sampling_rate"));
        }
        return value;
    }

    @Override
    public h4.a_2 getRestartTimeout() {
        h4.a_2 timeout = null;
        if (this.metaData.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // the metadata holds the timeout in seconds
            timeout = h4.a_2.b(h4.c_2.h(this.metaData.getInt("firebase_sessions_sessions_restart_timeout"), h4.d_2.SECONDS));
        }
        return timeout;
    }

    @Override
    public Object loadDefaults(O3.d_2 continuation) {
        // Delegates to the shared default in SessionConfigSource, which returns at once and never
        // uses the continuation.
        return SessionConfigSource.Defaults.loadDefaults(this, continuation);
    }

    // rethrows a checked exception (such as a missing package) without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static final class Companion {
        private Companion() {
        }

        public Companion(Y3.g_2 marker) {
            this();
        }
    }
}
