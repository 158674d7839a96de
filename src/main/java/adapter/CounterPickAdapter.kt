/*
 * Binds counter-pick rows from items: each row shows the hero's cached bitmap, title and signed
 * advantage, and is highlighted when counter-picked. Taps hand the row's hero to onClick; the
 * adapter never changes items itself, so the caller must replace the list and notify.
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
import app.adapter.CounterPickItem
import app.data.Hero
import app.util.BitmapCache
import com.pelvevan.dota.topdraft.R

/** The counter-pick suggestions; a tap selects a suggestion to show its matchups in the picked card. */
class CounterPickAdapter(
    context: Context,
    val onClick: (Hero) -> Unit,
) : RecyclerView.Adapter<CounterPickAdapter.Holder>() {
    /**
     * Only the caller edits this list, and RecyclerView redraws rows only after a matching notify
     * call.
     */
    var items: MutableList<CounterPickItem> = mutableListOf()
    private val positiveText = context.getString(R.string.positive_value)
    private val negativeText = context.getString(R.string.negative_value)
    private val selectedColor = ContextCompat.getColor(context, R.color.row_selected)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_counter_pick, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageBitmap(BitmapCache.getHeroBitmap(item.hero))
        holder.name.text = item.hero.title
        // Only values above 0 take positiveText: 3.5 formats as positive, while 0.0 and -1.2 both
        // use negativeText.
        holder.advantage.text = String.format(if (item.value > 0) positiveText else negativeText, item.value)
        // Colour 0 is transparent; setting a colour on every bind clears the highlight that a
        // recycled holder kept from another row.
        holder.itemView.setBackgroundColor(if (item.counterPicked) selectedColor else 0)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.hero_icon)
        val name: TextView = view.findViewById(R.id.hero_name)
        val advantage: TextView = view.findViewById(R.id.hero_advantage)

        init {
            view.setOnClickListener { onClick(items[bindingAdapterPosition].hero) }
        }
    }
}
