package insets

import android.os.Build
import android.view.WindowInsets

object InsetsUtils {
    /** The bottom inset of the system bars. */
    @JvmStatic
    fun getBottomInset(insets: WindowInsets): Int =
        if (Build.VERSION.SDK_INT >= 30) insets.getInsets(WindowInsets.Type.systemBars()).bottom
        else insets.systemWindowInsetBottom
}
