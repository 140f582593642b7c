// Small working replacement for a sectioned grid adapter library that is not served: a
// RecyclerView adapter over sections, each section's header followed by its items.
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    /**
     * Adapter position of the section's header; its items follow it.
     */
    private int getSectionStart(int section) {
        int start = 0;
        for (int i = 0; i < section; i++)
            start += 1 + getSectionItemCount(i);
        return start;
    }

    /**
     * Section that holds the adapter position, or -1 for a position past the end.
     */
    public int getAdapterPositionSection(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += 1 + getSectionItemCount(section);
            if (position < start)
                return section;
        }
        return -1;
    }

    /**
     * Offset of the position among the section's items; -1 for the section's header.
     */
    public int getItemSectionOffset(int section, int position) {
        return position - getSectionStart(section) - 1;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getSectionStart(getSectionCount());
    }

    @Override
    public int getItemViewType(int position) {
        int section = getAdapterPositionSection(position);
        return getItemSectionOffset(section, position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER)
            return onCreateHeaderViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        int offset = getItemSectionOffset(section, position);
        if (offset < 0)
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        else
            onBindItemViewHolder((ItemViewHolder) holder, section, offset);
    }
}
