/*
 * Base for ConstraintLayout helpers that push their own visibility and elevation onto the views
 * they reference. While inflating, init records whether the XML specified android:visibility or
 * android:elevation, and only those properties are later copied. The copy happens on attach to a
 * window: the helper walks the referenced ids inherited from ConstraintHelper and looks each one
 * up in the parent ConstraintLayout. setVisibility and setElevation also call applyLayoutFeatures
 * on the parent after each change. Subclasses supply applyToLayout for the underlying
 * VirtualLayout.
 */
package app.constraints;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.core.widgets.VirtualLayout;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

/**
 * Helper that can pass its own visibility and elevation on to the views it references.
 */
public abstract class ReferencedViewsHelper extends ConstraintHelper {

    /**
     * Set only by init, when the XML gives the attribute; the attribute's value itself is not
     * checked here.
     */
    public boolean applyVisibility;
    public boolean applyElevation;

    @Override
    public final void applyLayoutFeaturesInConstraintSet(ConstraintLayout container) {
        applyLayoutFeatures(container);
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            // A null attrs, as when the helper is built in code, leaves both flags false.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                // Visibility attribute
                if (attr == R.styleable.ConstraintLayout_Layout_android_visibility) {
                    applyVisibility = true;
                // Elevation attribute
                } else if (attr == R.styleable.ConstraintLayout_Layout_android_elevation) {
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
            // Referenced ids are resolved only against a ConstraintLayout parent; any other parent
            // skips the copy entirely.
            if (viewParent instanceof ConstraintLayout) {
                ConstraintLayout container = (ConstraintLayout) viewParent;
                int visibility = getVisibility();
                float elevation = this.getElevation();
                // Only the first mCount entries of mIds are used. Ids with no matching view in the
                // container are skipped.
                for (int i = 0; i < mCount; i++) {
                    final int id = mIds[i];
                    View view = (View) container.getViewById(id);
                    if (view != null) {
                        if (applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // A zero or negative elevation leaves translation Z untouched. With
                        // elevation 4 and a view already at translation Z 2, the view ends at 6.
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
        // The new value is stored first. applyLayoutFeatures is only called while the helper sits
        // in a ConstraintLayout.
        super.setElevation(elevation);
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ConstraintLayout) {
            ConstraintLayout container = (ConstraintLayout) viewParent;
            applyLayoutFeatures(container);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The new value is stored first. applyLayoutFeatures is only called while the helper sits
        // in a ConstraintLayout.
        super.setVisibility(visibility);
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ConstraintLayout) {
            ConstraintLayout container = (ConstraintLayout) viewParent;
            applyLayoutFeatures(container);
        }
    }

    public abstract void applyToLayout(VirtualLayout widget, int width, int height);

    /**
     * Passes a null context to the superclass constructor.
     */
    protected ReferencedViewsHelper() {
        super(null);
    }

    protected ReferencedViewsHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
