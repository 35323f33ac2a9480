/*
 * Holds one snapshot of session settings plus cache bookkeeping, each field nullable to mean
 * unset. The fields are fixed at construction, and equals, hashCode and toString all walk the same
 * five fields in the same order, so two snapshots with equal values compare and hash alike.
 */
package app.sessions;

import kotlin.jvm.internal.Intrinsics;

public final class SessionConfigs {
    private final Integer cacheDuration;
    private final Long cacheUpdatedTime;
    private final Boolean sessionEnabled;
    private final Integer restartTimeout;
    private final Double samplingRate;

    /**
     * Stores the arguments as given with no range check, so, for example, a negative
     * restartTimeout or a sampling rate above 1 is kept.
     */
    public SessionConfigs(Boolean sessionEnabled, Double samplingRate, Integer restartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
        this.sessionEnabled = sessionEnabled;
        this.samplingRate = samplingRate;
        this.restartTimeout = restartTimeout;
        this.cacheDuration = cacheDuration;
        this.cacheUpdatedTime = cacheUpdatedTime;
    }

    public final Integer getCacheDuration() {
        return this.cacheDuration;
    }

    public final Long getCacheUpdatedTime() {
        return this.cacheUpdatedTime;
    }

    public final Boolean getSessionEnabled() {
        return this.sessionEnabled;
    }

    public final Integer getRestartTimeout() {
        return this.restartTimeout;
    }

    public final Double getSamplingRate() {
        return this.samplingRate;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SessionConfigs)) {
            return false;
        }
        SessionConfigs sessionConfigs = (SessionConfigs)object;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the Double
        // field follows Double.equals: NaN matches NaN, while 0.0 and -0.0 differ.
        if (!Intrinsics.areEqual(this.sessionEnabled, sessionConfigs.sessionEnabled)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.samplingRate, sessionConfigs.samplingRate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.restartTimeout, sessionConfigs.restartTimeout)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cacheDuration, sessionConfigs.cacheDuration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cacheUpdatedTime, sessionConfigs.cacheUpdatedTime)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Boolean sessionEnabled = this.sessionEnabled;
        // A null field adds 0. Example: sessionEnabled TRUE (hash 1231) with all else null gives
        // 1231*31 = 38161, then 1182991, 36672721 and 1136854351; larger sums wrap around in int
        // arithmetic.
        int result = (sessionEnabled == null ? 0 : sessionEnabled.hashCode()) * 31;
        Double samplingRate = this.samplingRate;
        result = (result + (samplingRate == null ? 0 : samplingRate.hashCode())) * 31;
        Integer restartTimeout = this.restartTimeout;
        result = (result + (restartTimeout == null ? 0 : restartTimeout.hashCode())) * 31;
        Integer cacheDuration = this.cacheDuration;
        result = (result + (cacheDuration == null ? 0 : cacheDuration.hashCode())) * 31;
        Long cacheUpdatedTime = this.cacheUpdatedTime;
        return result + (cacheUpdatedTime != null ? cacheUpdatedTime.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("SessionConfigs(sessionEnabled=");
        sb.append(this.sessionEnabled);

        // samplingRate is labelled sessionSamplingRate and restartTimeout sessionRestartTimeout,
        // so log lines don't match the getter names; null fields print as the text null.
        sb.append(", sessionSamplingRate=");
        sb.append(this.samplingRate);

        sb.append(", sessionRestartTimeout=");
        sb.append(this.restartTimeout);

        sb.append(", cacheDuration=");
        sb.append(this.cacheDuration);

        sb.append(", cacheUpdatedTime=");
        sb.append(this.cacheUpdatedTime);

        sb.append(')');

        return sb.toString();
    }
}
