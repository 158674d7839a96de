package app.layout

import android.view.View
import android.widget.ImageView
import com.pelvevan.dota.topdraft.R

/** The views of a row of the picked-heroes card (`item_picked_hero.xml`). */
class HeroRowViews(row: View) {
    val price: View = row.findViewById(R.id.price)
    val pickIcon: ImageView = row.findViewById(R.id.pick_icon)
    val banIcon: ImageView = row.findViewById(R.id.ban_icon)
    val radiantIcon: View = row.findViewById(R.id.radiant_icon)
    val direIcon: View = row.findViewById(R.id.dire_icon)
}
