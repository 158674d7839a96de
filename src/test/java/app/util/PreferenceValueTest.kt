/*
 * Shows that a PreferenceValue's default value picks the typed SharedPreferences accessor: Int,
 * Long and Boolean defaults read and write those types. A key given as a resource id is resolved
 * to its string.
 */
package app.util

import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.TopDraftApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceValueTest {
    @Test
    fun defaultsTypeDecidesGetterAndSetter() {
        val count = PreferenceValue("count", 3)
        assertEquals(3, count.value)
        count.setValue(5)
        assertEquals(5, count.value)
        val time = PreferenceValue("time", -1L)
        time.setValue(7L)
        assertEquals(7L, time.value)
        val auto = PreferenceValue(R.string.pref_auto_update_key, true)
        assertEquals("pref_auto_update", auto.key)
        assertEquals(true, auto.value)

        // count was stored as an Int, so a Long default reads it with the wrong accessor. An
        // unsupported value or default type is rejected with IllegalArgumentException.
        assertThrows(ClassCastException::class.java) { PreferenceValue("count", 1L).value }
        assertThrows(IllegalArgumentException::class.java) { count.setValue(1.5) }
        assertThrows(IllegalArgumentException::class.java) {
            PreferenceValue("any", Any(), false, TopDraftApplication.preferences).value
        }
    }
}
