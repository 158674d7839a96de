package rx

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.plugins.RxJavaPlugins

/**
 * Global RxJava hooks. Setting one installs it in RxJavaPlugins / RxAndroidPlugins; null removes it.
 */
object RxHooks {
    /** Gives the scheduler that work subscribes on, in place of Schedulers.io(). */
    var subscribeSchedulerProvider: (() -> Scheduler)? = null
        set(value) {
            field = value
            RxJavaPlugins.setIoSchedulerHandler(value?.let { provider -> Function { provider() } })
        }

    /** Gives the scheduler that results are observed on, in place of AndroidSchedulers.mainThread(). */
    var observeSchedulerProvider: (() -> Scheduler)? = null
        set(value) {
            field = value
            RxAndroidPlugins.setMainThreadSchedulerHandler(value?.let { provider -> Function { provider() } })
        }

    /** Receives the errors RxJava can't deliver. */
    var errorHandler: ((Throwable) -> Unit)? = null
        set(value) {
            field = value
            RxJavaPlugins.setErrorHandler(value?.let { handler -> Consumer { handler(it) } })
        }
}
