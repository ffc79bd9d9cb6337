package com.bridenix.androidlibrary.ui.widget.marqueen.util;

import android.view.View;

/** 
 * @param <V> 传递进来的View
 * @param <E> 传递进来的model
 *
 * 轮播控件所使用
 */
public interface OnItemClickListener<V extends View,E> {
	/**
	 * Called with the clicked view, the model bound to it and that item's position.
	 */
	void onItemClickListener(V view, E object, int position);

}
