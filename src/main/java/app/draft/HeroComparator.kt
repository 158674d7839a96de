package app.draft

import app.data.Hero
import app.model.DraftState

/** Puts the best first: by advantage against the picks (0), popularity (1) or win rate (2). */
class HeroComparator(private val state: DraftState, private val kind: Int) : Comparator<Hero> {

  override fun compare(a: Hero, b: Hero): Int = when (kind) {
    0 -> compareValues(state.advantages[b], state.advantages[a])
    1 -> compareValues(state.stats.popularity[b], state.stats.popularity[a])
    else -> compareValues(state.stats.winRates[b], state.stats.winRates[a])
  }
}
