/*
 * Builds a person's page by fetching TMDB details and combined credits with a stored API key. It
 * keeps only credits that match catalog items for the active profile, merges repeat roles, sorts
 * them and publishes one PersonState. A missing key or profile ends loading with empty fields, and
 * failed fetches leave their fields empty.
 */
package app.details

import androidx.lifecycle.ViewModel
import app.channels.CatalogIngestor
import app.channels.ProfileRepository
import app.channels.SecretsRepository
import app.stream.MediaType
import com.player.janky.data.remote.tmdb.TmdbApiService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

class PersonViewModel(
    private val tmdb: TmdbApiService,
    private val profiles: ProfileRepository,
    private val vod: CatalogIngestor,
    private val debridPreferences: SecretsRepository
) : ViewModel() {
    internal val uiState = MutableStateFlow(PersonState())
    internal val state = uiState.asStateFlow()

    private var job: Job? = null

    suspend fun loadPersonDetails(personId: Int) {
        // A blank or missing key publishes a non-loading empty state and returns before any
        // network call.
        val apiKey = debridPreferences.getTmdbApiKeyOrDefault().takeIf { it.isNotBlank() } ?: run {
            uiState.value = PersonState(isLoading = false)
            return
        }
        val profileId = profiles.activeProfileIdFlow.first() ?: run {
            uiState.value = PersonState(isLoading = false)
            return
        }

        // Each fetch is wrapped on its own, so a failed detail call still lets credits show, and
        // vice versa.
        val personDetailResult = runCatching { tmdb.getPersonDetail(personId, apiKey) }
        val creditsResult = runCatching { tmdb.getPersonCombinedCredits(personId, apiKey) }
        val presentMatches = runCatching { vod.findCatalogMatches(profileId) }.getOrElse { emptyMap() }

        val personDetail = personDetailResult.getOrNull()
        val creditsRaw = creditsResult.getOrNull()

        val name = personDetail?.name ?: ""
        val image = personDetail?.profilePath?.let { "https://image.tmdb.org/t/p/w500$it" } ?: ""
        val bio = personDetail?.biography ?: ""

        val items = mutableMapOf<String, PersonCreditItem>()

        (creditsRaw?.cast ?: emptyList()).forEach { credit ->
            val mediaType = when (credit.mediaType) {
                "movie" -> MediaType.MOVIE
                "tv" -> MediaType.SERIES
                else -> return@forEach
            }
            
            // Credits with no catalog match are dropped; the lookup pairs the media type with the
            // TMDB id.
            val item = presentMatches[mediaType to credit.id] ?: return@forEach

            // Keying by catalog type and id collapses several credits for the same title into one
            // entry.
            val key = "${item.type}:${item.id}"
            // The first four characters of the date give the year, so "2019-05-03" becomes "2019"
            // and a missing date gives "".
            val year = (credit.releaseDate ?: credit.firstAirDate ?: "").take(4)
            val character = credit.character ?: ""

            val existingItem = items[key]
            if (existingItem == null) {
                items[key] = PersonCreditItem(item, year, character)
            } else {
                // A different role is appended, so "Alice" then "Bob" becomes "Alice, Bob"; text
                // equal ignoring case is skipped.
                if (character.isNotBlank() && !existingItem.character.equals(character, ignoreCase = true)) {
                    val mergedCharacters = listOf(existingItem.character, character)
                        .filter { it.isNotBlank() }
                        .joinToString(", ")
                    items[key] = existingItem.copy(character = mergedCharacters)
                }
            }
        }

        // Sorts by highest rating first, then newest year; an unparseable rating yields null,
        // which compareBy places before any number.
        val sortedItems = items.values.sortedWith(
            compareBy<PersonCreditItem>(
                { it.vodItem.rating.toDoubleOrNull()?.let { rating -> -rating } },
                { -(it.year.toIntOrNull() ?: 0) }
            )
        )

        uiState.value = PersonState(
            name = name,
            profileUrl = image,
            biography = bio,
            credits = sortedItems,
            isLoading = false
        )
    }
}
