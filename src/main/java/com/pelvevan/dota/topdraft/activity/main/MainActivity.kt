/*
 * Runs the hero draft screen. Clicks, header taps, filter picks and search edits become actions
 * passed to DraftViewModel.dispatch, while state, one-off events and sync status come back through
 * three MainActivityObserver subscriptions that run on the main thread. Every subscription goes
 * into one CompositeDisposable, which onDestroy releases. Colours and the progress dialog are
 * built lazily through DraftUiFactory. On first run, onCreateOptionsMenu starts the tutorial
 * through showTutorialOnce and, while no update history exists, opens a non-cancelable update
 * dialog, either at once or after both tutorial items are dismissed.
 */
package com.pelvevan.dota.topdraft.activity.main

import adapter.CounterPickAdapter
import adapter.HeroAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.TopDraftApplication
import com.pelvevan.dota.topdraft.activity.settings.SettingsActivity
import com.pelvevan.dota.topdraft.widget.BaselineLastLineTextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding4.widget.editorActions
import com.jakewharton.rxbinding4.widget.textChanges
import databinding.ActivityMainBinding
import drawable.EditButtonDrawable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import kotlinx.coroutines.rx3.asObservable
import app.draft.MainActivityObserver
import app.draft.DraftViewModel
import app.model.ClearPicks
import app.model.SelectHero
import app.model.ToggleMode
import app.model.PickHero
import app.model.RemoveHero
import app.model.FilterChanged
import app.model.QueryChanged
import app.model.SortSuggestions
import app.model.SortDirection
import app.model.ToggleSearch
import model.TutorialStep
import com.pelvevan.dota.topdraft.network.UpdateMatchupsWorker
import app.util.AppPreferences
import app.model.SortHeroes
import prefs.UpdateStatus
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import remote.SyncIndicator
import app.data.HeroFilter
import app.draft.DraftUiFactory
import app.draft.UpdateBanner
import app.model.SortField
import app.model.SortKey
import app.model.Submit
import app.model.DraftState
import app.ui.ProgressDialogHolder

class MainActivity : AppCompatActivity() {
    /**
     * Set in onCreate, like the two adapters below, so reading any of these lateinit fields before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var heroListAdapter: HeroAdapter
    lateinit var counterListAdapter: CounterPickAdapter
    /**
     * Both stay null until onCreateOptionsMenu has inflated the menu, so callers must handle null.
     */
    var searchMenuItem: MenuItem? = null
    var updateMenuItem: MenuItem? = null
    /**
     * The last state MainActivityObserver rendered, so it can tell what changed; null before the
     * first.
     */
    var lastState: DraftState? = null

    val viewModel: DraftViewModel by viewModels()

    /**
     * Built on first access by invoking a DraftUiFactory made with kind 5 and casting the result,
     * so a result of another type throws ClassCastException at that first access.
     */
    val picksStore: UpdateBanner by lazy { DraftUiFactory(this, 5)() as UpdateBanner }

    /**
     * Lazy because an activity's resources are not usable while its fields are initialised, only
     * after its base context is attached.
     */
    private val tutorialHighlightColor: Int by lazy { ContextCompat.getColor(this, R.color.tutorial_mask) }

    val editButtonIcon: EditButtonDrawable by lazy { EditButtonDrawable(this) }

    /**
     * Looked up on first use, which comes through hideKeyboard.
     */
    val inputMethodManager: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * After dispose, any further add disposes the added item at once, so a tutorial timer
     * scheduled after onDestroy never fires.
     */
    val disposables = CompositeDisposable()

    /** Colour pairs (index 0 outside edit mode, 1 in it), their colours and the progress dialog. */
    val toolbarColors = ui<IntArray>(2)
    val fabColors = ui<IntArray>(11)
    val statusBarColors = ui<IntArray>(12)
    val toolbarPairStart = ui<Int>(6)
    val toolbarPairEnd = ui<Int>(9)
    val fabPairStart = ui<Int>(0)
    val fabPairEnd = ui<Int>(1)
    val statusBarPairStart = ui<Int>(7)
    val statusBarPairEnd = ui<Int>(8)
    val updateIconColor = ui<Int>(0)
    val updateIconAlertColor = ui<Int>(10)
    val updateStatusDialog = ui<ProgressDialogHolder>(13)

    /**
     * Uses the DraftUiFactory instance as the lazy initializer; the unchecked cast means a wrong T
     * fails only when .value is first read at the call site, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ui(kind: Int) = lazy(DraftUiFactory(this, kind)) as Lazy<T>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setBackgroundDrawableResource(R.color.primary_dark)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
        }

        // Inset the edit button's icon by 3dp.
        binding.editButton.setImageDrawable(InsetDrawable(
            editButtonIcon,
            (3.toFloat() * Resources.getSystem().displayMetrics.density).toInt()
        ))

        // Roles filter
        binding.roleFilterSpinner.setItems(resources.getStringArray(R.array.roles).toList())
        // The position indexes HeroFilter.values(), so the order of the roles string array must
        // match the enum order; a position past the enum's end would throw.
        binding.roleFilterSpinner.setOnItemSelectedListener { _, position, _, _ ->
            viewModel.dispatch(FilterChanged(HeroFilter.values()[position]))
        }

        // Landscape: move the edit button to the bottom centre.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The params are changed on the view's own object and then assigned back, which makes
            // the button request a new layout with the new gravity.
            val layoutParams = binding.editButton.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            binding.editButton.layoutParams = layoutParams
        }

        // Column header click listeners.
        val header = binding.header
        // Each header sorts its list by its own column.
        header.titleName.setOnClickListener { viewModel.dispatch(SortSuggestions(SortKey.TITLE)) }
        header.subtitleAdvantage.setOnClickListener { viewModel.dispatch(SortSuggestions(SortKey.ADVANTAGE)) }
        header.titleNameEdit.setOnClickListener { viewModel.dispatch(SortHeroes(SortField.TITLE)) }
        header.subtitlePopularityEdit.setOnClickListener { viewModel.dispatch(SortHeroes(SortField.POPULARITY)) }
        header.subtitleWinRateEdit.setOnClickListener { viewModel.dispatch(SortHeroes(SortField.WIN_RATE)) }

        // FAB click listener.
        binding.editButton.setOnClickListener { viewModel.dispatch(ToggleMode) }

        // Hero list
        val heroListAdapter = HeroAdapter(this, { hero -> viewModel.dispatch(PickHero(hero)) }) { hero ->
            viewModel.dispatch(RemoveHero(hero))
        }
        // The local val lets the list setup below use the adapter without going through the
        // lateinit field.
        this.heroListAdapter = heroListAdapter
        binding.heroList.apply {
            // Without an item animator, changed rows are redrawn in place with no change
            // animation.
            setHasFixedSize(true)
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = heroListAdapter
        }

        // Counter pick list
        val counterListAdapter = CounterPickAdapter(this) { hero -> viewModel.dispatch(SelectHero(hero)) }
        this.counterListAdapter = counterListAdapter
        binding.counterPickList.apply {
            setHasFixedSize(true)
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = counterListAdapter
        }

        // Keep the titles container at least as tall as either row of titles.
        fun syncMinimumHeight(view: View) {
            // The minimum only grows: a titles row of 48 px followed by one of 56 px leaves 56,
            // and a later shorter row never lowers it.
            val parent = binding.header.titlesContainer
            parent.minimumHeight = view.height.coerceAtLeast(parent.minimumHeight)
        }

        // If the row is already laid out its height is used once; otherwise the listener stays
        // attached and reapplies the height after every layout of that row.
        if (binding.header.titles.isLaidOut && !binding.header.titles.isLayoutRequested) {
            syncMinimumHeight(binding.header.titles)
        } else {
            binding.header.titles.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                syncMinimumHeight(v)
            }
        }

        if (binding.header.titlesEdit.isLaidOut && !binding.header.titlesEdit.isLayoutRequested) {
            syncMinimumHeight(binding.header.titlesEdit)
        } else {
            binding.header.titlesEdit.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                syncMinimumHeight(v)
            }
        }

        // Renders only states that differ from the last rendered one.
        disposables.add(
            viewModel.state.asObservable()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityObserver(this, 0))
        )
        // One-off events and SyncIndicator status go through no distinctUntilChanged, so repeated
        // equal values each reach their observer.
        disposables.add(
            viewModel.events
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityObserver(this, 1))
        )
        disposables.add(
            SyncIndicator.status
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityObserver(this, 2))
        )
        // textChanges emits the current text as soon as it is subscribed; skipping that value
        // keeps onCreate from dispatching a QueryChanged for text the user did not type.
        disposables.add(
            binding.toolbarSearch.textChanges()
                .skipInitialValue()
                .subscribe { viewModel.dispatch(QueryChanged(it.toString())) }
        )
        // Every editor action dispatches Submit, whatever its action id.
        disposables.add(
            binding.toolbarSearch.editorActions()
                .subscribe { viewModel.dispatch(Submit) }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        searchMenuItem = menu.findItem(R.id.action_search_content)
        updateMenuItem = menu.findItem(R.id.action_update_data)
        // showTutorialOnce returns true when it starts a tutorial; in that case the update dialog
        // is left to the tutorial's dismiss listener, so two overlays are never opened together
        // here.
        if (!showTutorialOnce(TutorialStep.TOOLBAR_AND_EDIT_BUTTON) && AppPreferences.INSTANCE.updateStatus == UpdateStatus.NO_HISTORY.ordinal) {
            showUpdateDialog(cancelable = false)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The ToggleSearch action goes to the view model; the search view itself changes when
            // a new state is rendered.
            R.id.action_search_content -> viewModel.dispatch(ToggleSearch)
            R.id.action_update_data -> showUpdateDialog(cancelable = true)
            R.id.action_scroll_to_top -> {
                binding.heroList.scrollToPosition(0)
                binding.counterPickList.scrollToPosition(0)
            }
            R.id.action_clear_all -> viewModel.dispatch(ClearPicks)
            R.id.action_settings -> {
                hideKeyboard(binding.toolbarSearch)
                startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
            }
            R.id.action_rate_app -> {
                try {
                    // The market scheme opens a store app; if no activity can handle it,
                    // ActivityNotFoundException sends the request to the store's web page instead.
                    val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    startActivity(storeIntent)
                } catch (ex: ActivityNotFoundException) {
                    val backupIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    startActivity(backupIntent)
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // True marks every item handled above as consumed; unknown ids fall through to the
        // superclass instead.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen loses the foreground, e.g. when Settings opens.
        hideKeyboard(binding.toolbarSearch)
    }

    override fun onDestroy() {
        // Releases every subscription made in onCreate, so the views of a destroyed screen get no
        // more updates.
        disposables.dispose()
        super.onDestroy()
    }

    fun hideKeyboard(editText: EditText) {
        // The token comes from the focused view if there is one, else from the given field; flag 0
        // hides the keyboard whichever way it was shown.
        inputMethodManager.hideSoftInputFromWindow(
            (currentFocus ?: editText).windowToken, 0
        )
    }

    fun updateSortArrows(activeWidget: BaselineLastLineTextView, sortWidgets: List<TextView>, sortDirection: SortDirection) {
        // Only SortDirection.ASCENDING selects the up arrow; any other direction shows the down
        // arrow.
        val upArrow = sortDirection == SortDirection.ASCENDING

        val visibleArrow = ContextCompat.getDrawable(
            this,
            if (upArrow) {
                R.drawable.ic_arrow_up
            } else {
                R.drawable.ic_arrow_down
            }
        )!!
        // The !! calls throw if a drawable cannot be loaded; unselected non-title columns get this
        // drawable so that their start slot is never empty.
        val invisibleArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_empty)!!

        for (arrow in sortWidgets) {
            // Title columns, in either header row, keep their arrow in the end slot and lose it
            // when unselected; every other column keeps its arrow in the start slot.
            val header = arrow == binding.header.titleName || arrow == binding.header.titleNameEdit
            val isSelected = arrow == activeWidget
            if (header) {
                if (isSelected) {
                    // Title columns show the arrow at the end.
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, visibleArrow, null)
                } else {
                    // Unselected title columns show no arrow.
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            } else if (isSelected) {
                // Updating icon for a selected normal button.
                arrow.setCompoundDrawablesWithIntrinsicBounds(visibleArrow, null, null, null)
            } else {
                // Resetting icon for an unselected normal button.
                arrow.setCompoundDrawablesWithIntrinsicBounds(invisibleArrow, null, null, null)
            }
        }
    }

    fun showTutorialOnce(tutorialStep: TutorialStep): Boolean {
        val key = tutorialStep.key
        // A step counts as shown once its key exists in the preferences, whatever value is stored.
        if (TopDraftApplication.preferences.contains(key)) {
            // Tutorial has already been displayed.
            return false
        }
        hideKeyboard(binding.toolbarSearch)

        // Step 1 is TOOLBAR_AND_EDIT_BUTTON; steps 0 and 2 are shown after a short delay.
        when (tutorialStep.ordinal) {
            // The 400 ms timer is kept in disposables, so a screen destroyed before it fires shows
            // nothing.
            0, 2 -> {
                disposables.add(
                    Completable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { showTutorial(tutorialStep) }
                )
            }
            1 -> {
                // Toolbar buttons and the edit button.
                val toolbar = binding.toolbar
                // Targets the toolbar's last child view, which is read when the sequence is built.
                val searchButton = MaterialShowcaseView.Builder(this)
                    .setMaskColour(tutorialHighlightColor)
                    .setDismissOnTouch(true)
                    .setShapePadding(resources.getDimensionPixelSize(R.dimen.default_content_padding))
                    .setTarget(toolbar.getChildAt(toolbar.childCount - 1))
                    .setContentText(R.string.tutorial_toolbar)
                    .setDismissText(R.string.got_it)
                    .setDismissOnTouch(true)
                    .build()
                val editButton = MaterialShowcaseView.Builder(this)
                    .setMaskColour(tutorialHighlightColor)
                    .setDismissOnTouch(true)
                    .setShapePadding(resources.getDimensionPixelSize(R.dimen.default_content_padding))
                    .setTarget(binding.editButton)
                    .setContentText(R.string.tutorial_edit_button)
                    .setDismissText(R.string.got_it)
                    .setDismissOnTouch(true)
                    .build()

                // Counts dismissals across both items; only the second one, after the edit button
                // item, may open the update dialog.
                var dismissedCount = 0
                val sequence = MaterialShowcaseSequence(this)
                sequence.addSequenceItem(searchButton)
                sequence.addSequenceItem(editButton)
                sequence.setOnItemDismissedListener { _, _ ->
                    dismissedCount++
                    if (dismissedCount == 2 && AppPreferences.INSTANCE.updateStatus == UpdateStatus.NO_HISTORY.ordinal) {
                        showUpdateDialog(cancelable = false)
                    }
                }
                sequence.start()
            }
        }

        // The key is written as soon as the tutorial is started or scheduled, before the user
        // dismisses it, so leaving the screen early still counts the step as shown.
        val editor = TopDraftApplication.preferences.edit()
        editor.putBoolean(key, true)
        editor.apply()
        return true
    }

    fun showUpdateDialog(cancelable: Boolean) {
        val alertDialogBuilder = MaterialAlertDialogBuilder(this)
        alertDialogBuilder.setTitle(R.string.update_alert_dialog_title)

        val messageBuilder = StringBuilder(getString(R.string.update_dialog_preface))

        // The stored int is used as an index into UpdateStatus.values(); a value outside that
        // range throws ArrayIndexOutOfBoundsException.
        when (UpdateStatus.values()[AppPreferences.INSTANCE.updateStatus]) {
            UpdateStatus.SUCCESS -> {
                val lastUpdateTime = AppPreferences.INSTANCE.lastMatchupsUpdateTime
                if (lastUpdateTime != -1L) {
                    // A lastUpdateTime of -1 means no update time was saved; any other value is a
                    // millisecond timestamp compared with the current clock.
                    val timeDiff = System.currentTimeMillis() - lastUpdateTime
                    val timeAgo = when {
                        timeDiff < TimeUnit.SECONDS.toMillis(45) -> "a few seconds ago"
                        timeDiff < TimeUnit.MINUTES.toMillis(55) -> {
                            // Values are rounded, not truncated: 50 seconds gives 0.83, which
                            // rounds to 1 and reads "about a minute ago", and 50 minutes reads "50
                            // minutes ago".
                            val minutes = (timeDiff / 60000f).roundToLong()
                            if (minutes == 1L) "about a minute ago" else "$minutes minutes ago"
                        }
                        timeDiff < TimeUnit.HOURS.toMillis(23) -> {
                            // 90 minutes gives 1.5 hours, which roundToLong rounds up to "2 hours
                            // ago"; 23 hours and more fall into the day range.
                            val hours = (timeDiff / 3.6E06f).roundToLong()
                            if (hours == 1L) "about an hour ago" else "$hours hours ago"
                        }
                        timeDiff < TimeUnit.DAYS.toMillis(6) -> {
                            // From 23 hours on, days are counted: 23 hours is 0.96 of a day and
                            // reads "about a day ago".
                            val days = (timeDiff / 8.64E07f).roundToLong()
                            if (days == 1L) "about a day ago" else "$days days ago"
                        }
                        timeDiff < TimeUnit.DAYS.toMillis(30) -> {
                            // From 6 days on, weeks are counted: 6 days is 0.86 of a week and
                            // reads "about a week ago", and 29 days is 4.1, read as "4 weeks ago".
                            val weeks = (timeDiff / 6.048E08f).roundToLong()
                            if (weeks == 1L) "about a week ago" else "$weeks weeks ago"
                        }
                        // From 30 days up to 33 days the text is fixed; beyond that the date of
                        // the update is printed in the default locale's format.
                        timeDiff < TimeUnit.DAYS.toMillis(33) -> "about a month ago"
                        else -> "over a month ago on " + DateFormat.getDateInstance().format(Date(lastUpdateTime))
                    }
                    // The last_update_time string must hold one format slot that takes the
                    // relative-time text.
                    messageBuilder.append(String.format(getString(R.string.last_update_time), timeAgo))
                } else {
                    messageBuilder.append(getString(R.string.last_update_time_none))
                }
            }
            UpdateStatus.CONNECTION_ERROR -> messageBuilder.append(getString(R.string.update_connection_error))
            UpdateStatus.SERVER_ERROR -> messageBuilder.append(getString(R.string.update_server_error))
            UpdateStatus.NO_HISTORY -> messageBuilder.append(getString(R.string.update_no_history_message))
        }

        // The preface and the status text are parsed as HTML, so markup in those strings is
        // rendered, not shown as text.
        alertDialogBuilder.setMessage(messageBuilder.toString().parseAsHtml())

        alertDialogBuilder.setCancelable(cancelable)
        // Shows the progress dialog first, then starts UpdateMatchupsWorker.updateData;
        // non-cancelable dialogs get no negative button, so Update is their only exit.
        alertDialogBuilder.setPositiveButton(R.string.update) { _, _ -> updateStatusDialog.value.dialog.show(); UpdateMatchupsWorker.updateData() }
        if (cancelable) {
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, null)
        }
        alertDialogBuilder.create().show()
    }

    /** The counter-pick tutorial, the one step shown after a delay. */
    fun showTutorial(tutorialStep: TutorialStep) {
        // The showcase targets the counter-pick list whatever step is passed; it records nothing
        // itself, since showTutorialOnce has already stored the step's key.
        MaterialShowcaseView.Builder(this)
            .setMaskColour(tutorialHighlightColor)
            .setShapePadding(resources.getDimensionPixelSize(R.dimen.default_content_padding))
            .setTarget(binding.counterPickList)
            .setContentText(R.string.tutorial_counter_pick)
            .setDismissText(R.string.got_it)
            .setDismissOnTouch(true)
            .build()
            .show(this)
    }

    companion object {
        /**
         * A fixed index of 0.
         */
        const val defaultSortIndex = 0

        /**
         * Seven days in milliseconds, 604,800,000.
         */
        val updateIntervalMillis = TimeUnit.DAYS.toMillis(7)
    }
}
