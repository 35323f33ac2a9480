/*
 * A small stand-in for the SuperSLiM library (com.tonicartos:superslim), which is not served:
 * only the members the reminder grid calls. Sections are laid out by an androidx
 * GridLayoutManager of two columns whose header rows span the whole row.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends GridLayoutManager {
    private RecyclerView.Adapter adapter;

    public LayoutManager(Context context) {
        super(context, 2);
        // SuperSLiM marks headers in their layout; span sizes are needed before binding, so
        // here a header is an item of a non-zero view type, as the reminder adapter has it.
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean header = adapter != null && adapter.getItemViewType(position) != 0;
                return header ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter;
    }

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        private int sectionManager;
        private int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Stored only. Unlike SuperSLiM, neither value changes the layout.
         */
        public void setSlm(int id) {
            sectionManager = id;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }
    }
}
