/*
 * Makes a text view report the baseline of its last line, so baseline-aligned siblings line up
 * with the bottom line of wrapped text.
 */
package com.pelvevan.dota.topdraft.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Reports the baseline of the last line of text instead of the first one.
 */
public final class BaselineLastLineTextView extends AppCompatTextView {

    public BaselineLastLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override public int getBaseline() {
        Layout layout = getLayout();
        if (layout != null) {
            // super.getBaseline() is the first line's baseline plus the top offset, so subtracting
            // getLineBaseline(0) leaves that offset. With super 40 and a first-line baseline of 30
            // the offset is 10, and a last-line baseline of 78 then gives 88.
            int topPadding = super.getBaseline() - layout.getLineBaseline(0);
            return topPadding + layout.getLineBaseline(layout.getLineCount() - 1);
        } else {
            // There is no Layout before the text has been laid out, so the default first-line
            // baseline is returned.
            return super.getBaseline();
        }
    }

}
