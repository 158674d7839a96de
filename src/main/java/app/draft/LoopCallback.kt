package app.draft

import app.model.DraftAction
import app.model.DraftEffect
import app.model.DraftState
import com.spotify.mobius.Connectable
import com.spotify.mobius.Connection
import com.spotify.mobius.Update
import com.spotify.mobius.functions.Consumer

/** The loop's update function and effect consumer: updates go to [viewModel], effects to its events. */
class LoopCallback(private val viewModel: DraftViewModel) :
  Update<DraftState, DraftAction, DraftEffect>, Connectable<DraftEffect, DraftAction>, Connection<DraftEffect> {

  override fun update(model: DraftState, event: DraftAction) = viewModel.update(model, event)

  // Effects only leave the loop; none of them feeds an action back.
  override fun connect(output: Consumer<DraftAction>): Connection<DraftEffect> = this

  override fun accept(value: DraftEffect) = viewModel.events.accept(value)

  override fun dispose() {}
}
