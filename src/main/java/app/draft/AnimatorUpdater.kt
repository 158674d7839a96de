/*
 * On every frame the animator's current value goes to the target: kind 0 reads it as an Int card
 * colour, and kind 1 and all other kinds read it as a Float. A target of the wrong type for its
 * kind throws ClassCastException.
 */
package app.draft

import android.animation.ValueAnimator

/** Applies an animated value to [target]; [kind] selects which target type and property. */
class AnimatorUpdater(
  val kind: Int,
  val target: Any,
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    when (kind) {
      0 -> {
        val banner = target as UpdateBanner
        banner.card.setCardBackgroundColor(animator.animatedValue as Int)
      }
      1 -> {
        val drawableTarget = target as drawable.EditButtonDrawable
        val value = animator.animatedValue as Float
        // For example, 0.5f gives alpha 127, since toInt truncates 127.5.
        drawableTarget.setAlpha((255.0f * value).toInt())
        drawableTarget.progress = value
      }
      else -> {
        val iconTarget = target as android.view.View
        val value = animator.animatedValue as Float
        iconTarget.setAlpha(value)
      }
    }
  }
}
