/*
 * Runs as a RemoteCall by casting client to x0_2 and its I() result to zzp, then calling E1 with
 * request a and an A0_2 that wraps the TaskCompletionSource as the status callback.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzt implements RemoteCall {
    public zzbw a;

    @Override
    public final void a(Object client, Object source) {
        zzbw request = this.a;
        ((zzp) ((x0_2) client).I()).E1(new A0_2(null, (TaskCompletionSource) source), request);
    }
}
