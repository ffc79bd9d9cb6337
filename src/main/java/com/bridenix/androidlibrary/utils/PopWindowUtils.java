/*
 * Builds a focusable popup window of the given width and height around a content view.
 */
package com.bridenix.androidlibrary.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopWindowUtils {

	/**
	 *
	 * @param lay
	 *            要弹出的東西
	 * @param w
	 *            寬度
	 * @param h
	 *            高度
	 * @return 返回一个PopupWindow对象
	 */
	public PopupWindow getPopWindow(View resourse, View lay, int w, int h) {
		PopupWindow popupWindow = null;
		popupWindow = new PopupWindow(lay);
		// A background drawable is set together with outside-touchable so that taps outside the
		// popup can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setHeight(h);
		popupWindow.setWidth(w);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		return popupWindow;
	}

}
