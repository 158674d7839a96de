package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.graphics.drawable.Drawable
import android.os.VibrationEffect
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.graphics.drawable.DrawableCompat
import app.draft.AnimatorUpdater
import com.pelvevan.dota.topdraft.R

val argbEvaluator: ArgbEvaluator = MiscUtils.argbEvaluator

/** The short tick of a mode change. */
@RequiresApi(26)
fun vibrationEffect(): VibrationEffect = VibrationEffect.createOneShot(6L, VibrationEffect.DEFAULT_AMPLITUDE)

fun Drawable.wrap(): Drawable = DrawableCompat.wrap(this)

/** View fades and the task colour (Kotlin-callable with named arguments). */
object UiUtils {
    /** Fades [from] out (then gone) and [to] in. */
    fun swapFade(from: View, to: View) {
        if (to.visibility != View.VISIBLE) to.alpha = 0f
        to.visibility = View.VISIBLE
        fade(to, 250L, to.alpha, 1f)
        fade(from, 250L, from.alpha, 0f).addListener(object : AnimatorListenerAdapter() {
            var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) from.visibility = View.GONE
            }
        })
    }

    /** Fades [view] out and back in, so content changed meanwhile shows as it returns. */
    fun fadeOut(view: View, duration: Long) {
        fade(view, duration, view.alpha, 0f, 1f)
    }

    /** Sets the colour of the activity's entry in the recent tasks. */
    fun setTaskColor(activity: Activity, label: String, color: Int) {
        @Suppress("DEPRECATION")
        activity.setTaskDescription(ActivityManager.TaskDescription(label, null, color))
    }

    /** Animates the view's alpha; a new fade of the same view cancels the running one. */
    private fun fade(view: View, duration: Long, vararg values: Float): ValueAnimator {
        (view.getTag(R.id.fade_animator) as? Animator)?.cancel()
        return ValueAnimator.ofFloat(*values).apply {
            this.duration = duration
            addUpdateListener(AnimatorUpdater(2, view))
            view.setTag(R.id.fade_animator, this)
            start()
        }
    }
}
