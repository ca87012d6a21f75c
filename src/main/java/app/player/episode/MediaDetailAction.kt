/*
 * Runs one deferred action per instance, chosen by kind, and can be passed anywhere a no-argument
 * function is expected. Both handler and input are untyped and are cast in invoke to the types
 * that kind expects, so a wrong pairing only fails with a ClassCastException when the action runs.
 * Kinds 1 and 5 start coroutines in a view model's scope. Kind 7 runs a blocking read loop on the
 * calling thread.
 */
package app.player.episode

import androidx.lifecycle.viewModelScope
import app.details.PersonCreditItem
import app.history.ui.SearchResult
import app.telladex.TellaDexViewModel
import app.telladex.RefreshSourceJob
import app.stream.CastMember
import app.stream.StreamSource
import app.tv.ui.SelectionMode
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.data.remote.tmdb.TmdbSeason
import com.player.janky.ui.nav.Route
import java.io.IOException
import kotlinx.coroutines.launch

internal class MediaDetailAction(
    private val handler: Any?,
    private val input: Any?,
    private val kind: Int
) : () -> Unit {

    /**
     * The arguments are stored in swapped positions, reader as handler and connection as input,
     * and case 7 casts them back in that same order.
     */
    constructor(connection: J4.o_2, reader: J4.s_2) : this(reader, connection, 7)

    @Override
    override fun invoke() {
        // Any kind not listed, not only 9, falls to the else branch and is treated as a person
        // credit.
        when (kind) {
            0 -> (handler as (Int) -> Unit)((input as TmdbSeason).seasonNumber)
            1 -> {
                val viewModel = handler as SourcesViewModel
                val source = input as StreamSource
                // launch returns at once and the Job is not kept, so only the view model's scope
                // can cancel the resolution.
                viewModel.viewModelScope.launch(block = ResolveSourceCoroutine(viewModel, source))
            }
            2 -> (handler as (String) -> Unit)(input as String)
            3 -> (handler as (SearchResult) -> Unit)(input as SearchResult)
            4 -> (handler as (SelectionMode) -> Unit)(input as SelectionMode)
            5 -> {
                val name = (input as ConnectionProfile).name
                val viewModel = handler as TellaDexViewModel
                viewModel.viewModelScope.launch(block = RefreshSourceJob(viewModel, name))
            }
            6 -> (handler as (Route.Login) -> Unit)(
                Route.Login(true, (input as ConnectionProfile).name)
            )
            7 -> {
                val connection = input as J4.o_2
                val reader = handler as J4.s_2
                try {
                    // The first call passes true, and a false result is raised as an IOException
                    // so that it goes through the same reporting as a failed read.
                    if (!reader.c(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // The body is empty because each call does its own work, and the loop ends
                    // when a call returns false.
                    while (reader.c(false, this)) {
                    }
                } catch (e: IOException) {
                    // An IOException is reported on the connection and then swallowed, so invoke
                    // returns normally.
                    connection.c(2, 2, e)
                    D4.c_2.d(reader)
                    return
                } catch (pipelineError: Throwable) {
                    // Any other Throwable is reported without a cause and then rethrown after
                    // cleanup.
                    connection.c(3, 3, null)
                    D4.c_2.d(reader)
                    throw pipelineError
                }
                connection.c(1, 9, null)
                D4.c_2.d(reader)
            }
            8 -> (handler as (CastMember) -> Unit)(input as CastMember)
            else -> {
                val item = (input as PersonCreditItem).item
                (handler as (Route.MediaInfo) -> Unit)(Route.MediaInfo(item.id, item.type.name))
            }
        }
    }
}
