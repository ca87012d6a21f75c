/*
 * Builds the phone form for adding a service as one HTML string, prefilled from current. Local
 * helpers produce the label and input pairs, and every text value passes through escape before
 * entering a value attribute. With current null, all fields are empty, Xtream is checked and both
 * checkboxes are off.
 */
package app.setup

import app.login.PairingSubmission

/** The phone form of the sign-in: the same fields as the TV form, posted to "/submit". */
object SetupUi {
    /**
     * The radio buttons take current's type, and the remaining fields take its values when it is
     * not null.
     */
    fun buildSetupPage(current: PairingSubmission?): String {
        // Exact, case-sensitive match. Null or any other type checks the Xtream radio.
        val m3u = current?.type == "m3u"
        // A null value becomes empty before escaping. Escape replaces & first, so a"b&c becomes
        // a&quot;b&amp;c without the new entities being escaped again. The label's for matches the
        // input id, and name is the form key.
        fun field(label: String, name: String, value: String?, type: String = "text") =
            """<label for="$name">$label</label><input id="$name" name="$name" type="$type" value="${escape(value.orEmpty())}">"""
        // " checked" is added only when on, and browsers submit a checkbox only when it is
        // checked.
        fun check(label: String, name: String, on: Boolean) =
            """<label><input type="checkbox" name="$name"${if (on) " checked" else ""}> $label</label>"""
        // Every field is in one form, whichever type is chosen.
        return """<!doctype html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Add a service</title>
<style>
body { margin:0; padding:32px 24px; background:#0a0c0f; color:#e1e2e8;
  font-family:-apple-system,BlinkMacSystemFont,"Segoe UI",Roboto,sans-serif; }
label { display:block; margin-top:16px; }
input[type=text], input[type=password], input[type=url] { box-sizing:border-box; width:100%; padding:10px; font-size:16px; }
button { margin-top:24px; padding:12px 24px; font-size:16px; }
</style>
</head>
<body>
<h1>Add a service</h1>
<form method="post" action="/submit">
<label><input type="radio" name="type" value="xtream"${if (!m3u) " checked" else ""}> Xtream</label>
<label><input type="radio" name="type" value="m3u"${if (m3u) " checked" else ""}> M3U playlist</label>
${field("Service name", "name", current?.name)}
${field("Server URL", "serverUrl", current?.serverUrl, "url")}
${field("Username", "username", current?.username)}
${field("Password", "password", current?.password, "password")}
${field("Playlist URL", "m3uUrl", current?.m3uUrl, "url")}
${field("Guide URL", "epgUrl", current?.epgUrl, "url")}
${check("Movies", "includeMovies", current?.includeMovies ?: false)}
${check("Series", "includeSeries", current?.includeSeries ?: false)}
<button type="submit">Send to TV</button>
</form>
</body>
</html>"""
    }

    /** Escapes a value for an HTML attribute. */
    internal fun escape(value: String): String = value
        .replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
}
