/*
 * Stores a growable sequence of (int tag, Object value) pairs in the parallel arrays b and c, with
 * a giving how many slots are in use. h appends one pair, b appends another instance's pairs in
 * place, and c builds a new instance from two. Writes go through e(), which throws once f() has
 * cleared d. The shared empty instance from a() is created with d false, so it can't be written
 * to. equals and hashCode consider only the first a slots, in order, so the same pairs in a
 * different order are not equal.
 */
package com.google.android.gms.internal.auth;

import java.util.Arrays;

public final class zzha {
    /**
     * Shared empty instance created frozen; appending to it throws.
     */
    private static final zzha e = new zzha(0, new int[0], new Object[0], false);
    // number of stored entries
    private int a;
    // tags of the stored entries
    private int[] b;
    // values of the stored entries
    private Object[] c;
    // whether entries may still be added
    private boolean d;

    private zzha(int size, int[] tags, Object[] values, boolean mutable) {
        this.a = size;
        this.b = tags;
        this.c = values;
        this.d = mutable;
    }

    private zzha() {
        this(0, new int[8], new Object[8], true);
    }

    public static zzha a() {
        return e;
    }

    /**
     * Neither input changes. Example: first holds 2 pairs in arrays of length 8 and second holds
     * 3, so Arrays.copyOf truncates first's arrays to length 5 and second's pairs fill slots 2 to
     * 4.
     */
    static zzha c(zzha first, zzha second) {
        int size = first.a + second.a;
        int[] tags = Arrays.copyOf(first.b, size);
        System.arraycopy(second.b, 0, tags, first.a, second.a);
        Object[] values = Arrays.copyOf(first.c, size);
        System.arraycopy(second.c, 0, values, first.a, second.a);
        return new zzha(size, tags, values, true);
    }

    static zzha d() {
        return new zzha(0, new int[8], new Object[8], true);
    }

    /**
     * Grows both arrays to the larger of the requested capacity and 1.5 times the count, with a
     * floor of 8. Example: 10 pairs in arrays of length 10 with 11 requested gives grown = 15,
     * which is at least 11, so both arrays become length 15.
     */
    private final void i(int capacity) {
        if (capacity > this.b.length) {
            int count = this.a;
            int grown = count + (count / 2);
            if (grown >= capacity) {
                capacity = grown;
            }
            if (capacity < 8) {
                capacity = 8;
            }
            this.b = Arrays.copyOf(this.b, capacity);
            this.c = Arrays.copyOf(this.c, capacity);
        }
    }

    final zzha b(zzha other) {
        // Any instance with no pairs equals e, so merging one returns this untouched, even when
        // this is frozen, because the check comes before e().
        if (other.equals(e)) {
            return this;
        }
        e();
        int size = this.a + other.a;
        i(size);
        System.arraycopy(other.b, 0, this.b, this.a, other.a);
        System.arraycopy(other.c, 0, this.c, this.a, other.a);
        this.a = size;
        return this;
    }

    final void e() {
        if (!this.d) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof zzha)) {
            return false;
        }
        zzha other = (zzha) obj;
        int size = this.a;
        if (size != other.a) {
            return false;
        }
        int[] tags = this.b;
        int[] otherTags = other.b;
        // Tags are compared first because int comparison is cheaper than calling equals on the
        // values.
        for (int index = 0; index < size; index++) {
            if (tags[index] != otherTags[index]) {
                return false;
            }
        }
        Object[] values = this.c;
        Object[] otherValues = other.c;
        int count = this.a;
        for (int index = 0; index < count; index++) {
            if (!values[index].equals(otherValues[index])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Freezes this instance; later calls to h, and to b with a non-empty argument, throw
     * UnsupportedOperationException.
     */
    public final void f() {
        if (this.d) {
            this.d = false;
        }
    }

    final void g(StringBuilder sb, int indent) {
        for (int index = 0; index < this.a; index++) {
            // For each pair the tag, shifted right by three bits, is passed to N_2.b as a string
            // along with the value.
            N_2.b(sb, indent, String.valueOf(this.b[index] >>> 3), this.c[index]);
        }
    }

    final void h(int tag, Object value) {
        e();
        // Capacity is ensured before writing, so slot a always exists.
        i(this.a + 1);
        int[] tags = this.b;
        int size = this.a;
        tags[size] = tag;
        this.c[size] = value;
        this.a = size + 1;
    }

    @Override
    public final int hashCode() {
        int size = this.a;
        // The seed is 17 * 31 = 527 plus the count; tags and values are then folded in order, so
        // reordered pairs hash differently.
        int seed = size + 527;
        int[] tags = this.b;
        int tagsHash = 17;
        for (int index = 0; index < size; index++) {
            tagsHash = (tagsHash * 31) + tags[index];
        }
        int partial = (seed * 31) + tagsHash;
        Object[] values = this.c;
        int valuesHash = 17;
        for (int index = 0; index < this.a; index++) {
            valuesHash = (valuesHash * 31) + values[index].hashCode();
        }
        return (partial * 31) + valuesHash;
    }
}
