/*
 * Runs as a RemoteCall by casting client to x0_2 and its I() result to zzp, then calling C3 with
 * string a and a B0_2 that wraps the TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzq implements RemoteCall {
    public String a;

    @Override
    public final void a(Object client, Object source) {
        String str = this.a;
        ((zzp) ((x0_2) client).I()).C3(new B0_2(null, (TaskCompletionSource) source), str);
    }
}
