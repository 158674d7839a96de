package prefs

/** The outcome of the last update; the ordinal is the status stored in `AppPreferences.updateStatus`. */
enum class UpdateStatus {
    SUCCESS,
    /** The download failed. */
    CONNECTION_ERROR,
    /** Saving the statistics failed. */
    SERVER_ERROR,
    /** No update has run yet (the default). */
    NO_HISTORY,
}
