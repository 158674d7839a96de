package app.draft

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import com.pelvevan.dota.topdraft.activity.main.MainActivity

/** Applies an animated colour: [kind] 0 to the toolbar, 1 to the edit button, 2 to the status bar. */
class ColorAnimatorUpdater(val activity: MainActivity, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        when (kind) {
            0 -> activity.binding.toolbar.setBackgroundColor(color)
            1 -> activity.binding.fab.setSupportBackgroundTintList(ColorStateList.valueOf(color))
            else -> activity.window.statusBarColor = color
        }
    }
}
