/*
 * Suspends while it collects the profile repository's load failures, passing each one to a
 * BrowseCollector built with kind 4 and the view model.
 */
package app.browse

import app.collect.BrowseCollector
import kotlinx.coroutines.CoroutineScope

class RepositoryCollectJob(private val viewModel: BrowseViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.profileRepository.loadFailures.collect(BrowseCollector(4, viewModel))
    }
}
