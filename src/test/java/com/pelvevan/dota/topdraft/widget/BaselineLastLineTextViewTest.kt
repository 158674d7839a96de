/*
 * Checks that BaselineLastLineTextView reports the baseline of its last line: a three-line text,
 * measured at most 400 px wide and laid out, must give paddingTop plus the baseline of line index
 * 2.
 */
package com.pelvevan.dota.topdraft.widget

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaselineLastLineTextViewTest {
    @Test
    fun baselineIsTheLastLines() {
        val view = BaselineLastLineTextView(RuntimeEnvironment.getApplication(), null)
        view.text = "one\ntwo\nthree"
        val spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val layout = view.layout
        assertEquals(3, layout.lineCount)
        assertEquals(view.paddingTop + layout.getLineBaseline(2), view.baseline)
    }
}
