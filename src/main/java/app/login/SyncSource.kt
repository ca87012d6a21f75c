package app.login

/** Where a service's channels come from: an Xtream server login or an M3U playlist. */
enum class SyncSource { Xtream, M3u }
