package app.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvevan.dota.topdraft.R

/** The update's progress dialog and the text of its content [view]. */
class ProgressDialogHolder(val dialog: AlertDialog, val view: View) {
    val progressText: Lazy<TextView> = lazy { view.findViewById(R.id.progress_text) }
}
