package remote

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The matchup update's state: -1 failed, 0 saving, 1 done. Each state set is emitted on the setter's thread. */
object SyncIndicator {
    private val states = PublishSubject.create<Int>().toSerialized()

    val status: Observable<Int> = states.hide()

    var state: Int = 1
        set(value) {
            field = value
            states.onNext(value)
        }
}
