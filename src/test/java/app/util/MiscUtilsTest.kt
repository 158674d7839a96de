/*
 * Pins down MiscUtils.matchesPrefixWords: character i of the query must equal, ignoring case, the
 * first letter of word i of the title. So order matters, extra characters fail and an empty query
 * matches.
 */
package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MiscUtilsTest {
    @Test
    fun eachQueryCharacterStartsTheWordAtItsPosition() {
        assertTrue(MiscUtils.matchesPrefixWords("am", "Anti Mage"))
        assertTrue(MiscUtils.matchesPrefixWords("AM", "anti mage"))
        assertTrue(MiscUtils.matchesPrefixWords("", "Anti Mage"))
        assertFalse(MiscUtils.matchesPrefixWords("ma", "Anti Mage"))
        assertFalse(MiscUtils.matchesPrefixWords("amx", "Anti Mage"))
        // An empty word, after a trailing space or before a leading one, matches no character.
        assertFalse(MiscUtils.matchesPrefixWords("am", "Anti "))
        assertFalse(MiscUtils.matchesPrefixWords("a", " Anti Mage"))
    }
}
