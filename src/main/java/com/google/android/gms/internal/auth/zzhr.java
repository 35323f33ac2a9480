/*
 * Subclass of zzet whose two constructors both pass zzhs.zzb up; the w0_2 argument is ignored.
 */
package com.google.android.gms.internal.auth;

public final class zzhr extends zzet implements zzfy {
    zzhr(w0_2 unused) {
        super(zzhs.zzb);
    }

    private zzhr() {
        super(zzhs.zzb);
    }
}
