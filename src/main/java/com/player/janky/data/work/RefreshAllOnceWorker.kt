package com.player.janky.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.channels.CatalogIngestor
import app.channels.ChannelRepository
import app.channels.EpgIngester
import app.channels.ProfileRepository
import kotlinx.coroutines.coroutineScope
import refresh.RefreshAllOnceWork

class RefreshAllOnceWorker(
    context: Context,
    params: WorkerParameters,
    internal val profiles: ProfileRepository,
    internal val channels: ChannelRepository,
    internal val vod: CatalogIngestor,
    internal val epg: EpgIngester,
) : CoroutineWorker(context, params) {

    /** Refreshes channels, EPG and (for Xtream profiles) VOD of one profile in parallel. */
    override suspend fun doWork(): Result = coroutineScope {
        // The job itself, with the movies/series switches, is RefreshAllOnceWork.
        RefreshAllOnceWork(this@RefreshAllOnceWorker).run(this)
    }

    companion object
}
