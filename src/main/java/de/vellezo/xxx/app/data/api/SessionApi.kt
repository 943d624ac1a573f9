/*
 * Declares the Retrofit endpoints for a game session: looking it up by user or by id, creating and
 * deleting it, adding players, setting its task list and stepping through tasks. Every call
 * returns a Response that callers must check for success before using the body.
 */
package de.vellezo.xxx.app.data.api

import de.vellezo.xxx.app.data.model.AufgabeAnzeige
import de.vellezo.xxx.app.data.model.AufgabenList
import de.vellezo.xxx.app.data.model.Mitspieler
import de.vellezo.xxx.app.data.model.Session
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SessionApi {

    @GET("session")
    suspend fun getByUserId(@Query("userId") userId: String): Response<Session>

    @GET("session/{sessionId}")
    suspend fun getBySessionId(@Path("sessionId") sessionId: String): Response<Session>

    /**
     * Creation returns no body, so a caller that needs the stored session must fetch it again by
     * user id or session id.
     */
    @POST("session")
    suspend fun createSession(@Body session: Session): Response<Unit>

    // DELETE with a request body needs @HTTP, @DELETE does not allow @Body
    @HTTP(method = "DELETE", path = "session", hasBody = true)
    suspend fun deleteSession(@Body session: Session): Response<Unit>

    @POST("session/{sessionId}/mitspieler")
    suspend fun addMitspieler(
        @Path("sessionId") sessionId: String,
        @Body mitspieler: Mitspieler,
    ): Response<Unit>

    @GET("session/{sessionId}/finisher")
    suspend fun getFinisher(@Path("sessionId") sessionId: String): Response<List<AufgabeAnzeige>>

    /**
     * The body type is nullable, so a successful response may carry no next task, and callers must
     * handle null.
     */
    @GET("session/{sessionId}/aufgaben/next")
    suspend fun getNextAufgabe(@Path("sessionId") sessionId: String): Response<AufgabeAnzeige?>

    @POST("session/{sessionId}/aufgaben")
    suspend fun setAufgaben(
        @Path("sessionId") sessionId: String,
        @Body list: AufgabenList,
    ): Response<Unit>

    @POST("session/{sessionId}/backToLevel5")
    suspend fun backToLevel5(@Path("sessionId") sessionId: String): Response<Unit>
}
