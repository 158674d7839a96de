package app.draft

import android.view.View
import com.pelvevan.dota.topdraft.R

/** The main screen's views that take the window insets: two spacers and the two lists' bottom padding. */
class InsetsViews(root: View) {
    @JvmField val topSpacer: View = root.findViewById(R.id.top_spacer)
    @JvmField val bottomSpacer: View = root.findViewById(R.id.bottom_spacer)
    @JvmField val firstPaddedView: View = root.findViewById(R.id.hero_list)
    @JvmField val secondPaddedView: View = root.findViewById(R.id.counter_pick_list)
}
