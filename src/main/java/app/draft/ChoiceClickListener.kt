package app.draft

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/** Item click listener of a single-choice dialog: remembers the clicked position in [ref]. */
class ChoiceClickListener(val kind: Int, val ref: Ref.IntRef) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    ref.element = which
  }
}
