package app.constraints;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Helper that can pass its own visibility and elevation on to the views it references.
 */
public abstract class ReferencedViewsHelper extends z.b_2 {

    /**
     * These flags are set by the mere presence of the attribute in the layout. Its value is not
     * read.
     */
    public boolean applyVisibility;
    public boolean applyElevation;

    @Override
    public final void e(ConstraintLayout container) {
        d(container);
    }

    @Override
    public void g(AttributeSet attrs) {
        // The base class reads its own attributes first.
        super.g(attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, z.q_2.b);
            int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                // Visibility attribute
                if (attr == 6) {
                    applyVisibility = true;
                // Elevation attribute
                } else if (attr == 22) {
                    applyElevation = true;
                }
            }
            typedArray.recycle();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Apply visibility and elevation to the referenced views
        if (applyVisibility || applyElevation) {
            ViewParent viewParent = getParent();
            // Nothing is applied unless the direct parent is a ConstraintLayout.
            if (viewParent instanceof ConstraintLayout) {
                ConstraintLayout container = (ConstraintLayout) viewParent;
                int visibility = getVisibility();
                float elevation = this.getElevation();
                for (int i = 0; i < o; i++) {
                    final int id = n[i];
                    View view = (View) container.n.get(id);
                    // Ids that have no matching child are skipped.
                    if (view != null) {
                        if (applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Only a positive elevation is applied. It adds to the view's current Z
                        // rather than replacing it, so a view at 2 with a helper elevation of 4
                        // ends at 6.
                        if (applyElevation && elevation > 0) {
                            // Elevation is added as translation Z.
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        // The new value is stored first. d is only called while the helper sits in a
        // ConstraintLayout.
        super.setElevation(elevation);
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ConstraintLayout) {
            ConstraintLayout container = (ConstraintLayout) viewParent;
            d(container);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The new value is stored first. d is only called while the helper sits in a
        // ConstraintLayout.
        super.setVisibility(visibility);
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ConstraintLayout) {
            ConstraintLayout container = (ConstraintLayout) viewParent;
            d(container);
        }
    }

    public abstract void applyToLayout(w.h_2 widget, int width, int height);

    protected ReferencedViewsHelper() {
        super(null);
    }
}
