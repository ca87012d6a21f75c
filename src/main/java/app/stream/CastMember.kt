/*
 * Plain record of one cast credit: person, name, character and profile image.
 */
package app.stream

data class CastMember(val personId: Int, val name: String, val character: String, val profileUrl: String)
