/*
 * Runs as a RemoteCall by casting client to x0_2 and its I() result to zzp, then calling t2 with a
 * z0_2 callback that wraps the TaskCompletionSource. The fields are passed as account a, string b,
 * then bundle c, which is not the order they are declared in.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzs implements RemoteCall {
    public Account a;
    public Bundle c;
    public String b;

    @Override
    public final void a(Object client, Object source) {
        Account account = this.a;
        String str = this.b;
        Bundle bundle = this.c;
        ((zzp) ((x0_2) client).I()).t2(new z0_2(null, (TaskCompletionSource) source), account, str, bundle);
    }
}
