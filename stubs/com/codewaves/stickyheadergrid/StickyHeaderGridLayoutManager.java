// Small working replacement for a sectioned grid layout manager library that is not served: a
// grid in which each section's header takes a whole row. Headers scroll with their items.
package com.codewaves.stickyheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {
    private RecyclerView.Adapter mAdapter;
    private int mHeaderBottomOverlapMargin;

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean header = mAdapter != null && mAdapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER;
                return header ? getSpanCount() : 1;
            }
        });
    }

    public void setHeaderBottomOverlapMargin(int margin) {
        mHeaderBottomOverlapMargin = margin;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        mAdapter = newAdapter;
    }
}
