/*
 * Client proxy for the IGoogleAuthService binder. Each method takes a parcel from k0(), writes the
 * callback binder first and then its arguments, and sends it with x1 under its own transaction
 * code: t2 1, E1 2, C3 3, s2 4, q3 6. The remote side has to read the arguments in this same
 * order. Results come back through the callback object rather than as a return value.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.common.api.internal.IStatusCallback;

public final class zzp extends zza implements IInterface {
    zzp(IBinder binder) {
        super(binder, "com.google.android.gms.auth.account.data.IGoogleAuthService");
    }

    public final void C3(zzk callback, String str) {
        Parcel parcel = k0();
        zzc.d(parcel, callback);
        parcel.writeString(str);
        x1(3, parcel);
    }

    public final void E1(IStatusCallback statusCallback, zzbw request) {
        Parcel parcel = k0();
        zzc.d(parcel, statusCallback);
        zzc.c(parcel, request);
        x1(2, parcel);
    }

    public final void q3(zzk callback, Account account) {
        Parcel parcel = k0();
        zzc.d(parcel, callback);
        zzc.c(parcel, account);
        x1(6, parcel);
    }

    public final void s2(zzm callback, AccountChangeEventsRequest accountChangeEventsRequest) {
        Parcel parcel = k0();
        zzc.d(parcel, callback);
        zzc.c(parcel, accountChangeEventsRequest);
        x1(4, parcel);
    }

    /**
     * Write order is callback, account, string, then bundle, and the call is sent under code 1.
     */
    public final void t2(zzo callback, Account account, String str, Bundle bundle) {
        Parcel parcel = k0();
        zzc.d(parcel, callback);
        zzc.c(parcel, account);
        parcel.writeString(str);
        zzc.c(parcel, bundle);
        x1(1, parcel);
    }
}
