package app.ui

import android.app.Activity

/** Built by `DraftUiFactory` kind 3 for the main activity; nothing reads it yet. */
class ActivityHelper(val activity: Activity)
