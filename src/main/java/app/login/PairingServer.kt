/*
 * Runs an embedded HTTP server that shows a form to a phone and turns what it posts into a
 * PairingSubmission for the caller. serve routes GET "/" to a page built from formProvider's
 * current value and POST "/submit" to handleSubmit; any other request gets a 404. handleSubmit
 * maps the form fields, passes them to onSubmit, then returns a fixed confirmation page.
 */
package app.login

import app.setup.SetupUi
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status
import fi.iki.elonen.NanoHTTPD.ResponseException
import java.io.IOException

/**
 * Serves the phone form built by [SetupUi] at "/" and hands the fields
 * posted to "/submit" to [onSubmit].
 */
class PairingServer(
    port: Int,
    val formProvider: () -> PairingSubmission?,
    val onSubmit: (PairingSubmission) -> Unit,
) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response =
        try {
            if (session.method == Method.GET && session.uri == "/") {
                // formProvider is called on every GET, so each page load reflects its latest
                // value; a null result goes straight to buildSetupPage.
                newFixedLengthResponse(Status.OK, "text/html; charset=utf-8", SetupUi.buildSetupPage(formProvider.invoke()))
            } else if (session.method == Method.POST && session.uri == "/submit") {
                handleSubmit(session)
            } else {
                newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not found")
            }
        } catch (e: Throwable) {
            // Any throwable, including one from onSubmit, becomes a 500 whose body is the message,
            // or empty when the message is null.
            newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", e.message.orEmpty())
        }

    @Throws(ResponseException::class, IOException::class)
    fun handleSubmit(session: IHTTPSession): Response {
        // The body must be parsed before reading parameters so POSTed form fields appear in them;
        // the map passed in is discarded.
        session.parseBody(HashMap())
        val p = session.parameters
        // A missing field becomes an empty string and a missing type becomes "xtream"; a checkbox
        // counts as true only for the value "on", so an unchecked box gives false.
        val submission = PairingSubmission(
            type = p["type"]?.firstOrNull() ?: "xtream",
            name = p["name"]?.firstOrNull().orEmpty(),
            serverUrl = p["serverUrl"]?.firstOrNull().orEmpty(),
            username = p["username"]?.firstOrNull().orEmpty(),
            password = p["password"]?.firstOrNull().orEmpty(),
            m3uUrl = p["m3uUrl"]?.firstOrNull().orEmpty(),
            epgUrl = p["epgUrl"]?.firstOrNull().orEmpty(),
            includeMovies = p["includeMovies"]?.firstOrNull() == "on",
            includeSeries = p["includeSeries"]?.firstOrNull() == "on",
        )
        onSubmit(submission)
        return newFixedLengthResponse(
            Status.OK,
            "text/html; charset=utf-8",
            """<!doctype html>
            |<html>
            |<head>
            |<meta charset="utf-8">
            |<meta name="viewport" content="width=device-width, initial-scale=1">
            |<title>Sent</title>
            |<style>
            |body { margin:0; padding:48px 24px; background:#0a0c0f; color:#e1e2e8;
            |  font-family:-apple-system,BlinkMacSystemFont,"Segoe UI",Roboto,sans-serif; text-align:center; }
            |h1 { color:#E53935; }
            |</style>
            |</head>
            |<body>
            |  <h1>✓ Sent</h1>
            |  <p>Check your TV. You can close this page.</p>
            |</body>
            |</html>""".trimMargin(),
        )
    }
}
