package app.adapter

import androidx.recyclerview.widget.DiffUtil
import app.data.Hero

/** A row of the hero list: [count] is the hero's popularity, [value] its win rate. */
data class HeroItem(val hero: Hero, val selected: Boolean, val count: Int, val value: Double)

/** A row of the counter-pick list: [value] is the hero's advantage against the picks. */
data class CounterPickItem(val hero: Hero, val counterPicked: Boolean, val value: Double)

class HeroDiffCallback(val oldList: List<HeroItem>, val newList: List<HeroItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition].hero == newList[newPosition].hero
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition] == newList[newPosition]
}

class CounterDiffCallback(val oldList: List<CounterPickItem>, val newList: List<CounterPickItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition].hero == newList[newPosition].hero
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition] == newList[newPosition]
}
