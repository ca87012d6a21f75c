package app.telladex

import E2.RoomDatabaseUtils
import R3.e_2
import R3.h
import R3.i_2
import R3.l_2
import T3.n_2

/**
 * Local-network HTTP server hit by the phone's browser during pairing.
 * `GET /` returns the form page; `POST /submit` passes the submitted keys
 * to [onSubmit] and answers with a confirmation page.
 */
class PairingHttpServer(
    port: Int,
    private val pageSupplier: () -> StreamingPairingSubmission,
    private val onSubmit: (StreamingPairingSubmission) -> Any,
) : l_2(port) {

    override fun e(session: e_2): i_2 {
        return try {
            when {
                session.g == 1 && session.f == "/" ->
                    l_2.c(
                        h.OK,
                        "text/html; charset=utf-8",
                        RoomDatabaseUtils.buildPage(pageSupplier()),
                    )
                session.g == 3 && session.f == "/submit" ->
                    handleSubmit(session)
                else ->
                    l_2.c(h.NOT_FOUND, "text/plain", "Not found")
            }
        } catch (e: Throwable) {
            l_2.c(
                h.INTERNAL_ERROR,
                "text/plain",
                e.message ?: "",
            )
        }
    }

    fun handleSubmit(session: e_2): i_2 {
        val body = HashMap<String, String>()
        session.g(body)
        val params = session.h_2
        val rd = params["realDebridKey"]?.let { n_2.G0(it) } ?: ""
        val tb = params["torBoxKey"]?.let { n_2.G0(it) } ?: ""
        val tmdb = params["tmdbApiKey"]?.let { n_2.G0(it) } ?: ""
        onSubmit(StreamingPairingSubmission(rd, tb, tmdb))
        return l_2.c(
            h.OK,
            "text/html; charset=utf-8",
            """<!doctype html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Sent</title>
<style>
body { margin:0; padding:48px 24px; background:#0a0c0f; color:#e1e2e8;
  font-family:-apple-system,BlinkMacSystemFont,"Segoe UI",Roboto,sans-serif; text-align:center; }
h1 { color:#E53935; }
</style>
</head>
<body>
  <h1>✓ Sent</h1>
  <p>Check your TV. You can close this page.</p>
</body>
</html>""",
        )
    }

}
