/*
 * Top bar inflated from layout_top_bar, with a left image, a title and a right text. setup applies
 * a type, a title, an image and a right text in one call, and the base activity attaches the click
 * listeners.
 */
package com.bridenix.smartapp.common.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.smartapp.R;

/**
 * The bar above each screen: a title, with a left image under the word 返回 (back) and a right text
 * as the type says.
 */
public class TopLayoutWidget extends FrameLayout {
    public static final int DEFAULT = 0;
    public static final int LEFT_IMAGE = 1;
    public static final int LEFT_IMAGE_AND_RIGHT_TEXT = 2;

    private final ImageView left;
    private final TextView title;
    private final TextView right;

    public TopLayoutWidget(Context context) {
        super(context);
        inflate(context, R.layout.layout_top_bar, this);
        left = (ImageView) findViewById(R.id.top_bar_left);
        title = (TextView) findViewById(R.id.top_bar_title);
        right = (TextView) findViewById(R.id.top_bar_right_text);
    }

    public void setup(int type, String titleText, int leftImage, String rightText) {
        // The base activity adds the bar as GONE, so it stays hidden until setup runs.
        setVisibility(VISIBLE);
        title.setText(titleText);
        ((View) left.getParent()).setVisibility(type == DEFAULT ? INVISIBLE : VISIBLE);
        // 0 leaves the image from the layout in place.
        if (leftImage != 0) {
            left.setImageResource(leftImage);
        }
        // The right text shows only for LEFT_IMAGE_AND_RIGHT_TEXT, but its text is set either way;
        // null shows as empty.
        right.setVisibility(type == LEFT_IMAGE_AND_RIGHT_TEXT ? VISIBLE : GONE);
        right.setText(rightText);
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
