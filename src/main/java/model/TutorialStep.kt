package model

/** The tutorial steps; [key] is the preference that marks a step as shown. */
enum class TutorialStep(val key: String) {
    COUNTER_PICK("tutorial_counter_pick"),
    TOOLBAR_AND_EDIT_BUTTON("tutorial_toolbar_and_edit_button"),
}
