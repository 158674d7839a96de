/*
 * Robolectric tests of DraftViewModel against a real database of six heroes: two that get picked,
 * two from the second role filter's pool and two from neither. Each test sends one action at a
 * time through send, which pairs the next state from the loop with the effects emitted meanwhile.
 * Together they cover the pick limit, advantage-ordered suggestions, search and submit, and column
 * sorting across a reload.
 */
package app.draft

import android.content.ContentValues
import app.data.DatabaseHelper
import app.data.Hero
import app.data.HeroFilter
import app.model.*
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DraftViewModelTest {
  private val app = RuntimeEnvironment.getApplication()
  private val pool = Hero.secondFilterHeroes
  /**
   * Picks and outside lie outside the role pool, so among the six rows only inPool survives the
   * role filter.
   */
  private val picks = Hero.all.filter { it !in pool }.take(2)
  private val inPool = pool.take(2)
  private val outside = (Hero.all - pool - picks).take(2)
  private val rows = picks + inPool + outside
  private val popularity = listOf(30, 10, 60, 20, 50, 40)
  private val winRates = listOf(0.51, 0.47, 0.45, 0.55, 0.49, 0.53)
  // Row hero against the two picks; the advantage is the negated sum.
  private val against = mapOf(inPool[0] to (-1.0 to -2.0), outside[0] to (0.5 to -1.0),
    outside[1] to (1.0 to -1.0), inPool[1] to (1.0 to 0.5))
  private val models = LinkedBlockingQueue<DraftState>()
  private lateinit var vm: DraftViewModel

  @Before
  fun setUp() {
    DatabaseHelper(app).writableDatabase.use { db ->
      rows.forEachIndexed { i, hero ->
        db.insert("Hero", null, ContentValues().apply {
          put("tag", hero.tag)
          put("popularity", popularity[i])
          put("winRate", winRates[i])
          against[hero]?.let { put(picks[0].tag, it.first); put(picks[1].tag, it.second) }
        })
      }
    }
    vm = DraftViewModel(app)
    // Each model goes into a queue so send can wait for it. The initial model is taken here, so a
    // test's first poll returns the state after its own action.
    vm.loop.observe { models.put(it) }
    models.take()
  }

  /** Dispatches [action] and returns the next state with the [count] effects emitted. */
  private fun send(action: DraftAction, count: Int = 1): Pair<DraftState, Set<DraftEffect>> {
    // Subscribing before dispatch keeps an effect emitted at once from being missed. With count 0,
    // as for Reload, the size assertion requires that no effect arrived.
    val seen = vm.events.test()
    vm.dispatch(action)
    val state = models.poll(5, TimeUnit.SECONDS)!!
    seen.awaitCount(count)
    seen.dispose()
    assertEquals(count, seen.values().size)
    return state to seen.values().toSet()
  }

  private fun byTitle(heroes: List<Hero>) = heroes.sortedBy { it.title.lowercase() }

  @Test
  fun picksAtMostFiveThenRemovesAndClears() {
    val start = vm.loop.mostRecentModel!!
    assertEquals(byTitle(rows), start.heroes)
    assertTrue(start.showingHeroes && !start.searching && start.suggestions.isEmpty())
    for (hero in Hero.all.take(5)) {
      assertEquals(setOf(HeroPicked(hero)), send(PickHero(hero)).second)
    }
    val full = vm.loop.mostRecentModel
    // A sixth pick leaves the state as it was and reports PicksFull instead of HeroPicked.
    assertEquals(full to setOf(PicksFull), send(PickHero(Hero.all[5])))
    val (removed, removedEffects) = send(RemoveHero(Hero.all[0]))
    assertEquals(setOf(HeroRemoved(Hero.all[0])), removedEffects)
    assertEquals(Hero.all.subList(1, 5).toSet(), removed.picks)
    val (cleared, clearedEffects) = send(ClearPicks)
    assertEquals(setOf(PicksCleared), clearedEffects)
    assertTrue(cleared.picks.isEmpty() && cleared.advantages.isEmpty() && cleared.suggestions.isEmpty())
  }

  @Test
  fun suggestsByAdvantageWithinTheRolePool() {
    send(PickHero(picks[0]))
    val state = send(PickHero(picks[1])).first
    // inPool[0] has -1.0 and -2.0 against the two picks, so its advantage is -(-3.0) = 3.0. The
    // other rows give 0.5, 0.0 and -1.5, which is the order the next line expects.
    assertEquals(3.0, state.advantages[inPool[0]]!!, 1e-9)
    assertEquals(listOf(inPool[0], outside[0], outside[1], inPool[1]), state.suggestions)
    val (role, effects) = send(FilterChanged(HeroFilter.entries[1]))
    assertEquals(setOf(ScrollToTop), effects)
    assertEquals(listOf(inPool[0], inPool[1]), role.suggestions)
    // The list is already highest advantage first, so choosing ADVANTAGE again reverses it and
    // puts -1.5 before 3.0.
    assertEquals(listOf(inPool[1], inPool[0]), send(SortSuggestions(SortKey.ADVANTAGE)).first.suggestions)
    assertEquals(byTitle(inPool), send(SortSuggestions(SortKey.TITLE)).first.suggestions)
  }

  @Test
  fun searchesSubmitsAndSelects() {
    val named = rows.first { ' ' in it.title }
    val initials = named.title.split(" ").joinToString("") { it.take(1) }.lowercase()
    assertEquals(setOf(HideKeyboard), send(ToggleSearch).second)
    assertEquals(listOf(named), send(QueryChanged(initials)).first.heroes)
    val (byName, effects) = send(QueryChanged(named.title.substringAfter(' ').uppercase()))
    assertEquals(listOf(named) to setOf(ScrollToTop), byName.heroes to effects)
    // Picking while searching clears the query (clear-filter-on-select defaults to on).
    val (picked, pickEffects) = send(Submit, 4)
    assertEquals(setOf(named), picked.picks)
    assertEquals("" to byTitle(rows), picked.query to picked.heroes)
    assertEquals(setOf(HeroPicked(named), HideKeyboard, ScrollToTop, SearchSubmitted), pickEffects)
    val (suggesting, modeEffects) = send(ToggleMode)
    assertEquals(setOf(ShowMatchups(emptyMap(), false)), modeEffects)
    val first = suggesting.suggestions.first()
    // In suggestion mode, Submit selects the first suggestion instead of picking it and shows that
    // hero's matchups from the loaded stats.
    val (selected, shown) = send(Submit)
    assertEquals(first, selected.selectedHero)
    assertEquals(setOf(ShowMatchups(selected.stats.matchups[first]!!, true)), shown)
    val (deselected, hidden) = send(SelectHero(first))
    assertEquals(null to setOf(ShowMatchups(emptyMap(), false)), deselected.selectedHero to hidden)
  }

  @Test
  fun sortsHeroColumnsFlippingOnRepeatAndReloads() {
    val (popular, effects) = send(SortHeroes(SortField.POPULARITY))
    assertEquals(setOf(ScrollToTop), effects)
    // Popularities 60, 50, 40, 30, 20 and 10 belong to rows 2, 4, 5, 0, 3 and 1. A second click on
    // the same column reverses that order.
    val mostPopular = listOf(2, 4, 5, 0, 3, 1).map { rows[it] }
    assertEquals(mostPopular, popular.heroes)
    assertEquals(mostPopular.reversed(), send(SortHeroes(SortField.POPULARITY)).first.heroes)
    // Win rates 0.55, 0.53, 0.51, 0.49, 0.47 and 0.45 belong to rows 3, 5, 0, 4, 1 and 2.
    val best = listOf(3, 5, 0, 4, 1, 2).map { rows[it] }
    assertEquals(best, send(SortHeroes(SortField.WIN_RATE)).first.heroes)
    DatabaseHelper(app).writableDatabase.use { db ->
      db.update("Hero", ContentValues().apply { put("winRate", 0.6) }, "tag = ?", arrayOf(rows[2].tag))
    }
    // Raising rows[2] to 0.6 moves it to the top after Reload, which shows the reload keeps the
    // win-rate sort; Reload emits no effect.
    assertEquals(listOf(rows[2]) + (best - rows[2]), send(Reload, 0).first.heroes)
  }
}
