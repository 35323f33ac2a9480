package app.sessions;

import L3.u_2;

/**
 * Source of configuration values for sessions.
 */
public abstract interface SessionConfigSource {

    /**
     * Sources with nothing to fetch can delegate to Defaults.loadDefaults, as
     * MetadataSessionConfigs does.
     */
    Object loadDefaults(O3.d_2 continuation);

    Boolean getSessionEnabled();
    Double getSamplingRate();
    h4.a_2 getRestartTimeout();

    public abstract class Defaults {

        // nothing to load; completes right away
        public static Object loadDefaults(SessionConfigSource source, O3.d_2 continuation) {
            return u_2.a;
        }

    }

}
