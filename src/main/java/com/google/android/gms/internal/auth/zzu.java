/*
 * Runs as a RemoteCall by casting client to x0_2 and its I() result to zzp, then calling s2 with
 * request a and a C0_2 that wraps the TaskCompletionSource. The results arrive through that
 * callback's zzm O4 method.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {
    public AccountChangeEventsRequest a;

    @Override
    public final void a(Object client, Object source) {
        AccountChangeEventsRequest accountChangeEventsRequest = this.a;
        ((zzp) ((x0_2) client).I()).s2(new C0_2(null, (TaskCompletionSource) source), accountChangeEventsRequest);
    }
}
