/*
 * Holds a layout identifier as a compile-time constant, inlined wherever it is read.
 */
package app.resources2;

public abstract class LayoutIds {
    public static final int layoutId = 2130969673;
}
