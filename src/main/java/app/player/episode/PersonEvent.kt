package app.player.episode

import app.details.PersonCreditItem

/** What the person page reports to its screen. */
sealed interface PersonEvent {
    /** OK on one of the person's titles. */
    data class CreditSelected(val item: PersonCreditItem) : PersonEvent
}
