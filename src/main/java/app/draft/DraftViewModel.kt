/*
 * A Mobius loop runs the draft: dispatch feeds actions in, and update turns each state and action
 * into a new state plus a set of effects. Every new state is mirrored into a StateFlow that is
 * exposed as state. Two LoopCallback instances wrap this view model, one as the update function
 * and one as the effect handler. Events and effects each run on their own single-thread runner.
 * Hero stats are read from the database at construction and again on Reload. Every change to
 * picks, query, filter or sort passes through sortAndFilter, so the visible lists stay in step
 * with the state.
 */
package app.draft

import android.app.Application
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import androidx.lifecycle.AndroidViewModel
import com.jakewharton.rxrelay3.PublishRelay
import app.data.DatabaseHelper
import app.data.Hero
import app.data.HeroFilter
import com.spotify.mobius.Connectable
import com.spotify.mobius.MobiusLoop
import com.spotify.mobius.Mobius
import com.spotify.mobius.Update
import com.spotify.mobius.Next
import app.model.ClearPicks
import app.model.DraftAction
import app.model.DraftEffect
import app.model.DraftState
import app.model.FilterChanged
import app.model.HeroPicked
import app.model.HeroRemoved
import app.model.HeroStats
import app.model.HideKeyboard
import app.model.PickHero
import app.model.PicksCleared
import app.model.PicksFull
import app.model.QueryChanged
import app.model.Reload
import app.model.RemoveHero
import app.model.ScrollToTop
import app.model.SearchSubmitted
import app.model.SelectHero
import app.model.ShowMatchups
import app.model.SortDirection
import app.model.SortField
import app.model.SortHeroes
import app.model.SortKey
import app.model.SortOrder
import app.model.SortSuggestions
import app.model.Submit
import app.model.ToggleMode
import app.model.ToggleSearch
import com.spotify.mobius.functions.Producer
import com.spotify.mobius.runners.WorkRunners
import app.util.AppPreferences
import app.sorting.DefaultComparator
import java.util.Collections
import java.util.Objects
import com.jakewharton.rxrelay3.Relay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

/** Owns the draft loop: loads hero stats, applies actions to the state and emits effects. */
class DraftViewModel(application: Application) : AndroidViewModel(application) {

  val loop: MobiusLoop<DraftState, DraftAction, DraftEffect>
  val events: Relay<DraftEffect>
  val state: Flow<DraftState>

  init {
    val updateCallback = LoopCallback(this)
    val effectCallback = LoopCallback(this)
    val effectHandler: Connectable<DraftEffect, DraftAction> = effectCallback
    val eventRunnerFactory = Producer { WorkRunners.singleThread() }
    val effectRunnerFactory = Producer { WorkRunners.singleThread() }
    // The first model is already filtered and sorted, built from stats read while the view model
    // is constructed. Heroes start sorted by TITLE and suggestions by ADVANTAGE, both descending.
    val initial = sortAndFilter(
      DraftState(
        true,
        false,
        "",
        HeroFilter.ALL,
        null,
        emptyList(),
        emptyList(),
        emptySet(),
        loadHeroes(),
        emptyMap(),
        emptyMap(),
        SortOrder(SortField.TITLE, SortDirection.DESCENDING),
        SortOrder(SortKey.ADVANTAGE, SortDirection.DESCENDING),
      ),
    )
    val startEffects = Collections.emptySet<DraftEffect>()
    val update: Update<DraftState, DraftAction, DraftEffect> = updateCallback
    val eventRunner = eventRunnerFactory.get()
    val effectRunner = effectRunnerFactory.get()
    val store = Mobius.loop(update, effectHandler).eventRunner { eventRunner }.effectRunner { effectRunner }
    // No start effects are given, so the effect handler receives nothing until an action produces
    // an effect.
    loop = store.startFrom(initial, startEffects)
    events = PublishRelay.create<DraftEffect>().toSerialized()
    val models = MutableStateFlow(initial)
    // Each model the loop emits replaces the flow's value, and StateFlow ignores a value equal to
    // its current one, so collectors see only changes.
    loop.observe { models.value = it }
    state = models
  }

  override fun onCleared() {
    loop.dispose()
  }

  fun dispatch(action: DraftAction) {
    loop.dispatchEvent(action)
  }

  /**
   * Reads popularity, win rate and per-hero matchup values from the "Hero" table.
   * Returns [HeroStats.EMPTY] when the table is empty or reading fails.
   */
  fun loadHeroes(): HeroStats {
    try {
      val popularity = ArrayMap<Hero, Int>()
      val winRates = ArrayMap<Hero, Double>()
      val matchups = ArrayMap<Hero, Map<Hero, Double>>()
      // use closes the database and the cursor on the early return and on an exception as well.
      DatabaseHelper(getApplication<Application>()).writableDatabase.use { database ->
        database.query("Hero", null, null, null, null, null, null).use { cursor ->
          if (!cursor.moveToFirst()) return HeroStats.EMPTY
          val tagColumn = cursor.getColumnIndex("tag")
          val popularityColumn = cursor.getColumnIndex("popularity")
          val winRateColumn = cursor.getColumnIndex("winRate")
          // Each hero has its own column holding the matchup value against it.
          val heroColumns = ArrayMap<Hero, Int>()
          for (hero in Hero.all) {
            heroColumns[hero] = cursor.getColumnIndex(hero.tag)
          }
          do {
            val hero = Hero.fromTag(cursor.getString(tagColumn))
            if (hero != null) {
              popularity[hero] = cursor.getInt(popularityColumn)
              winRates[hero] = cursor.getDouble(winRateColumn)
              val heroMatchups = ArrayMap<Hero, Double>()
              for (other in Hero.all) {
                // getColumnIndex returns -1 for a hero with no column, and this check skips it.
                // Index 0 is skipped too, so a hero column in that position is never read.
                val column = heroColumns[other]?.takeIf { it > 0 }
                if (column != null) {
                  heroMatchups[other] = cursor.getDouble(column)
                }
              }
              matchups[hero] = heroMatchups
            }
          } while (cursor.moveToNext())
        }
      }
      return HeroStats(popularity, winRates, matchups)
    } catch (e: Exception) {
      // A failure discards the partly filled maps and yields the empty stats, so one bad row loses
      // all the data.
      Timber.e(e)
      return HeroStats.EMPTY
    }
  }

  fun update(state: DraftState, action: DraftAction): Next<DraftState, DraftEffect> {
    // Effects go into a set, so an effect added twice in one step is emitted once.
    val effects = ArraySet<DraftEffect>(0)
    val newState = when (action) {
      is Reload -> sortAndFilter(state.copy(stats = loadHeroes()))
      is ToggleMode -> {
        effects.add(ShowMatchups(emptyMap(), false))
        // Switching mode drops the selection and emits an empty, hidden matchup view, and the
        // lists are not rebuilt.
        state.copy(showingHeroes = !state.showingHeroes, selectedHero = null)
      }
      is ToggleSearch -> {
        effects.add(HideKeyboard)
        sortAndFilter(state.copy(searching = !state.searching, query = ""))
      }
      is PickHero -> if (state.picks.size < 5) {
        effects.add(HeroPicked(action.hero))
        // The query is cleared only while searching and when the preference is set. Clearing it
        // also hides the keyboard and scrolls to the top.
        val picked = if (state.searching && AppPreferences.INSTANCE.clearFilterOnSelect) {
          effects.add(HideKeyboard)
          effects.add(ScrollToTop)
          state.copy(query = "", picks = state.picks + action.hero)
        } else {
          state.copy(picks = state.picks + action.hero)
        }
        // Advantages are recomputed before sorting, so the comparators built inside sortAndFilter
        // receive a state whose advantages match the new picks.
        sortAndFilter(updateAdvantages(picked))
      } else {
        effects.add(PicksFull)
        state
      }
      is RemoveHero -> {
        effects.add(HeroRemoved(action.hero))
        sortAndFilter(updateAdvantages(state.copy(picks = state.picks - action.hero)))
      }
      is ClearPicks -> {
        effects.add(PicksCleared)
        sortAndFilter(updateAdvantages(state.copy(picks = emptySet())))
      }
      is QueryChanged -> {
        effects.add(ScrollToTop)
        sortAndFilter(state.copy(query = action.query))
      }
      is FilterChanged -> {
        effects.add(ScrollToTop)
        sortAndFilter(state.copy(filter = action.filter))
      }
      is SelectHero -> if (action.hero == state.selectedHero) {
        effects.add(ShowMatchups(emptyMap(), false))
        state.copy(selectedHero = null)
      } else {
        effects.add(ShowMatchups(state.stats.matchups[action.hero] ?: emptyMap(), true))
        state.copy(selectedHero = action.hero)
      }
      is Submit -> {
        // Submitting acts on the first hero of the visible list.
        if (state.showingHeroes) {
          val hero = state.heroes.firstOrNull()
          if (hero != null) {
            effects.add(HideKeyboard)
            effects.add(SearchSubmitted)
            // A hero that is already picked is removed, otherwise it is picked. The nested
            // update's result is returned with these effects added.
            val next = if (state.picks.contains(hero)) update(state, RemoveHero(hero)) else update(state, PickHero(hero))
            // The nested step's effects are merged with HideKeyboard and SearchSubmitted. These
            // two are emitted even when the nested PickHero hits the five-pick limit and leaves
            // the state unchanged.
            return Next.next(next.modelUnsafe(), next.effects() + effects)
          }
        } else {
          val hero = state.suggestions.firstOrNull()
          if (hero != null) {
            // In suggestions mode the first suggestion goes through the SelectHero branch, without
            // the keyboard or submit effects. With an empty list, Submit keeps the state and emits
            // nothing.
            return update(state, SelectHero(hero))
          }
        }
        state
      }
      is SortHeroes -> {
        effects.add(ScrollToTop)
        val heroSort = state.heroSort
        // Sorting by the current field flips its direction, and a new field starts descending.
        // With TITLE descending, SortHeroes(TITLE) gives ascending, and a second tap gives
        // descending again. The suggestion sort below follows the same rule.
        val direction = if (action.field == heroSort.key) {
          if (heroSort.direction == SortDirection.ASCENDING) SortDirection.DESCENDING else SortDirection.ASCENDING
        } else {
          SortDirection.DESCENDING
        }
        sortAndFilter(state.copy(heroSort = SortOrder(action.field, direction)))
      }
      is SortSuggestions -> {
        effects.add(ScrollToTop)
        val suggestionSort = state.suggestionSort
        val direction = if (action.key == suggestionSort.key) {
          if (suggestionSort.direction == SortDirection.ASCENDING) SortDirection.DESCENDING else SortDirection.ASCENDING
        } else {
          SortDirection.DESCENDING
        }
        sortAndFilter(state.copy(suggestionSort = SortOrder(action.key, direction)))
      }
    }
    for (effect in effects) {
      Objects.requireNonNull(effect)
    }
    // The effects are copied into a new HashSet and wrapped read-only, so the set handed to the
    // loop cannot be changed afterwards.
    return Next.next(newState, Collections.unmodifiableSet(HashSet(effects)))
  }

  companion object {

    /** Sums, for every hero, the negated matchup values against the current picks. */
    @JvmStatic
    fun updateAdvantages(state: DraftState): DraftState {
      // Heroes with no matchup value against any pick get no entry rather than zero, and empty
      // picks give an empty map. For example, matchups of A against P1 = 2.5 and against P2 = -1.0
      // give A an advantage of -2.5 + 1.0 = -1.5.
      val advantages = ArrayMap<Hero, Double>()
      for (hero in Hero.all) {
        val values = ArrayList<Double>()
        for (pick in state.picks) {
          val value = state.stats.matchups[hero]?.get(pick)?.let { -1 * it }
          if (value != null) {
            values.add(value)
          }
        }
        if (values.isNotEmpty()) {
          advantages[hero] = values.sum()
        }
      }
      return state.copy(advantages = advantages)
    }

    /** Rebuilds the filtered, sorted hero list and, when heroes are picked, the suggestion list. */
    @JvmStatic
    fun sortAndFilter(state: DraftState): DraftState {
      // The hero list is drawn from the keys of the loaded stats, so a hero without a database row
      // never appears in it. Suggestions below start from Hero.all or from a filter's hero list
      // instead.
      val filtered = state.stats.matchups.keys.asSequence().filter(HeroPredicate(state, 3))
      val heroSort = state.heroSort
      val sorted = when (heroSort.key.ordinal) {
        0 -> filtered.sortedWith(DefaultComparator(4))
        1 -> filtered.sortedWith(HeroComparator(state, 1))
        2 -> filtered.sortedWith(HeroComparator(state, 2))
        else -> throw NoWhenBranchMatchedException()
      }
      var heroes = sorted.toList()
      // Each comparator's order serves as the descending order. Ascending is a reversed view of
      // the same list, not a second sort.
      if (heroSort.direction != SortDirection.DESCENDING) {
        heroes = heroes.asReversed()
      }
      var suggestions: List<Hero>
      if (state.picks.isEmpty()) {
        suggestions = emptyList()
      } else {
        // Suggestions are built only when something is picked. The filter's ordinal chooses the
        // candidate list, and each candidate must then pass three predicates.
        val candidates = when (state.filter.ordinal) {
          0 -> Hero.all
          1 -> Hero.secondFilterHeroes
          2 -> Hero.thirdFilterHeroes
          3 -> Hero.fourthFilterHeroes
          4 -> Hero.fifthFilterHeroes
          5 -> Hero.sixthFilterHeroes
          else -> throw NoWhenBranchMatchedException()
        }
        val remaining = candidates.asSequence()
          .filter(HeroPredicate(state, 0))
          .filter(HeroPredicate(state, 1))
          .filter(HeroPredicate(state, 2))
        val suggestionSort = state.suggestionSort
        val sortedSuggestions = when (suggestionSort.key.ordinal) {
          0 -> remaining.sortedWith(DefaultComparator(3))
          1 -> remaining.sortedWith(HeroComparator(state, 0))
          else -> throw NoWhenBranchMatchedException()
        }
        suggestions = sortedSuggestions.toList()
        if (suggestionSort.direction != SortDirection.DESCENDING) {
          suggestions = suggestions.asReversed()
        }
      }
      return state.copy(heroes = heroes, suggestions = suggestions)
    }
  }
}
