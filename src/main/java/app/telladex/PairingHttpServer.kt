/*
 * Serves a two-route pairing site. GET / renders the page built from the current pageSupplier
 * value. POST /submit reads three form keys into a StreamingPairingSubmission, hands it to
 * onSubmit and returns a fixed confirmation page. NanoHTTPD calls serve for each request; any
 * other method or path gets 404 and any throwable becomes a 500.
 */
package app.telladex

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status

/**
 * Local-network HTTP server hit by the phone's browser during pairing.
 * `GET /` returns the form page; `POST /submit` passes the submitted keys
 * to [onSubmit] and answers with a confirmation page.
 */
class PairingHttpServer(
    port: Int,
    private val pageSupplier: () -> StreamingPairingSubmission,
    private val onSubmit: (StreamingPairingSubmission) -> Any,
) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {
        return try {
            when {
                // Routes match exactly on method and path, so GET /submit or POST /submit/ falls
                // to the 404 branch; pageSupplier is called on every GET, so the page reflects its
                // value at request time.
                session.method == Method.GET && session.uri == "/" ->
                    newFixedLengthResponse(
                        Status.OK,
                        "text/html; charset=utf-8",
                        StreamingPairingPage.buildPage(pageSupplier()),
                    )
                session.method == Method.POST && session.uri == "/submit" ->
                    handleSubmit(session)
                else ->
                    newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not found")
            }
        } catch (e: Throwable) {
            // Throws from pageSupplier, parseBody or onSubmit all end up here; the body is the
            // exception message, or empty when it has none.
            newFixedLengthResponse(
                Status.INTERNAL_ERROR,
                "text/plain",
                e.message ?: "",
            )
        }
    }

    fun handleSubmit(session: IHTTPSession): Response {
        val body = HashMap<String, String>()
        // parseBody must run before parameters is read so that form-encoded POST fields are merged
        // into the parameter map.
        session.parseBody(body)
        val params = session.parameters
        // A missing field becomes an empty string and a repeated field keeps only its first value,
        // so onSubmit always gets three non-null strings.
        val realDebridKey = params["realDebridKey"]?.firstOrNull() ?: ""
        val torBoxKey = params["torBoxKey"]?.firstOrNull() ?: ""
        val tmdbApiKey = params["tmdbApiKey"]?.firstOrNull() ?: ""
        // onSubmit runs on the serving thread before the response is built, and its return value
        // is ignored.
        onSubmit(StreamingPairingSubmission(realDebridKey, torBoxKey, tmdbApiKey))
        return newFixedLengthResponse(
            Status.OK,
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
