/*
 * Draws a white stroked icon centred in its bounds: a check mark when currentState is true,
 * otherwise a diagonal stroke with a short upright tick at its lower end. progress rotates the
 * drawing from -90 degrees at 0 to upright at 1, and updateProgress turns the same progress into
 * paint alpha.
 */
package drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.draft.AnimatorUpdater

/**
 * The edit button's icon: a pencil outside edit mode, a check mark in it ([currentState]). [start]
 * turns and fades the new icon in as [progress] runs from 0 to 1.
 */
class EditButtonDrawable(context: Context) : Drawable() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 3 * context.resources.displayMetrics.density
    }
    /**
     * 24dp as whole pixels; at density 2.0 that is 48, reported as both the intrinsic width and
     * height.
     */
    private val size = (24 * context.resources.displayMetrics.density).toInt()
    private val path = Path()
    var progress = 1f
    var currentState = false
    var previousState = false

    fun start() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            addUpdateListener(AnimatorUpdater(1, this@EditButtonDrawable))
            start()
        }
    }

    /** Applies [progress] set from outside an animation. */
    fun updateProgress() {
        // A progress of 1 gives 255 (opaque), and 0.5 gives 127 after truncation.
        setAlpha((255 * progress).toInt())
    }

    override fun draw(canvas: Canvas) {
        // r is 30% of the shorter side: 48×48 bounds give r = 14.4, so the icon spans 28.8px.
        val r = minOf(bounds.width(), bounds.height()) * 0.3f
        val x = bounds.exactCenterX()
        val y = bounds.exactCenterY()
        path.reset()
        if (currentState) {
            path.moveTo(x - r, y)
            path.lineTo(x - r / 3, y + r * 2 / 3)
            path.lineTo(x + r, y - r * 2 / 3)
        } else {
            path.moveTo(x - r, y + r)
            path.lineTo(x + r, y - r)
            path.moveTo(x - r, y + r)
            path.lineTo(x - r, y + r / 2)
        }
        // save and restore keep the rotation from reaching whatever the canvas draws next; at
        // progress 0.5 the icon turns -45 degrees about the centre.
        canvas.save()
        canvas.rotate(90f * (progress - 1), x, y)
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = size

    override fun getIntrinsicHeight() = size
}
