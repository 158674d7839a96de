package app.sorting

import app.data.Hero

/** Orders heroes by title, A to Z: kind 3 for the suggestions, kind 4 for the hero list. */
class DefaultComparator(@Suppress("unused") private val kind: Int) : Comparator<Hero> {

  override fun compare(a: Hero, b: Hero): Int = a.title.compareTo(b.title, ignoreCase = true)
}
