/*
 * Applies the main screen's reactive streams to its views: one Consumer class whose kind picks the
 * stream an instance serves, so accept casts the value to that stream's type and runs a single
 * branch. Draft states rebuild the picks row when asked, diff both lists into their adapters, set
 * the sort arrows and switch between the hero list and the counter pick list, animating only when
 * the editing flag flips. Draft effects make one-off changes to the picks container. Update
 * results report progress, recolor the update icon and dispatch Reload. Search text becomes
 * QueryChanged. The state branch writes lastState last, and the update branch reads it to choose
 * which list to fade.
 */
package app.draft

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.getSystemService
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.get
import androidx.recyclerview.widget.DiffUtil
import app.adapter.CounterDiffCallback
import app.adapter.CounterPickItem
import app.adapter.HeroDiffCallback
import app.adapter.HeroItem
import app.layout.HeroRowViews
import app.model.HeroPicked
import app.model.PicksFull
import app.model.PicksCleared
import app.model.SearchSubmitted
import app.model.HideKeyboard
import app.model.ShowMatchups
import app.model.HeroRemoved
import app.model.ScrollToTop
import app.model.QueryChanged
import app.model.DraftEffect
import app.model.DraftState
import app.model.SortField
import app.model.SortKey
import app.model.Reload
import model.TutorialStep
import android.graphics.Bitmap
import app.util.AppPreferences
import app.util.BitmapCache
import app.util.ContextColors
import app.util.MiscUtils
import app.util.UiUtils
import app.util.argbEvaluator
import app.util.vibrationEffect
import app.util.wrap
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.activity.main.MainActivity
import app.data.Hero
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Handles the main activity's streams; [kind] selects the stream: 0 draft state, 1 draft changes,
 * 2 update results, 3 search text and anything else a search clear request.
 */
class MainActivityObserver(val activity: MainActivity, val kind: Int) : Consumer<Any> {

    /**
     * Each branch first casts value to the type its kind expects, so an instance fed the wrong
     * stream fails with a ClassCastException at that cast.
     */
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                value as DraftState
                // Update the list adapters and visibility.
                val selectedHeroes = value.picks
                // The picks row is rebuilt only when needsRebuild is set. Other pick changes
                // arrive as separate effects under kind 1.
                activity.picksStore.let { controller ->
                    val parent = controller.container
                    if (controller.needsRebuild) {
                        // The flag is cleared before rebuilding, so each request causes one
                        // rebuild no matter how many states follow.
                        controller.needsRebuild = false
                        // Clear and re-add the children without a layout transition.
                        val transition = parent.layoutTransition
                        // With the transition removed, removing and re-adding every row happens
                        // instantly. The saved transition is put back afterwards, so later
                        // single-row changes still animate.
                        parent.layoutTransition = null
                        parent.removeAllViews()
                        // Rows are re-added in the order of picks, so the row order follows the
                        // state's pick order.
                        val iterator = selectedHeroes.iterator()
                        while (iterator.hasNext()) {
                            val nextHero = iterator.next()
                            controller.addHero(nextHero)
                        }

                        parent.layoutTransition = transition
                    }
                }
                activity.heroListAdapter.let { adapter ->
                    val oldList = adapter.heroes
                    // Every hero in the filtered list gets an item. A hero missing from the stats
                    // maps shows a count of 0 and a value of 0.0, and selected is true only for
                    // heroes in picks.
                    val newList = value.heroes.mapTo(mutableListOf()) { hero ->
                        HeroItem(
                            hero = hero,
                            selected = selectedHeroes.contains(hero),
                            count = value.stats.popularity[hero] ?: 0,
                            value = value.stats.winRates[hero] ?: 0.0
                        )
                    }

                    // The old list is read before the new one is assigned, and the adapter already
                    // holds the new list when DiffUtil dispatches, so notified positions index
                    // into the new data.
                    adapter.heroes = newList
                    DiffUtil.calculateDiff(HeroDiffCallback(oldList, newList))
                        .dispatchUpdatesTo(adapter)

                    // The empty text and icon both follow the same check on value.heroes, so they
                    // show and hide together.
                    activity.binding.heroEmptyText.setVisibility(if (value.heroes.isEmpty()) View.VISIBLE else View.GONE)
                    activity.binding.heroEmptyIcon.setVisibility(if (value.heroes.isEmpty()) View.VISIBLE else View.GONE)
                }
                activity.counterListAdapter.let { adapter ->
                    val oldList = adapter.items
                    // Only the suggestion equal to selectedHero is marked counterPicked. An
                    // advantage missing from the map becomes 0.0.
                    val newList = value.suggestions.mapTo(mutableListOf()) { hero ->
                        CounterPickItem(
                            hero = hero,
                            counterPicked = hero == value.selectedHero,
                            value = value.advantages[hero] ?: 0.0
                        )
                    }

                    // Same order as the hero list: swap the items first, then dispatch the diff
                    // against the captured old list.
                    adapter.items = newList
                    DiffUtil.calculateDiff(CounterDiffCallback(oldList, newList))
                        .dispatchUpdatesTo(adapter)

                    activity.binding.counterPickEmptyText.setVisibility(if (value.suggestions.isEmpty()) View.VISIBLE else View.GONE)
                    activity.binding.counterPickEmptyIcon.setVisibility(if (value.suggestions.isEmpty()) View.VISIBLE else View.GONE)
                }

                // Update the sort menu text views.
                val sort = value.heroSort
                // Because when is used as an expression, every SortField must map to a widget. A
                // new enum value will not compile until it gets a branch here.
                val sortWidget = when (sort.key) {
                    SortField.TITLE -> activity.binding.sortMenu.sortName
                    SortField.WIN_RATE -> activity.binding.sortMenu.sortWinRate
                    SortField.POPULARITY -> activity.binding.sortMenu.sortProPicked
                }

                val sortWidgets = listOf(
                    activity.binding.sortMenu.sortName,
                    activity.binding.sortMenu.sortWinRate,
                    activity.binding.sortMenu.sortProPicked)
                // The whole group is passed along with the active widget, so the arrows can be
                // updated across all three sort columns, not just the chosen one.
                activity.updateSortArrows(
                    activeWidget = sortWidget,
                    sortWidgets = sortWidgets,
                    sortDirection = sort.direction)

                val suggestionSort = value.suggestionSort
                // SortKey is mapped the same way, but to the two widgets of the counter pick sort
                // row.
                val suggestionSortWidget = when (suggestionSort.key) {
                    SortKey.TITLE -> activity.binding.sortMenu.sortRole
                    SortKey.ADVANTAGE -> activity.binding.sortMenu.sortBalance
                }

                val suggestionSortWidgets = listOf(activity.binding.sortMenu.sortRole, activity.binding.sortMenu.sortBalance)
                activity.updateSortArrows(
                    activeWidget = suggestionSortWidget,
                    sortWidgets = suggestionSortWidgets,
                    sortDirection = suggestionSort.direction)

                // Update the visibility of search elements.
                val editing = value.showingHeroes
                // lastState is still the state from the previous call here, because it is only
                // overwritten at the end of this branch.
                val previousState = activity.lastState
                // Changes are only animated when a previous state exists and the editing flag
                // flipped. The first state after creation, and any repeat of the same mode, is
                // applied instantly.
                val animateStateChange = previousState != null && editing != previousState.showingHeroes

                // Update search text and keyboard visibility.
                val searchOpen = value.searching
                // The titles cross-fade only when the mode flips while search is closed. In every
                // other case, including an open search, visibility and alpha are set directly.
                if (animateStateChange && !searchOpen) {
                    if (editing) {
                        UiUtils.swapFade(from = activity.binding.toolbarTitle, to = activity.binding.searchingTitle)
                    } else {
                        UiUtils.swapFade(from = activity.binding.searchingTitle, to = activity.binding.toolbarTitle)
                    }
                } else {
                    // Alpha is set together with visibility, so a title left at a partial alpha by
                    // an earlier fade becomes fully opaque or fully clear.
                    activity.binding.searchField.setVisibility(if (searchOpen) View.VISIBLE else View.GONE)
                    activity.binding.toolbarTitle.setVisibility(if (!searchOpen && !editing) View.VISIBLE else View.GONE)
                    activity.binding.toolbarTitle.setAlpha(if (!searchOpen && !editing) 1f else 0f)
                    activity.binding.searchingTitle.setVisibility(if (!searchOpen && editing) View.VISIBLE else View.GONE)
                    activity.binding.searchingTitle.setAlpha(if (!searchOpen && editing) 1f else 0f)
                }

                if (searchOpen) {
                    // Show the keyboard.
                    activity.searchMenuItem?.setIcon(ContextColors.drawable(activity, R.drawable.ic_action_content_clear)!!)
                    // Focus and the keyboard are only requested when the searching flag changes or
                    // on the first state. Repeated states with search open do not re-open the
                    // keyboard.
                    if (previousState == null || searchOpen != previousState.searching) {
                        activity.binding.searchField.apply {
                            requestFocus()
                            activity.inputMethodManager.showSoftInput(this, 0)
                        }
                    }
                } else {
                    // Hide the keyboard.
                    activity.searchMenuItem?.setIcon(ContextColors.drawable(activity, R.drawable.ic_action_search)!!)
                    // Closing search clears the field and hides the keyboard once, on the
                    // transition. States that merely stay closed leave the field alone.
                    if (previousState == null || searchOpen != previousState.searching) {
                        activity.binding.searchField.setText("")
                        activity.hideKeyboard(activity.binding.searchField)
                    }
                }

                // Change the colors of various UI elements based on the change in state.
                val (startColorIndex, endColorIndex) =
                    if (editing) 0 to 1
                    else 1 to 0

                // Update the search bar background.
                activity.toolbarColors.value[startColorIndex].let { startColor ->
                    activity.toolbarColors.value[endColorIndex].let { endColor ->
                        if (animateStateChange) {
                            // With editing true, the colors animate from index 0 to index 1, and
                            // leaving editing reverses this. Each of the three animators passes a
                            // different index (0, 1, 2) to ColorAnimatorUpdater, and the branch
                            // beside it shows which view that index stands in for.
                            ValueAnimator.ofObject(argbEvaluator, startColor, endColor).apply {
                                duration = 250L
                                addUpdateListener(ColorAnimatorUpdater(activity, 0))
                                start()
                            }
                        } else activity.binding.toolbar.setBackgroundColor(endColor)
                    }
                }

                // Update the FAB color.
                activity.fabColors.value[startColorIndex].let { startColor ->
                    activity.fabColors.value[endColorIndex].let { endColor ->
                        if (animateStateChange) {
                            // The FAB uses the same 250 ms timing and the same start and end
                            // indices as the toolbar.
                            ValueAnimator.ofObject(argbEvaluator, startColor, endColor).apply {
                                duration = 250L
                                addUpdateListener(ColorAnimatorUpdater(activity, 1))
                                start()
                            }
                        } else activity.binding.fab.setSupportBackgroundTintList(ColorStateList.valueOf(endColor))
                    }
                }

                // Update the status bar color.
                activity.statusBarColors.value[startColorIndex].let { startColor ->
                    activity.statusBarColors.value[endColorIndex].let { endColor ->
                        if (animateStateChange) {
                            // The status bar does the same. Without animation, the window's status
                            // bar color is set to the end color at once.
                            ValueAnimator.ofObject(argbEvaluator, startColor, endColor).apply {
                                duration = 250L
                                addUpdateListener(ColorAnimatorUpdater(activity, 2))
                                start()
                            }
                        } else activity.window.statusBarColor = endColor
                    }
                }

                // Update the overview task color.
                UiUtils.setTaskColor(
                    activity,
                    activity.getString(R.string.app_name),
                    activity.statusBarColors.value[endColorIndex]
                )

                // Update the search toggle icon.
                activity.editButtonIcon.run {
                    // The icon keeps its own currentState, which can differ from lastState, so its
                    // check is separate from animateStateChange.
                    if (currentState != editing) {
                        // The toggle icon only animates when its stored state really differs from
                        // the new editing flag. Otherwise it is forced to full progress so it
                        // shows the end state at once.
                        this.previousState = currentState
                        currentState = editing

                        // start() only runs for a real mode flip. A mismatch seen on the first
                        // state jumps straight to the end frame instead.
                        if (animateStateChange) start()
                        else {
                            progress = 1f
                            updateProgress()
                        }
                    } else if (!animateStateChange) {
                        // The icon's state already matches but nothing animates, for example on
                        // the first state, so it is still forced to the end frame.
                        progress = 1f
                        updateProgress()
                    }
                }

                // Vibrate the device.
                if (animateStateChange) {
                    (if (Build.VERSION.SDK_INT >= 31) {
                        // On API 31 and above the vibrator comes from VibratorManager's default.
                        // Older releases use the Vibrator service directly.
                        val manager = activity.getSystemService<VibratorManager>()!!
                        manager.defaultVibrator
                    } else activity.getSystemService<Vibrator>()!!).let { vibrator ->
                        if (Build.VERSION.SDK_INT >= 26) {
                            // API 26 and above take a VibrationEffect from vibrationEffect().
                            // Older releases use the plain duration call with 6 ms.
                            vibrator.vibrate(vibrationEffect())
                        } else vibrator.vibrate(6L)
                    }
                }

                // Swap the views.
                if (animateStateChange) {
                    // While editing, the counter pick row and list fade out and the hero row and
                    // list fade in. Leaving editing does the reverse.
                    if (editing) {
                        UiUtils.swapFade(
                            from = activity.binding.sortMenu.counterPickSortRow,
                            to = activity.binding.sortMenu.heroSortRow)
                        UiUtils.swapFade(
                            from = activity.binding.counterPickContainer,
                            to = activity.binding.heroContainer)
                    } else {
                        UiUtils.swapFade(
                            from = activity.binding.sortMenu.heroSortRow,
                            to = activity.binding.sortMenu.counterPickSortRow)
                        UiUtils.swapFade(
                            from = activity.binding.heroContainer,
                            to = activity.binding.counterPickContainer)
                    }
                } else {
                    // Without animation, the hero list and its sort row show while editing, and
                    // the counter pick list and its sort row show otherwise.
                    activity.binding.sortMenu.counterPickSortRow.setVisibility(if (!editing) View.VISIBLE else View.GONE)
                    // Each pair is set together, so a sort row never shows without its matching
                    // list.
                    activity.binding.counterPickContainer.setVisibility(if (!editing) View.VISIBLE else View.GONE)
                    activity.binding.sortMenu.heroSortRow.setVisibility(if (editing) View.VISIBLE else View.GONE)
                    activity.binding.heroContainer.setVisibility(if (editing) View.VISIBLE else View.GONE)
                }

                // Show the counter pick tutorial once there are counter picks to show.
                if (!editing && value.suggestions.isNotEmpty()) {
                    // This runs on every state outside editing that has suggestions. Repeats are
                    // left to showTutorialOnce.
                    activity.showTutorialOnce(TutorialStep.COUNTER_PICK)
                }

                // This is stored last because every comparison above reads the previous state from
                // lastState. Moving it earlier would make animateStateChange always false.
                activity.lastState = value
            }
            1 -> {
                // Effects are one-off events. Unlike kind 0, this branch neither reads nor writes
                // lastState.
                value as DraftEffect
                when (value) {
                    is ScrollToTop -> {
                        // Both lists are reset, including the one that is hidden at the moment.
                        activity.binding.heroList.scrollToPosition(0)
                        activity.binding.counterPickList.scrollToPosition(0)
                    }
                    is SearchSubmitted -> activity.binding.searchField.setText("")
                    is HideKeyboard -> activity.hideKeyboard(activity.binding.searchField)
                    is ShowMatchups -> {
                        // Each icon load is gathered into this CompositeDisposable, which is
                        // handed to activity.disposables after the loop so the loads are disposed
                        // along with the activity's other subscriptions.
                        activity.picksStore.let { controller ->
                            val subscriptions = CompositeDisposable()

                            // Update the price view text and visibility.
                            val showPrices = controller.showPrices
                            // The old flag is kept in showPrices before the new one is stored,
                            // because the icon swap below must run only when the flag actually
                            // changed.
                            controller.showPrices = value.enabled
                            controller.container.let { parent ->
                                for (i in 0 until parent.childCount) {
                                    // Each child's tag must be a Hero; the cast fails for any
                                    // other row. The price and icon updates read that hero.
                                    parent.getChildAt(i).let { row ->
                                        HeroRowViews(row).let { views ->
                                            // Update the price text.
                                            val hero = row.tag as Hero
                                            (views.price as TextView).let { priceText ->
                                                priceText.setVisibility(if (value.enabled) View.VISIBLE else View.GONE)
                                                (-(value.values[hero] ?: 0.0)).let { price ->
                                                    priceText.setText(String.format(if (price > 0) controller.positiveText else controller.negativeText, price))
                                                    priceText.setTextColor(if (price > 0)
                                                        controller.positiveColor else if (price < 0)
                                                        controller.negativeColor
                                                    else controller.neutralColor)
                                                }
                                            }

                                            // Prices are refreshed on every effect, but the icons
                                            // swap only on a real change, so repeating the same
                                            // flag does not fade them again.
                                            if (showPrices != value.enabled) {
                                                // Swap the icons of each row.
                                                if (value.enabled) {
                                                    // The blurred picture is built on the io scheduler
                                                    // and set on the main thread. On failure the row is
                                                    // only invalidated, and the ban icon keeps whatever
                                                    // image it had.
                                                    Single.fromCallable { loadBanIcon(hero) }
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeBy(
                                                            onError = { row.invalidate() },
                                                            onSuccess = { icon -> views.banIcon.setImageBitmap(icon) })
                                                        .run(subscriptions::add)

                                                    // Pick fades to ban and radiant fades to dire
                                                    // together, and the branch below reverses both.
                                                    views.let {
                                                        UiUtils.swapFade(from = views.pickIcon, to = views.banIcon)
                                                        UiUtils.swapFade(from = views.radiantIcon, to = views.direIcon)
                                                    }
                                                } else {
                                                    views.let {
                                                        UiUtils.swapFade(from = views.banIcon, to = views.pickIcon)
                                                        UiUtils.swapFade(from = views.direIcon, to = views.radiantIcon)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // This is added even when no load was started, for example when the
                            // flag did not change.
                            activity.disposables.add(subscriptions)
                        }
                    }
                    is PicksFull -> activity.picksStore.let { controller ->
                        controller.background.clearAnimation()
                        // Any running animation on the background is cleared first, and then a 500
                        // ms color animation from colorFrom to colorTo runs through
                        // AnimatorUpdater with the controller.
                        ValueAnimator.ofObject(argbEvaluator, controller.colorFrom, controller.colorTo).apply {
                            duration = 500L
                            addUpdateListener(AnimatorUpdater(0, controller))
                            start()
                        }
                    }
                    is PicksCleared -> activity.picksStore.let { controller ->
                        controller.run {
                            // All rows go at once, and the empty view is shown without checking
                            // the child count.
                            container.removeAllViews()
                            emptyView.setVisibility(View.VISIBLE)
                        }
                    }
                    is HeroRemoved -> activity.picksStore.let { controller ->
                        controller.run {
                            container.let { parent ->
                                for (i in 0 until parent.childCount) {
                                    // Rows are matched by their tag, and only the first row equal
                                    // to the removed hero is taken out.
                                    val view = parent[i]
                                    val hero = view.tag as Hero
                                    if (value.hero == hero) {
                                        // The loop range was fixed from the child count before
                                        // removal. The break stops it from reading indices that
                                        // shifted after removeViewAt.
                                        parent.removeViewAt(i)
                                        break
                                    }
                                }
                            }

                            // Show the empty view if there are no more hero views.
                            emptyView.setVisibility(if (container.childCount == 0) View.VISIBLE else View.GONE)
                        }
                    }
                    is HeroPicked -> activity.picksStore.addHero(value.hero)
                }
            }
            2 -> {
                // -1 reports a failed update and 0 shows the wait text. Any other value finishes
                // the update.
                value as Int

                // Nothing is done for a destroyed activity, so no toast, dialog or menu change is
                // made after destruction.
                if (!activity.isDestroyed) {
                    var iconColor = -1
                    // Report an error or show the waiting text.
                    if (value == -1) {
                        // After the error toast, the method goes on to fade the list, dismiss the
                        // dialog, recolor the icon and dispatch Reload, just as for a finished
                        // update.
                        Toast.makeText(activity, R.string.update_progress_error, Toast.LENGTH_LONG).show()
                    } else if (value == 0) {
                        activity.updateStatusDialog.let { lazy ->
                            lazy.value.run {
                                progressText.value.setText(R.string.progress_dialog_wait)
                                // run is inline, so this return leaves accept itself. For 0 the
                                // dialog stays open and no Reload is dispatched.
                                return
                            }
                        }
                    }

                    // Only the list currently on screen is faded: the hero list while editing,
                    // otherwise the counter pick list.
                    if (activity.lastState?.showingHeroes == true) {
                        // Each list fades over 500 ms. When no state has arrived yet, lastState is
                        // null, and the counter pick list is the one faded.
                        UiUtils.fadeOut(activity.binding.heroList, 500L)
                    } else {
                        UiUtils.fadeOut(activity.binding.counterPickList, 500L)
                    }

                    // Hide the update progress dialog.
                    activity.updateStatusDialog.value.dialog.dismiss()

                    // Update the menu item image.
                    val status = AppPreferences.INSTANCE.updateStatus
                    // Status 0 leaves iconColor at -1. Otherwise status 3, or a last update older
                    // than the interval, picks the alert color.
                    if (status != 0) {
                        val time = AppPreferences.INSTANCE.lastMatchupsUpdateTime
                        val timeIsRecent: Boolean =
                            time == -1L || System.currentTimeMillis() - time <= MainActivity.updateIntervalMillis
                        iconColor = if (status != 3 && timeIsRecent) {
                            activity.updateIconColor.value
                        } else {
                            activity.updateIconAlertColor.value
                        }
                    }

                    activity.updateMenuItem?.apply {
                        // The drawable is wrapped and then mutated before tinting. mutate stops
                        // the tint from spreading to other users of the same drawable resource.
                        val drawable = ContextColors.drawable(activity, R.drawable.ic_action_download)!!
                        val wrapped = drawable.wrap().mutate()
                        DrawableCompat.setTint(wrapped, iconColor)
                        icon = wrapped
                    }

                    // Tell the view model that we're done updating.
                    activity.viewModel.dispatch(Reload)
                }
            }
            // The text is copied into a String, so the dispatched query does not change if the
            // field's text changes later.
            3 -> activity.viewModel.dispatch(QueryChanged((value as CharSequence).toString()))
            else -> activity.viewModel.dispatch(QueryChanged(""))
        }
    }

    /** The hero's picture, blurred, for a picked row while matchups show. */
    fun loadBanIcon(hero: Hero): Bitmap =
        MiscUtils.blurBitmap(BitmapCache.renderScript, BitmapCache.getHeroBitmap(hero))
}
