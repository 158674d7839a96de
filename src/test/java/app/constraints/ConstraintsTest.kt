/*
 * Robolectric checks of two constraint helpers. A ReferencedViewsHelper subclass must pass its own
 * visibility and elevation on to the views it references, both at layout and again when either
 * property changes. ConstraintAttributes.readAttributes must store each motion attribute in the
 * field the assertions read. Helper only makes the abstract class instantiable, so its layout step
 * does nothing.
 */
package app.constraints

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.core.widgets.VirtualLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConstraintsTest {
    class Helper(c: Context, a: AttributeSet) : ReferencedViewsHelper(c, a) {
        override fun applyToLayout(widget: VirtualLayout, width: Int, height: Int) {}
    }

    @Test
    fun helperPassesVisibilityAndElevation() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // These attributes are the helper's own; the referenced view gets its visibility and extra
        // elevation from them, not from its own values.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.visibility, "invisible")
            .addAttribute(android.R.attr.elevation, "4px").build()
        val layout = ConstraintLayout(activity)
        // The id lets referencedIds find the view. The starting translationZ of 2 shows that the
        // helper's elevation is added to the view's value, not set over it.
        val view = View(activity).apply { id = View.generateViewId(); translationZ = 2f }
        val helper = Helper(activity, attrs)
        helper.referencedIds = intArrayOf(view.id)
        layout.addView(view)
        layout.addView(helper)
        activity.setContentView(layout)
        assertEquals(View.INVISIBLE, view.visibility)
        // The asserted numbers show the elevation added to the view's current translationZ on each
        // pass: 2 + 4 = 6 at layout, another 4 on the visibility change gives 10, and setting the
        // elevation to 1 then gives 11.
        assertEquals(6f, view.translationZ, 0f)
        helper.visibility = View.GONE
        assertEquals(View.GONE, view.visibility)
        assertEquals(10f, view.translationZ, 0f)
        helper.elevation = 1f
        assertEquals(11f, view.translationZ, 0f)
    }

    @Test
    fun readAttributesFillsMappedFields() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.motionPathRotate, "45")
            .addAttribute(R.attr.pathMotionArc, "flip")
            .addAttribute(R.attr.transitionEasing, "decelerate")
            .addAttribute(R.attr.animateRelativeTo, "@android:id/text1")
            .addAttribute(R.attr.animateCircleAngleTo, "clockwise")
            .addAttribute(R.attr.motionStagger, "1.5")
            .addAttribute(R.attr.quantizeMotionSteps, "7")
            .addAttribute(R.attr.quantizeMotionPhase, "0.25")
            .addAttribute(R.attr.quantizeMotionInterpolator, "@android:interpolator/linear").build()
        // Enum values arrive as integers (flip as 3, clockwise as 2) and references arrive as
        // resource ids; transitionEasing is read, but no field for it is checked.
        val c = ConstraintAttributes()
        c.readAttributes(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(45f, c.horizontalBias, 0f)
        assertEquals(3, c.targetId)
        assertEquals(android.R.id.text1, c.dimensionRatioSide)
        assertEquals(2, c.visibilityMode)
        assertEquals(1.5f, c.circleAngle, 0f)
        assertEquals(7, c.pivotIndex)
        assertEquals(0.25f, c.verticalBias, 0f)
        assertEquals(android.R.interpolator.linear, c.referenceId)
    }
}
