/*
 * Binder callback whose O4 receives the Status and AccountChangeEventsResponse produced for a
 * zzp.s2 request.
 */
package com.google.android.gms.internal.auth;

import android.os.IInterface;

import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.common.api.Status;

public interface zzm extends IInterface {
    void O4(Status status, AccountChangeEventsResponse accountChangeEventsResponse);
}
