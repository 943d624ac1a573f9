package de.vellezo.xxx.app.ui.screens.gruppen

import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.GruppeDto
import de.vellezo.xxx.app.data.model.GruppenbeitragDto

/**
 * The text a control shows for its description. The app has no translations, so it is the text
 * itself.
 */
internal fun tr(text: String): String = text

/**
 * Hands on the groups matching the query; a failed search hands on an empty list.
 */
internal suspend fun searchGruppen(query: String, onResult: (List<GruppeDto>) -> Unit) {
    val result = try {
        val r = ApiClient.gruppenApi.search(query)
        if (r.isSuccessful) r.body() ?: emptyList() else emptyList()
    } catch (_: Exception) {
        emptyList()
    }
    onResult(result)
}

/**
 * Sends the text as a new post to the group's wall. Hands back the wall with the server's post on
 * top, as the wall lists the newest first, or null when the post failed.
 */
internal suspend fun postBeitrag(gruppe: GruppeDto, text: String, beitraege: List<GruppenbeitragDto>): List<GruppenbeitragDto>? {
    val gId = gruppe.gruppeId ?: return null
    return try {
        val r = ApiClient.gruppenApi.createBeitrag(gId, GruppenbeitragDto(text = text))
        r.body()?.takeIf { r.isSuccessful }?.let { listOf(it) + beitraege }
    } catch (_: Exception) {
        null
    }
}
