/*
 * Sizes spacers and padding from window insets. Each time insets are dispatched,
 * onApplyWindowInsets sets the minimum height of a top spacer and a bottom spacer to the system
 * bar insets. It also copies the bottom inset into the bottom padding of two more views, then
 * consumes the insets. The InsetsViews holder for those views is built from this layout on the
 * first dispatch and reused afterwards.
 */
package com.pelvevan.dota.topdraft.activity.main;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.draft.InsetsViews;

import insets.InsetsUtils;

/**
 * Correctly sets insets for the views.
 */
public final class MainActivityInsetsLinearLayout extends LinearLayout {

    /**
     * Stays null until the first onApplyWindowInsets call, which builds it and keeps it for every
     * later dispatch.
     */
    public InsetsViews insetViews;

    public MainActivityInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        InsetsViews views = this.insetViews;
        if (views == null) {
            views = new InsetsViews(this);
            this.insetViews = views;
        }
        int top;
        // API 30 and later read the top system bar inset through the typed Insets API, and older
        // releases use the deprecated getter.
        if (Build.VERSION.SDK_INT >= 30) {
            top = insets.getInsets(
                    WindowInsets.Type.systemBars())
                    .top;
        } else {
            top = insets.getSystemWindowInsetTop();
        }
        views.topSpacer.setMinimumHeight(top);
        views.bottomSpacer.setMinimumHeight(InsetsUtils.getBottomInset(insets));
        View firstPadded = views.firstPaddedView;
        int firstBottom = InsetsUtils.getBottomInset(insets);
        // Only the bottom padding is replaced and the other three sides keep their values, so
        // repeated dispatches overwrite the padding rather than add to it.
        firstPadded.setPadding(firstPadded.getPaddingLeft(), firstPadded.getPaddingTop(), firstPadded.getPaddingRight(), firstBottom);
        View secondPadded = views.secondPaddedView;
        int secondBottom = InsetsUtils.getBottomInset(insets);
        secondPadded.setPadding(secondPadded.getPaddingLeft(), secondPadded.getPaddingTop(), secondPadded.getPaddingRight(), secondBottom);
        WindowInsets consumed;
        // Returning consumed insets keeps children from receiving the same bar insets again, so
        // the spacers and padding set above are the only place they apply.
        if (Build.VERSION.SDK_INT >= 30) {
            consumed = WindowInsets.CONSUMED;
        } else {
            consumed = insets.consumeSystemWindowInsets();
        }
        return consumed;
    }
}
