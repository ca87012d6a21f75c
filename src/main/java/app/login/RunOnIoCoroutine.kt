package app.login

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [StartServerJob] for the view model on the IO dispatcher.
 */
class RunOnIoCoroutine(private val viewModel: LoginViewModel) {
    context(_: CoroutineScope) suspend operator fun invoke() {
        // StartServerJob runs on IO, and this call suspends until it returns.
        withContext(Dispatchers.IO) {
            (StartServerJob(viewModel, null) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }
}
