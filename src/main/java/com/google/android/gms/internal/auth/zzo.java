/*
 * Binder callback interface that receives a Status and a Bundle through m0; zzp.t2 takes it as its
 * callback.
 */
package com.google.android.gms.internal.auth;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface zzo extends IInterface {
    void m0(Status status, Bundle bundle);
}
