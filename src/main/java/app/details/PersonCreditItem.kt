/*
 * Pairs a catalog item with the year and character of one credit.
 */
package app.details

import app.stream.VodItem

data class PersonCreditItem(
    val vodItem: VodItem,
    val year: String,
    val character: String,
)
