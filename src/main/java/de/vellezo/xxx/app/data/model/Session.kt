/*
 * Holds one session's identifiers, level counters and time strings as read-only fields.
 */
package de.vellezo.xxx.app.data.model

/**
 * Every field is nullable and defaults to null, so a partly filled instance can be created and
 * changed copies made with copy().
 */
data class Session(
    val sessionId: String? = null,
    val userId: String? = null,
    val wahrscheinlichkeitSperre: Int? = null,
    val wahrscheinlichkeitStrafe: Int? = null,
    val aufgabenProLevel: Int? = null,
    val zeitfaktorZeitstrafen: Double? = null,
    val level: Int? = null,
    val aufgabenAufAktuellemLevel: Int? = null,
    val startZeit: String? = null,
    val letzteAktivitaet: String? = null
)
