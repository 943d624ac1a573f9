/*
 * Declares the Retrofit HTTP endpoints for groups: group CRUD and search, membership management,
 * join requests, and the group's post wall with likes and votes. Every call is a suspend function
 * returning a Response, so HTTP error codes come back as values instead of exceptions, and callers
 * must check isSuccessful before reading body(). Paths have no leading slash and resolve against
 * the Retrofit base URL. The post wall is paged: when page and size are omitted, Kotlin's defaults
 * send page=0 and size=20.
 */
package de.vellezo.xxx.app.data.api

import de.vellezo.xxx.app.data.model.BeitrittsanfrageDto
import de.vellezo.xxx.app.data.model.CountResponse
import de.vellezo.xxx.app.data.model.GruppeDto
import de.vellezo.xxx.app.data.model.GruppenbeitragDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GruppenApi {

    // --- CRUD ---

    @GET("gruppen/mine")
    suspend fun getMine(): Response<List<GruppeDto>>

    /**
     * The search text goes into the q query parameter and is URL-encoded by Retrofit, so it may
     * hold any characters.
     */
    @GET("gruppen/search")
    suspend fun search(@Query("q") query: String): Response<List<GruppeDto>>

    @GET("gruppen/{id}")
    suspend fun getGruppe(@Path("id") id: String): Response<GruppeDto>

    @POST("gruppen")
    suspend fun createGruppe(@Body gruppe: GruppeDto): Response<GruppeDto>

    @PUT("gruppen/{id}")
    suspend fun updateGruppe(
        @Path("id") id: String,
        @Body gruppe: GruppeDto,
    ): Response<GruppeDto>

    /**
     * Response<Unit> discards any body, so success is judged only from the status code.
     */
    @DELETE("gruppen/{id}")
    suspend fun deleteGruppe(@Path("id") id: String): Response<Unit>

    // --- Mitgliedschaft ---

    @POST("gruppen/{id}/join")
    suspend fun join(@Path("id") id: String): Response<Unit>

    @DELETE("gruppen/{id}/leave")
    suspend fun leave(@Path("id") id: String): Response<Unit>

    /**
     * Members arrive as untyped maps rather than a DTO, so callers read fields by key and cast the
     * values themselves.
     */
    @GET("gruppen/{id}/members")
    suspend fun getMembers(@Path("id") id: String): Response<List<Map<String, Any>>>

    @DELETE("gruppen/{id}/members/{userId}")
    suspend fun removeMember(
        @Path("id") id: String,
        @Path("userId") userId: String,
    ): Response<Unit>

    @POST("gruppen/{id}/members/{userId}/promote")
    suspend fun promoteMember(
        @Path("id") id: String,
        @Path("userId") userId: String,
    ): Response<Unit>

    // --- Beitrittsanfragen ---

    @GET("gruppen/{id}/requests")
    suspend fun getRequests(@Path("id") id: String): Response<List<BeitrittsanfrageDto>>

    /**
     * Approving is a POST to the request's approve sub-path. Rejecting, below, is a DELETE on the
     * request path itself.
     */
    @POST("gruppen/{id}/requests/{reqId}/approve")
    suspend fun approveRequest(
        @Path("id") id: String,
        @Path("reqId") reqId: String,
    ): Response<Unit>

    @DELETE("gruppen/{id}/requests/{reqId}")
    suspend fun rejectRequest(
        @Path("id") id: String,
        @Path("reqId") reqId: String,
    ): Response<Unit>

    @GET("gruppen/requests/mine")
    suspend fun getMyRequests(): Response<List<BeitrittsanfrageDto>>

    @GET("gruppen/requests/pending/count")
    suspend fun getPendingRequestsCount(): Response<CountResponse>

    // --- Beitragwand ---

    @GET("gruppen/{id}/beitraege")
    suspend fun getBeitraege(
        @Path("id") id: String,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): Response<List<GruppenbeitragDto>>

    @POST("gruppen/{id}/beitraege")
    suspend fun createBeitrag(
        @Path("id") id: String,
        @Body beitrag: GruppenbeitragDto,
    ): Response<GruppenbeitragDto>

    @DELETE("gruppen/{id}/beitraege/{beitragId}")
    suspend fun deleteBeitrag(
        @Path("id") id: String,
        @Path("beitragId") beitragId: String,
    ): Response<Unit>

    /**
     * This POST sends no body and returns none, so the like state after the call is not reported
     * and must be read again from the wall.
     */
    @POST("gruppen/{id}/beitraege/{beitragId}/like")
    suspend fun toggleLike(
        @Path("id") id: String,
        @Path("beitragId") beitragId: String,
    ): Response<Unit>

    /**
     * The vote choice travels as a string-to-string map in the body. Its keys are not fixed by
     * this interface and must match what the server reads.
     */
    @POST("gruppen/{id}/beitraege/{beitragId}/vote")
    suspend fun vote(
        @Path("id") id: String,
        @Path("beitragId") beitragId: String,
        @Body body: Map<String, String>,
    ): Response<Unit>
}
