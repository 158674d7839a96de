package app.model

import app.data.Hero

/** One-off effects of the draft loop that the main screen carries out. */
sealed class DraftEffect

data object ScrollToTop : DraftEffect()

data object SearchSubmitted : DraftEffect()

data object HideKeyboard : DraftEffect()

/** The selected hero's matchup values per hero, shown in the picked rows while [enabled]. */
data class ShowMatchups(val values: Map<Hero, Double>, val enabled: Boolean) : DraftEffect()

data object PicksFull : DraftEffect()

data object PicksCleared : DraftEffect()

data class HeroRemoved(val hero: Hero) : DraftEffect()

data class HeroPicked(val hero: Hero) : DraftEffect()
