package app.text

/** The trimmed value, or null when it is blank or OMDb's "N/A". */
fun String.omdbValueOrNull(): String? = trim().takeUnless { it.isEmpty() || it.equals("N/A", ignoreCase = true) }
