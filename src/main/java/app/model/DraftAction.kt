/*
 * The draft loop's inputs as one sealed hierarchy, so a when over DraftAction can be exhaustive
 * without an else branch; all are data objects or classes, so equal payloads give equal actions.
 */
package app.model

import app.data.Hero
import app.data.HeroFilter

/** What the main screen asks of the draft loop. */
sealed class DraftAction

data object Reload : DraftAction()

data object ToggleMode : DraftAction()

data object ToggleSearch : DraftAction()

data class PickHero(val hero: Hero) : DraftAction()

data class RemoveHero(val hero: Hero) : DraftAction()

data object ClearPicks : DraftAction()

data class QueryChanged(val query: String) : DraftAction()

data class FilterChanged(val filter: HeroFilter) : DraftAction()

data class SelectHero(val hero: Hero) : DraftAction()

data object Submit : DraftAction()

data class SortHeroes(val field: SortField) : DraftAction()

data class SortSuggestions(val key: SortKey) : DraftAction()
