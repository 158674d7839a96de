package app.draft

import app.data.Hero
import app.model.DraftState
import app.util.MiscUtils

/**
 * Kinds 0-2 decide which candidates may be suggested: not picked (0), with an advantage against
 * the picks (1), matching the query (2). Kind 3 is the hero list's query filter. A hero matches
 * when its title contains the query, ignoring case, or the query gives its words' initials.
 */
class HeroPredicate(private val state: DraftState, private val kind: Int) : (Hero) -> Boolean {

  override fun invoke(hero: Hero): Boolean = when (kind) {
    0 -> hero !in state.picks
    1 -> state.advantages.containsKey(hero)
    else -> hero.title.contains(state.query, ignoreCase = true) ||
      MiscUtils.matchesPrefixWords(state.query, hero.title)
  }
}
