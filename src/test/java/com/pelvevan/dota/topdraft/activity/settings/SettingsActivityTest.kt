/*
 * Exercises the settings screen under Robolectric: open() builds and resumes a fresh
 * SettingsActivity and returns the SettingsFragment hosted in R.id.fragment. The click helpers
 * press a preference, either as an object or by its string-resource key, and pressDialog presses a
 * button on the newest AlertDialog. Each helper idles the main looper after clicking, so dialogs
 * and listeners that the click posts have run before a test checks AppPreferences, preference
 * state, WorkManager jobs or the started intent.
 */
package com.pelvevan.dota.topdraft.activity.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.util.AppPreferences
import com.pelvevan.dota.topdraft.R
import licensedialog.LicensesAdapter
import licensedialog.LicensesDialogConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

  private val app = RuntimeEnvironment.getApplication()
  /**
   * Set only by open(), so a test must call open() before reading it.
   */
  private lateinit var activity: SettingsActivity

  private fun open(): SettingsActivity.SettingsFragment {
    activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    return activity.supportFragmentManager.findFragmentById(R.id.fragment) as SettingsActivity.SettingsFragment
  }

  private fun click(preference: Preference?) {
    // A key with no matching preference fails here with a NullPointerException rather than at a
    // later assertion.
    preference!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * Resolves the string resource to the key that findPreference expects.
   */
  private fun SettingsActivity.SettingsFragment.click(key: Int) = click(findPreference(getString(key)))

  /**
   * Must follow the click that opened the dialog, since it presses a button on the newest one
   * shown; button is a DialogInterface.BUTTON_* constant.
   */
  private fun pressDialog(button: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun showsPreferencesAndBackArrowCloses() {
    assertEquals(6, open().preferenceScreen.preferenceCount)
    activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
    assertTrue(activity.isFinishing)
  }

  @Test
  fun rangeDialogStoresOnlyOnOk() {
    // Tests that depend on the stored range set it before open(), so the screen is built from that
    // value.
    AppPreferences.INSTANCE.mmrRangeIndex = -1
    val fragment = open()
    // Turning the switch on opens the range dialog; Cancel must leave the switch off and the index
    // at -1.
    fragment.click(R.string.pref_use_mmr_data_key)
    pressDialog(DialogInterface.BUTTON_NEGATIVE)
    assertFalse(fragment.mmrRangeSwitchPreference.isChecked)
    assertEquals(-1, AppPreferences.INSTANCE.mmrRangeIndex)

    fragment.click(R.string.pref_mmr_range_key)
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
    pressDialog(DialogInterface.BUTTON_POSITIVE)
    assertEquals(2, AppPreferences.INSTANCE.mmrRangeIndex)
    assertEquals(app.resources.getStringArray(R.array.skill_table_labels)[2], fragment.mmrRangeIndexPreference.summary)
    assertTrue(fragment.mmrRangeSwitchPreference.isChecked)
  }

  @Test
  fun switchOffClearsRange() {
    AppPreferences.INSTANCE.mmrRangeIndex = 1
    val fragment = open()
    fragment.click(R.string.pref_use_mmr_data_key)
    assertEquals(-1, AppPreferences.INSTANCE.mmrRangeIndex)
    assertEquals(app.getString(R.string.pref_mmr_range_summary), fragment.mmrRangeIndexPreference.summary)
  }

  @Test
  fun autoUpdateOffCancelsPeriodicWork() {
    val enqueued = { WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get() }
    val fragment = open()
    // One job is expected to be enqueued once the screen is open; the click must cancel it.
    assertEquals(1, enqueued().size)
    fragment.click(R.string.pref_auto_update_key)
    assertTrue(enqueued().isEmpty())
  }

  @Test
  fun licensesDialogListsEveryLicense() {
    // Index 4 is the fifth preference on the screen, the licenses entry, so reordering the screen
    // breaks this test and the next one.
    click(open().preferenceScreen.getPreference(4))
    val list = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<RecyclerView>(R.id.list)!!
    val adapter = list.adapter as LicensesAdapter
    // Each position is bound into a fresh view holder by hand, so every name is read whether or
    // not the list has laid that row out.
    val names = (0 until adapter.itemCount).map {
      val holder = adapter.onCreateViewHolder(list, 0)
      adapter.onBindViewHolder(holder, it)
      holder.itemView.findViewById<TextView>(R.id.license_name).text.toString()
    }
    assertEquals(15, names.size)
    assertEquals("Android Jetpack", names.first())
    assertEquals(LicensesDialogConfig.DEFAULT_LICENSE.name, names.last())
  }

  @Test
  fun privacyPolicyOpensItsPage() {
    click(open().preferenceScreen.getPreference(5))
    // Robolectric records the intent instead of launching it; nextStartedActivity is null if
    // nothing was started.
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("https://policy.example/top_draft_privacy_policy.html", intent.dataString)
  }
}
