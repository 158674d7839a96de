/*
 * Each instance is a zero-argument function fixed to one activity and one kind, and every call
 * builds a new value, so a caller that wants one shared value must cache the result itself. Colour
 * kinds resolve resources through ContextCompat, and pair kinds copy two activity values into a
 * two-element IntArray. Negative kinds and kinds above 12 fall to the else branch and produce the
 * progress dialog holder.
 */
package app.draft

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.ActivityHelper
import app.ui.ProgressDialogHolder
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.activity.main.MainActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Lazily builds one of the activity's colours, colour pairs, services or helpers, chosen by [kind]. */
class DraftUiFactory(
  val activity: MainActivity,
  val kind: Int,
) : () -> Any {

  override fun invoke(): Any = when (kind) {
    0 -> ContextCompat.getColor(activity, R.color.accent)
    1 -> ContextCompat.getColor(activity, R.color.accent_edit)
    // The two value reads happen when invoke runs, so the array holds the activity values as they
    // are at that moment, with start at index 0 and end at index 1.
    2 -> intArrayOf(activity.toolbarPairStart.value, activity.toolbarPairEnd.value)
    3 -> ActivityHelper(activity)
    4 -> activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    5 -> {
      val banner = activity.binding.banner
      // Each banner view is cast from the binding, so a layout whose views have other types throws
      // ClassCastException here, when the banner is created.
      UpdateBanner(
        activity,
        banner.card as MaterialCardView,
        banner.container as LinearLayout,
        banner.message as TextView,
        Updater(activity, 3),
      )
    }
    6 -> ContextCompat.getColor(activity, R.color.primary)
    7 -> ContextCompat.getColor(activity, R.color.primary_dark)
    8 -> ContextCompat.getColor(activity, R.color.primary_dark_edit)
    9 -> ContextCompat.getColor(activity, R.color.primary_edit)
    10 -> ContextCompat.getColor(activity, R.color.red_transparent)
    11 -> intArrayOf(activity.fabPairStart.value, activity.fabPairEnd.value)
    12 -> intArrayOf(activity.statusBarPairStart.value, activity.statusBarPairEnd.value)
    else -> {
      // A non-cancelable dialog showing the progress content view.
      val builder = MaterialAlertDialogBuilder(activity, 0)
      // The same inflated view goes to the builder and into the holder, so the holder refers to
      // the views that the dialog shows.
      val view = View.inflate(activity, R.layout.dialog_progress_content, null)
      builder.setView(view)
      builder.setTitle(R.string.progress_dialog_title)
      builder.setCancelable(false)
      ProgressDialogHolder(builder.create(), view)
    }
  }
}
