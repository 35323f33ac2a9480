package com.google.android.gms.internal.auth;

/**
 * Cloneable extension of zzfy that adds M(), returning a zzfx.
 */
public interface zzfw extends Cloneable, zzfy {
    zzfx M();
}
