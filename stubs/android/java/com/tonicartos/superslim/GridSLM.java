/*
 * A small stand-in for the SuperSLiM library (com.tonicartos:superslim), which is not served:
 * the grid section manager's id and layout params. Column count and width are kept only;
 * the two columns come from LayoutManager.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        private int numColumns;
        private int columnWidth;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                return (LayoutParams) source;
            }
            return new LayoutParams(source);
        }

        public void setNumColumns(int columns) {
            numColumns = columns;
        }

        public void setColumnWidth(int width) {
            columnWidth = width;
        }
    }
}
