package com.google.android.gms.internal.auth;

/**
 * Declares one method, L(), that returns a zzfx.
 */
public interface zzfy {
    zzfx L();
}
