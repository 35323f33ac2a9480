/*
 * Binder stub for the IGetAccountChangeEventsCallback descriptor. Transaction code 2 is turned
 * into a call to O4, and any other code returns false.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;

import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.common.api.Status;

public abstract class zzl extends zzb implements zzm {
    public zzl() {
        super("com.google.android.gms.auth.account.data.IGetAccountChangeEventsCallback");
    }

    @Override
    protected final boolean k0(int code, Parcel data, Parcel reply, int flags) {
        if (code != 2) {
            return false;
        }
        // The Status must be read before the response because the parcel is read in the order the
        // sender wrote it.
        Status status = (Status) zzc.a(data, Status.CREATOR);
        AccountChangeEventsResponse accountChangeEventsResponse = (AccountChangeEventsResponse) zzc.a(data, AccountChangeEventsResponse.CREATOR);
        zzc.b(data);
        O4(status, accountChangeEventsResponse);
        return true;
    }
}
