/*
 * Robolectric tests of MainActivity, launched as the manifest's launcher activity over a seeded
 * database of twelve heroes. The draft loop works on its own threads, so each check waits with
 * settle, which idles the main looper until a condition holds. List rows are clicked through tap.
 * One test restarts the activity with cleared preferences to show the first-start flow.
 */
package com.pelvevan.dota.topdraft.activity.main

import android.content.ContentValues
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DatabaseHelper
import app.data.Hero
import app.util.AppPreferences
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.TopDraftApplication
import com.pelvevan.dota.topdraft.activity.settings.SettingsActivity
import model.TutorialStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import statsserver.StatsServer
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Twelve heroes; hero i has the value -i against every other, so its advantage is i per pick. */
    private val heroes = (Hero.secondFilterHeroes.take(2) + Hero.all).distinct().take(12)
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        DatabaseHelper(context).writableDatabase.use { db ->
            heroes.forEachIndexed { i, hero ->
                db.insert("Hero", null, ContentValues().apply {
                    put("tag", hero.tag)
                    // Popularity falls and win rate rises with i, so a win-rate sort from high to
                    // low reverses heroes. Each row also gets -i against itself.
                    put("popularity", 100 - i)
                    put("winRate", 40.0 + i)
                    for (other in heroes) put(other.tag, -i.toDouble())
                })
            }
        }
        // Marking both steps as shown keeps the tutorial overlays from covering the screen.
        TopDraftApplication.preferences.edit().putBoolean(TutorialStep.TOOLBAR_AND_EDIT_BUTTON.key, true)
            .putBoolean(TutorialStep.COUNTER_PICK.key, true).apply()
        // Status 0 is SUCCESS by ordinal; the first-start test uses 3, NO_HISTORY, to get the
        // update dialog.
        AppPreferences.INSTANCE.updateStatus = 0
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<MainActivity>
        controller = Robolectric.buildActivity(type, intent).setup()
        // Twelve rows in the adapter means the first load from the database has arrived.
        settle { heroRows().size == 12 }
    }

    @After
    fun finish() {
        // In the first-start test the controller has been replaced, and the replacement is the one
        // destroyed here.
        controller.pause().stop().destroy()
    }

    /** Runs the main looper until [done], while the draft loop works on its own threads. */
    private fun settle(done: () -> Boolean) {
        // Up to 1000 rounds of 10 ms, about ten seconds, before the test fails.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("not settled")
    }

    private fun heroRows() = activity.heroListAdapter.heroes.map { it.hero }
    private fun suggestionRows() = activity.counterListAdapter.items.map { it.hero }

    private fun tap(list: RecyclerView, position: Int, beforeClick: () -> Unit = {}) {
        // Scrolling and idling lay out the row so its view holder exists. beforeClick runs after
        // that layout but before the click.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        beforeClick()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private val rows get() = activity.binding.banner.container

    @Test
    fun opensWithTheHeroesOfTheDatabase() {
        assertEquals(heroes.toSet(), heroRows().toSet())
        val first = activity.binding.heroList.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(heroRows()[0].title, first.findViewById<TextView>(R.id.hero_name).text.toString())
    }

    @Test
    fun tappedHeroesFillThePickedCardAndASixthFlashesIt() {
        for (i in 0 until 5) {
            tap(activity.binding.heroList, i)
            settle { rows.childCount == i + 1 }
        }
        // A paused choreographer holds the flash animation at its first frame.
        tap(activity.binding.heroList, 5) { ShadowChoreographer.setPaused(true) }
        val flash = ContextCompat.getColor(activity, R.color.red_transparent)
        // The sixth pick is refused with the card flashed red, and the card keeps its five rows.
        settle { activity.binding.banner.card.cardBackgroundColor.defaultColor == flash }
        assertEquals(5, rows.childCount)
    }

    @Test
    fun aRecreatedScreenLeavesTheOldOneBehind() {
        val old = activity
        controller.recreate()
        settle { heroRows().size == 12 }
        tap(activity.binding.heroList, 0)
        settle { rows.childCount == 1 }
        // The pick reached only the new activity's card; the replaced activity's card stays empty.
        assertEquals(0, old.binding.banner.container.childCount)
    }

    @Test
    fun suggestionsSortByAdvantageAndShowTheirValues() {
        tap(activity.binding.heroList, heroRows().indexOf(heroes[0]))
        activity.binding.editButton.performClick()
        // With heroes[0] picked, hero i's advantage is i, so the suggestions run from heroes[11]
        // down to heroes[1].
        settle { activity.binding.counterPickContainer.visibility == View.VISIBLE && suggestionRows() == heroes.drop(1).reversed() }
        tap(activity.binding.counterPickList, 0)
        val price = rows.getChildAt(0).findViewById<TextView>(R.id.price)
        settle { price.visibility == View.VISIBLE }
        // The first suggestion is heroes[11], whose value of -11 against the pick shows as +11.00.
        assertEquals("+11.00", price.text.toString())
    }

    @Test
    fun searchFiltersAndSubmitPicksTheFirst() {
        shadowOf(activity).clickMenuItem(R.id.action_search_content)
        settle { activity.binding.searchField.visibility == View.VISIBLE }
        activity.binding.searchField.setText(heroes[3].title)
        // Typing a title must narrow the list below twelve while keeping heroes[3]. The search
        // action then picks whatever row is first, and the picked row's tag is that hero.
        settle { heroRows().size in 1..11 && heroes[3] in heroRows() }
        val first = heroRows()[0]
        activity.binding.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle { rows.childCount == 1 && rows.getChildAt(0).tag == first }
    }

    @Test
    fun roleFilterKeepsTheRolesSuggestions() {
        tap(activity.binding.heroList, heroRows().indexOf(heroes[11]))
        activity.binding.editButton.performClick()
        settle { activity.binding.counterPickContainer.visibility == View.VISIBLE }
        // The drop-down hides the selected "All", so its first item is the second role.
        activity.binding.roleFilterSpinner.listView.performItemClick(null, 0, 0)
        // With heroes[11] picked, this is heroes 10 down to 0 in advantage order, kept to the
        // second role's pool. The first two heroes come from that pool, so it is never empty.
        val pool = heroes.take(11).reversed().filter { it in Hero.secondFilterHeroes }
        settle { suggestionRows() == pool }
    }

    @Test
    fun sortHeadersSortAndMoveTheArrow() {
        val header = activity.binding.header
        header.subtitleWinRateEdit.performClick()
        // A win rate of 40 + i makes the first click list heroes from heroes[11] down. The arrow
        // is drawn on the left in arrow_down, and the name header has none.
        settle { heroRows() == heroes.reversed() }
        val arrow = header.subtitleWinRateEdit.compoundDrawables[0] as GradientDrawable
        assertEquals(ContextCompat.getColor(activity, R.color.arrow_down), arrow.color!!.defaultColor)
        assertEquals(null, header.titleNameEdit.compoundDrawables[2])
        header.subtitleWinRateEdit.performClick()
        // A second click on the same header flips the order to the other direction.
        settle { heroRows() == heroes }
    }

    @Test
    fun clearAllEmptiesThePickedCard() {
        tap(activity.binding.heroList, 0)
        settle { rows.childCount == 1 }
        shadowOf(activity).clickMenuItem(R.id.action_clear_all)
        // With no picks, the card shows its message instead of rows.
        settle { rows.childCount == 0 && activity.binding.banner.message.visibility == View.VISIBLE }
    }

    @Test
    fun scrollToTopScrollsTheList() {
        val list = activity.binding.heroList
        list.scrollToPosition(11)
        // The scroll is confirmed before the menu item is clicked, so the return to position 0 is
        // a real change.
        settle { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0 }
        shadowOf(activity).clickMenuItem(R.id.action_scroll_to_top)
        settle { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0 }
    }

    @Test
    fun updateDialogRunsTheUpdateAndTheListReloads() {
        // The stub server listens on the port of the URL the app fetches from and is fed the stub
        // heroes and matches files. The finally block stops it even if an assertion fails.
        val server = StatsServer.start(URL(activity.getString(R.string.stats_server_url)).port,
            File("stubs/statsserver/heroes.txt").readLines(), File("stubs/statsserver/matches.csv").readLines())
        try {
            shadowOf(activity).clickMenuItem(R.id.action_update_data)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // After the positive button runs the update, the list reloads with every hero, and by
            // then the status dialog is closed.
            settle { heroRows().size == Hero.all.size }
            assertFalse(activity.updateStatusDialog.value.dialog.isShowing)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun firstStartShowsTheTutorialThenTheUpdateDialog() {
        controller.pause().stop().destroy()
        // Clearing the preferences removes both tutorial flags; status 3 is NO_HISTORY.
        TopDraftApplication.preferences.edit().clear().commit()
        AppPreferences.INSTANCE.updateStatus = 3
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val decor = activity.window.decorView as ViewGroup
        // There is one overlay per tutorial step, and an ACTION_UP touch on the topmost one
        // dismisses it so the next loop finds the following overlay.
        repeat(2) {
            val overlay = decor.getChildAt(decor.childCount - 1) as MaterialShowcaseView
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        assertFalse(decor.getChildAt(decor.childCount - 1) is MaterialShowcaseView)
        // Once both overlays are gone, the latest dialog, the update prompt, is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun settingsItemOpensTheSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        // The settings item starts SettingsActivity by explicit component.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
