/*
 * A RecyclerView subclass that adds no behavior; its three constructors forward to the
 * framework's, so it can be built in code or inflated from XML, with or without a default style.
 */
package com.wzp.recyclerview.headerAndFoot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WZPWrapRecyclerView extends RecyclerView {

    public WZPWrapRecyclerView(Context context) {
        super(context);
    }

    public WZPWrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WZPWrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
