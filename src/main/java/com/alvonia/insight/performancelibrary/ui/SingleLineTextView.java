/*
 * Single-line text view that ends with an ellipsis and, on each measure, shrinks its text size by
 * one pixel and measures again while the last line is still ellipsized.
 */
package com.alvonia.insight.performancelibrary.ui;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineTextView extends AppCompatTextView {

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Layout layout = getLayout();
        if (layout != null) {
            final int lines = layout.getLineCount();
            if(lines > 0){
                // Shrink the text until it is no longer ellipsized, but not below 1 px
                if(layout.getEllipsisCount(lines-1) > 0 && getTextSize() > 1) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
                    // Re-measuring runs onMeasure again, so each pass cuts one more pixel until
                    // the text fits or the size reaches 1 px; 14 px text that fits at 12 px takes
                    // two extra passes.
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

}
