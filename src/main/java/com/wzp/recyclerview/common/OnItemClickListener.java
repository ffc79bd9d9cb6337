/*
 * WZPRecyclerViewCommonAdapter calls this with the adapter position of the tapped row.
 */
package com.wzp.recyclerview.common;

public interface OnItemClickListener {
    void onItemClick(int position);
}
