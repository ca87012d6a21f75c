package app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import app.details.MediaInfoInitializer
import app.details.MediaInfoViewModel
import app.details.PlayMovieAction
import app.stream.CastMember
import app.theme.AccentColor
import app.ui.detail.BackdropImage
import app.ui.detail.DetailHeader
import app.ui.theme.TrackColor
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.launch

/** The movie info screen (route `MediaInfo`). */
object MediaInfoScreens {
    /**
     * The route's screen: a movie's (or series') backdrop, header, Play button and cast. Back
     * calls [onBack]. [mediaType] is not read: the catalogue item's own type decides what Play
     * does.
     */
    @Composable
    fun mediaInfoScreen(itemId: String, mediaType: String, onNavigate: (Route) -> Unit, onBack: () -> Unit, modifier: Modifier?) {
        Surface(
            modifier = modifier ?: Modifier.fillMaxSize(),
            colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.background),
        ) {
            showMediaInfoRoute(itemId, mediaType, onNavigate, onBack, viewModel(key = "media_info_$itemId"))
        }
    }

    /**
     * Loads [itemId] and draws it: a loading indicator until then; the backdrop on the right, the
     * header and the Play button (focused first) on the left, the cast below. Play opens the
     * player on the movie's stream; a cast member opens their person page.
     */
    @Composable
    fun showMediaInfoRoute(
        itemId: String,
        mediaType: String,
        onNavigate: (Route) -> Unit,
        onBack: () -> Unit,
        viewModel: MediaInfoViewModel,
    ) {
        BackHandler(onBack = onBack)
        LaunchedEffect(viewModel, itemId) { MediaInfoInitializer(viewModel, itemId).initialize() }
        val state = viewModel.uiState.collectAsState().value
        val scope = rememberCoroutineScope()
        val playFocus = remember { FocusRequester() }
        val item = state.item
        if (state.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    LinearProgressIndicator(Modifier.width(320.dp), color = AccentColor, trackColor = TrackColor)
                    CircularProgressIndicator(color = AccentColor)
                }
            }
        } else if (item != null) {
            val details = state.details
            // The details' backdrop, then the item's own, then its poster.
            val imageUrl = details?.backdropUrl?.ifBlank { null } ?: item.backdropUrl.ifBlank { null } ?: item.posterUrl
            LaunchedEffect(item) { playFocus.requestFocus() }
            Box(Modifier.fillMaxSize()) {
                BackdropImage(imageUrl, Modifier.align(Alignment.TopEnd).fillMaxWidth(0.6f).fillMaxHeight())
                Column(Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 28.dp)) {
                    Column(
                        Modifier.fillMaxWidth(0.5f).statusBarsPadding(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        DetailHeader(item, details)
                        Spacer(Modifier.height(8.dp))
                        Button(
                            onClick = { scope.launch { PlayMovieAction(viewModel, item, onNavigate).play() } },
                            modifier = Modifier.focusRequester(playFocus),
                        ) { Text("Play") }
                    }
                    Spacer(Modifier.height(20.dp))
                    CastRow(details?.cast.orEmpty()) { onNavigate(Route.Person(it.personId)) }
                }
            }
        }
    }

    /** The cast, one card per person with their role; OK on a card calls [onClick]. */
    @Composable
    private fun CastRow(cast: List<CastMember>, onClick: (CastMember) -> Unit) {
        if (cast.isEmpty()) return
        val shape = RoundedCornerShape(8.dp)
        LazyRow(contentPadding = PaddingValues(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(cast, key = { it.personId }) { member ->
                Card(
                    onClick = { onClick(member) },
                    modifier = Modifier.width(160.dp),
                    shape = CardDefaults.shape(shape = shape),
                    border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, AccentColor), shape)),
                ) {
                    Column(Modifier.padding(10.dp)) {
                        Text(member.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(member.character, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
