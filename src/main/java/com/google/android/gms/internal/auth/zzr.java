/*
 * Runs as a RemoteCall by casting client to x0_2 and its I() result to zzp, then calling q3 with
 * account a and an a_2 callback that wraps the TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzr implements RemoteCall {
    public Account a;

    @Override
    public final void a(Object client, Object source) {
        Account account = this.a;
        ((zzp) ((x0_2) client).I()).q3(new a_2(null, (TaskCompletionSource) source), account);
    }
}
