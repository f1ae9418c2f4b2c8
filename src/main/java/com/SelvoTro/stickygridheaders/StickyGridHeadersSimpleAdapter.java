package com.SelvoTro.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyGridHeadersGridView: the items of one group follow each other and share a
 * header id; the grid puts the group's header view above them.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * @return the id of the group that the item at this position belongs to
     */
    long getHeaderId(int position);

    /**
     * @return the header view of the group that the item at this position belongs to
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
