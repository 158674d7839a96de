package app

import android.content.Context
import com.pelvevan.dota.topdraft.TopDraftApplication

object AppContext {
    /** The application context; TopDraftApplication.onCreate must have run. */
    @JvmStatic
    fun get(): Context = TopDraftApplication.instance.applicationContext
}
