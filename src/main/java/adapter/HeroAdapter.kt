/*
 * Binds edit-mode hero rows from heroes: cached bitmap, title, popularity, formatted win rate and
 * a highlight when selected. Taps go to onClick and long taps to onLongClick; the owner changes
 * the list and notifies the adapter.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeroItem
import app.data.Hero
import app.util.BitmapCache
import com.pelvevan.dota.topdraft.R

/** The hero list of edit mode: a tap picks a hero, a long tap removes it from the picks. */
class HeroAdapter(
    context: Context,
    val onClick: (Hero) -> Unit,
    val onLongClick: (Hero) -> Unit,
) : RecyclerView.Adapter<HeroAdapter.Holder>() {
    var heroes: MutableList<HeroItem> = mutableListOf()
    private val winRateText = context.getString(R.string.win_rate_value)
    private val selectedColor = ContextCompat.getColor(context, R.color.row_selected)

    override fun getItemCount() = heroes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_hero, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = heroes[position]
        holder.icon.setImageBitmap(BitmapCache.getHeroBitmap(item.hero))
        holder.name.text = item.hero.title
        holder.popularity.text = item.count.toString()
        // The format string is read once at construction, and the raw win rate is its only
        // argument.
        holder.winRate.text = String.format(winRateText, item.value)
        // Both branches are set because a recycled holder keeps its old background; 0 is
        // transparent.
        holder.itemView.setBackgroundColor(if (item.selected) selectedColor else 0)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.hero_icon)
        val name: TextView = view.findViewById(R.id.hero_name)
        val popularity: TextView = view.findViewById(R.id.hero_popularity)
        val winRate: TextView = view.findViewById(R.id.hero_win_rate)

        init {
            // The position is read at click time, so a reused holder reports the hero it currently
            // shows.
            view.setOnClickListener { onClick(heroes[bindingAdapterPosition].hero) }
            view.setOnLongClickListener {
                onLongClick(heroes[bindingAdapterPosition].hero)
                // Returning true consumes the long press, so the plain click does not also fire.
                true
            }
        }
    }
}
