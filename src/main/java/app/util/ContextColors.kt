/*
 * Loads a drawable resource by id through AppCompat's resource loader, which may return null.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object ContextColors {
    @JvmStatic
    fun drawable(context: Context, id: Int): Drawable? = AppCompatResources.getDrawable(context, id)
}
