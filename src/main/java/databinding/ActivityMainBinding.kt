/*
 * Looks up every view of the main layout once, when a binding is built, and hands them out as
 * fields; the nested bindings do the same for the header and the picked card. inflate creates the
 * layout without a parent and casts its root, so that root must be a
 * MainActivityInsetsLinearLayout. An alias field holds the same object as its partner, so either
 * name reaches the one view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaredrummler.materialspinner.MaterialSpinner
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.activity.main.MainActivityInsetsLinearLayout
import com.pelvevan.dota.topdraft.widget.BaselineLastLineTextView

/** Hand-written view binding of `activity_main.xml`; a name pair is one view under two names. */
class ActivityMainBinding(val root: MainActivityInsetsLinearLayout) {
    /**
     * Each lookup runs in the constructor; a missing id puts null into a non-null property, and
     * construction fails with an exception.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val toolbarTitle: TextView = root.findViewById(R.id.toolbar_title)
    val searchingTitle: TextView = root.findViewById(R.id.searching_title)
    val toolbarSearch: EditText = root.findViewById(R.id.toolbar_search)
    /**
     * The same EditText as toolbarSearch, not a second field.
     */
    val searchField: EditText = toolbarSearch
    val roleFilterSpinner: MaterialSpinner = root.findViewById(R.id.role_filter_spinner)
    /**
     * header and sortMenu are one IncludeHeaderBinding, built from the view with id header.
     */
    val header = IncludeHeaderBinding(root.findViewById(R.id.header))
    val sortMenu: IncludeHeaderBinding = header
    val banner = IncludePickedCardBinding(root.findViewById(R.id.banner))
    val heroContainer: View = root.findViewById(R.id.hero_container)
    val heroList: RecyclerView = root.findViewById(R.id.hero_list)
    val heroEmptyIcon: ImageView = root.findViewById(R.id.hero_empty_icon)
    val heroEmptyText: TextView = root.findViewById(R.id.hero_empty_text)
    /**
     * The counter-pick group repeats the hero group: a container, its list, and an empty-state
     * icon and text.
     */
    val counterPickContainer: View = root.findViewById(R.id.counter_pick_container)
    val counterPickList: RecyclerView = root.findViewById(R.id.counter_pick_list)
    val counterPickEmptyIcon: ImageView = root.findViewById(R.id.counter_pick_empty_icon)
    val counterPickEmptyText: TextView = root.findViewById(R.id.counter_pick_empty_text)
    val editButton: FloatingActionButton = root.findViewById(R.id.edit_button)
    /**
     * fab is editButton under a second name.
     */
    val fab: FloatingActionButton = editButton

    companion object {
        /**
         * JvmStatic lets Java call ActivityMainBinding.inflate without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as MainActivityInsetsLinearLayout)
    }
}

/** The column titles (`include_header.xml`): one row above the counter picks, one above the heroes. */
class IncludeHeaderBinding(val titlesContainer: View) {
    /**
     * counterPickSortRow aliases titles and heroSortRow aliases titlesEdit; each sort name below
     * is the title view on the line above it.
     */
    val titles: LinearLayout = titlesContainer.findViewById(R.id.titles)
    val counterPickSortRow: LinearLayout = titles
    val titleName: BaselineLastLineTextView = titlesContainer.findViewById(R.id.title_name)
    val sortRole: BaselineLastLineTextView = titleName
    val subtitleAdvantage: BaselineLastLineTextView = titlesContainer.findViewById(R.id.subtitle_advantage)
    val sortBalance: BaselineLastLineTextView = subtitleAdvantage
    val titlesEdit: LinearLayout = titlesContainer.findViewById(R.id.titles_edit)
    val heroSortRow: LinearLayout = titlesEdit
    val titleNameEdit: BaselineLastLineTextView = titlesContainer.findViewById(R.id.title_name_edit)
    val sortName: BaselineLastLineTextView = titleNameEdit
    val subtitlePopularityEdit: BaselineLastLineTextView = titlesContainer.findViewById(R.id.subtitle_popularity_edit)
    val sortProPicked: BaselineLastLineTextView = subtitlePopularityEdit
    val subtitleWinRateEdit: BaselineLastLineTextView = titlesContainer.findViewById(R.id.subtitle_win_rate_edit)
    val sortWinRate: BaselineLastLineTextView = subtitleWinRateEdit
}

/** The picked-heroes card (`include_picked_card.xml`). */
class IncludePickedCardBinding(val card: MaterialCardView) {
    /**
     * Both views are searched for within the card's own views.
     */
    val container: LinearLayout = card.findViewById(R.id.picked_container)
    val message: TextView = card.findViewById(R.id.picked_message)
}
