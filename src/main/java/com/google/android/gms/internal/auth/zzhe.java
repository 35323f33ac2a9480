/*
 * Gives a list view over a zzff delegate. size, get and H1 forward to the delegate. get casts it
 * to zzfe. Iteration goes through m0_2 and l0_2 built on this view, and L returns the view itself.
 * Add, set and remove are inherited from AbstractList and throw.
 */
package com.google.android.gms.internal.auth;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

@Deprecated
public final class zzhe extends AbstractList implements RandomAccess, zzff {
    private final zzff a;

    /**
     * Gives code in this package access to the wrapped delegate.
     */
    static zzff a(zzhe list) {
        return list.a;
    }

    @Override
    public final List H1() {
        return this.a.H1();
    }

    @Override
    public final zzff L() {
        return this;
    }

    @Override
    public final Object get(int index) {
        // Works only when the delegate is a zzfe; any other zzff causes a ClassCastException.
        return ((zzfe) this.a).get(index);
    }

    @Override
    public final Iterator iterator() {
        return new m0_2(this);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new l0_2(this, index);
    }

    @Override
    public final int size() {
        return this.a.size();
    }

    public zzhe(zzff delegate) {
        this.a = delegate;
    }
}
