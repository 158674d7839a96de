package app.model

import app.data.Hero
import app.data.HeroFilter

/**
 * The draft screen's state. [showingHeroes] is edit mode (the hero list is shown instead of the
 * suggestions), [searching] shows the search field. [advantages] holds each hero's summed
 * advantage against the [picks]. [matchups] would hold the selected hero's values; the loop sends
 * them in [ShowMatchups] instead, so it stays empty.
 */
data class DraftState(
  val showingHeroes: Boolean,
  val searching: Boolean,
  val query: String,
  val filter: HeroFilter,
  val selectedHero: Hero?,
  val heroes: List<Hero>,
  val suggestions: List<Hero>,
  val picks: Set<Hero>,
  val stats: HeroStats,
  val advantages: Map<Hero, Double>,
  val matchups: Map<Hero, Double>,
  val heroSort: SortOrder<SortField>,
  val suggestionSort: SortOrder<SortKey>,
)

/** Per-hero statistics read from the database; [matchups] maps a hero to its value against each other hero. */
data class HeroStats(
  val popularity: Map<Hero, Int>,
  val winRates: Map<Hero, Double>,
  val matchups: Map<Hero, Map<Hero, Double>>,
) {
  companion object {
    @JvmField
    val EMPTY = HeroStats(emptyMap(), emptyMap(), emptyMap())
  }
}

data class SortOrder<K>(val key: K, val direction: SortDirection)

enum class SortDirection { ASCENDING, DESCENDING }

/** The hero list's columns. */
enum class SortField { TITLE, POPULARITY, WIN_RATE }

/** The suggestion list's columns. */
enum class SortKey { TITLE, ADVANTAGE }
