package app.draft

import android.view.View
import app.data.Hero
import app.model.RemoveHero
import com.pelvevan.dota.topdraft.activity.main.MainActivity

/** Click listener of the picked-heroes card's rows ([kind] 3): a tapped row removes its hero from the picks. */
class Updater(val activity: MainActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.viewModel.dispatch(RemoveHero(view.tag as Hero))
    }
}
