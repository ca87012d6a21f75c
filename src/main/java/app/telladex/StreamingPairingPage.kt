/*
 * Renders the streaming keys form as one HTML string. Each key in current passes through SetupUi's
 * escape, so a key holding a quote or < cannot end its value attribute early.
 */
package app.telladex

import app.setup.SetupUi.escape

/**
 * The page [PairingHttpServer] serves at "/": a form with the three keys, filled with the ones
 * the TV holds, posted to "/submit".
 */
object StreamingPairingPage {

    /**
     * The input names are the form keys that are posted. The inputs have no type attribute, so
     * they are text inputs, and the CSS input rule sizes them to full width.
     */
    fun buildPage(current: StreamingPairingSubmission): String = """<!doctype html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Streaming keys</title>
<style>
body { margin:0; padding:32px 24px; background:#0a0c0f; color:#e1e2e8;
  font-family:-apple-system,BlinkMacSystemFont,"Segoe UI",Roboto,sans-serif; }
label { display:block; margin-top:16px; }
input { box-sizing:border-box; width:100%; padding:10px; font-size:16px; }
button { margin-top:24px; padding:12px 24px; font-size:16px; }
</style>
</head>
<body>
<h1>Streaming keys</h1>
<form method="post" action="/submit">
<label for="realDebridKey">Real-Debrid API key</label>
<input id="realDebridKey" name="realDebridKey" value="${escape(current.realDebridKey)}">
<label for="torBoxKey">TorBox API key</label>
<input id="torBoxKey" name="torBoxKey" value="${escape(current.torBoxKey)}">
<label for="tmdbApiKey">TMDB API key</label>
<input id="tmdbApiKey" name="tmdbApiKey" value="${escape(current.tmdbApiKey)}">
<button type="submit">Send to TV</button>
</form>
</body>
</html>"""
}
