package app.draft

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.data.Hero
import app.layout.HeroRowViews
import app.util.BitmapCache
import com.google.android.material.card.MaterialCardView
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.activity.main.MainActivity

/**
 * The picked-heroes card: one row per picked hero (tagged with its [Hero]), which shows the matchup
 * values of a selected counter pick while [showPrices] is on. [emptyView] shows while no row does.
 */
class UpdateBanner(
    val activity: MainActivity,
    val card: MaterialCardView,
    val container: LinearLayout,
    val emptyView: TextView,
    val updater: Updater,
) {
    /** The rows are rebuilt from the picks by the next rendered state; true until the first. */
    var needsRebuild = true
    var showPrices = false
    val background: View = card
    val positiveText: String = activity.getString(R.string.positive_value)
    val negativeText: String = activity.getString(R.string.negative_value)
    val positiveColor = ContextCompat.getColor(activity, R.color.value_positive)
    val negativeColor = ContextCompat.getColor(activity, R.color.value_negative)
    val neutralColor = ContextCompat.getColor(activity, R.color.value_neutral)
    /** The card flashes from [colorFrom] back to its own colour [colorTo]. */
    val colorFrom = ContextCompat.getColor(activity, R.color.red_transparent)
    val colorTo = card.cardBackgroundColor.defaultColor

    fun addHero(hero: Hero) {
        val row = activity.layoutInflater.inflate(R.layout.item_picked_hero, container, false)
        row.tag = hero
        HeroRowViews(row).pickIcon.setImageBitmap(BitmapCache.getHeroBitmap(hero))
        row.findViewById<TextView>(R.id.hero_name).text = hero.title
        row.setOnClickListener(updater)
        container.addView(row)
        emptyView.visibility = View.GONE
    }
}
