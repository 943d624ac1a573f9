/*
 * Declares the Retrofit contract for task-related backend calls: groups, toys, tasks with their
 * Strafe, Sperre and Finisher parts, favourites and subscriptions. ApiClient turns it into a proxy
 * with retrofit.create, so every call goes through its shared OkHttp client, which attaches the
 * stored cookies, and through Gson, which maps bodies to and from the model classes. Each method
 * is a suspend function returning Response, so an HTTP error status arrives as a Response to check
 * rather than as an exception. Only network or conversion failures throw. Paths are relative to
 * ApiClient's base URL.
 */
package de.vellezo.xxx.app.data.api

import de.vellezo.xxx.app.data.model.Aufgabe
import de.vellezo.xxx.app.data.model.AufgabenGruppe
import de.vellezo.xxx.app.data.model.AufgabenGruppeDisplay
import de.vellezo.xxx.app.data.model.Favorit
import de.vellezo.xxx.app.data.model.Finisher
import de.vellezo.xxx.app.data.model.Sperre
import de.vellezo.xxx.app.data.model.Strafe
import de.vellezo.xxx.app.data.model.Toy
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * List calls share one paging scheme: page is a zero-based index and size the page length,
 * defaulting to 0 and 20, so a call without arguments returns at most the first 20 entries. A null
 * name in getAllGruppen, the default, leaves the parameter out of the query string entirely.
 */
interface AufgabenApi {
    // Gruppe Endpoints
    @GET("gruppe/all")
    suspend fun getAllGruppen(
        @Query("name") name: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<AufgabenGruppeDisplay>>

    /**
     * The id is inserted as a single path segment and URL-encoded by Retrofit, so an id containing
     * a slash does not change the route.
     */
    @GET("gruppe/{gruppeId}")
    suspend fun getGruppe(@Path("gruppeId") gruppeId: String): Response<AufgabenGruppe>

    /**
     * User and system groups are separate endpoints with the same paging but, unlike
     * getAllGruppen, no name filter.
     */
    @GET("gruppe/list/user")
    suspend fun getUserGruppen(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<AufgabenGruppeDisplay>>

    @GET("gruppe/list/system")
    suspend fun getSystemGruppen(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<AufgabenGruppeDisplay>>

    /**
     * The id travels in the path and the full group in the body; the returned body is the server's
     * version of the group after the update.
     */
    @PUT("gruppe/{gruppeId}")
    suspend fun updateGruppe(
        @Path("gruppeId") gruppeId: String,
        @Body gruppe: AufgabenGruppe
    ): Response<AufgabenGruppe>

    @POST("gruppe")
    suspend fun createGruppe(@Body gruppe: AufgabenGruppe): Response<AufgabenGruppe>

    /**
     * Response<Unit> has no body to read, so success can only be judged from the status code.
     */
    @DELETE("gruppe/{gruppeId}")
    suspend fun deleteGruppe(@Path("gruppeId") gruppeId: String): Response<Unit>

    /**
     * Only the source id is sent; the response holds the new group the server created.
     */
    @POST("gruppe/copy/{gruppeId}")
    suspend fun copyGruppe(@Path("gruppeId") gruppeId: String): Response<AufgabenGruppe>

    // Toy Endpoints
    @GET("toy/available")
    suspend fun getAvailableToys(): Response<List<Toy>>

    /**
     * Toy endpoints mirror the group endpoints: paged user and system lists, update by path id,
     * create, delete and copy.
     */
    @GET("toy/list/user")
    suspend fun getUserToys(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<Toy>>

    @GET("toy/list/system")
    suspend fun getSystemToys(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<Toy>>

    @PUT("toy/{toyId}")
    suspend fun updateToy(
        @Path("toyId") toyId: String,
        @Body toy: Toy
    ): Response<Toy>

    @POST("toy")
    suspend fun createToy(@Body toy: Toy): Response<Toy>

    @DELETE("toy/{toyId}")
    suspend fun deleteToy(@Path("toyId") toyId: String): Response<Unit>

    @POST("toy/copy/{toyId}")
    suspend fun copyToy(@Path("toyId") toyId: String): Response<Toy>

    // Aufgabe Endpoints
    @GET("aufgabe/{aufgabeId}")
    suspend fun getAufgabe(@Path("aufgabeId") aufgabeId: String): Response<Aufgabe>

    @POST("aufgabe")
    suspend fun createAufgabe(@Body aufgabe: Aufgabe): Response<Aufgabe>

    @PUT("aufgabe/{aufgabeId}")
    suspend fun updateAufgabe(
        @Path("aufgabeId") aufgabeId: String,
        @Body aufgabe: Aufgabe
    ): Response<Aufgabe>

    // DELETE mit Body braucht @HTTP(hasBody = true)
    @HTTP(method = "DELETE", path = "aufgabe", hasBody = true)
    suspend fun deleteAufgabe(@Body aufgabe: Aufgabe): Response<Unit>

    /**
     * Strafe, Sperre and Finisher follow the same pattern as Aufgabe: create by POST, update with
     * the id in the path, and delete by sending the whole object in the body instead of an id.
     */
    @POST("strafe")
    suspend fun createStrafe(@Body strafe: Strafe): Response<Strafe>

    @PUT("strafe/{strafeId}")
    suspend fun updateStrafe(
        @Path("strafeId") strafeId: String,
        @Body strafe: Strafe
    ): Response<Strafe>

    @HTTP(method = "DELETE", path = "strafe", hasBody = true)
    suspend fun deleteStrafe(@Body strafe: Strafe): Response<Unit>

    @POST("sperre")
    suspend fun createSperre(@Body sperre: Sperre): Response<Sperre>

    @PUT("sperre/{sperreId}")
    suspend fun updateSperre(
        @Path("sperreId") sperreId: String,
        @Body sperre: Sperre
    ): Response<Sperre>

    @HTTP(method = "DELETE", path = "sperre", hasBody = true)
    suspend fun deleteSperre(@Body sperre: Sperre): Response<Unit>

    @POST("finisher")
    suspend fun createFinisher(@Body finisher: Finisher): Response<Finisher>

    @PUT("finisher/{finisherId}")
    suspend fun updateFinisher(
        @Path("finisherId") finisherId: String,
        @Body finisher: Finisher
    ): Response<Finisher>

    @HTTP(method = "DELETE", path = "finisher", hasBody = true)
    suspend fun deleteFinisher(@Body finisher: Finisher): Response<Unit>

    // Favorit Endpoints
    @GET("favorit")
    suspend fun getFavoriten(): Response<List<Favorit>>

    @POST("favorit")
    suspend fun addFavorit(@Body favorit: Favorit): Response<Favorit>

    /**
     * Favourites have no id-based delete; removal sends the Favorit object itself, as for the task
     * parts.
     */
    @HTTP(method = "DELETE", path = "favorit", hasBody = true)
    suspend fun removeFavorit(@Body favorit: Favorit): Response<Unit>

    // Abo Endpoints
    @GET("abo/discover")
    suspend fun discoverGruppen(@Query("name") name: String? = null): Response<List<AufgabenGruppeDisplay>>

    /**
     * Subscribe and unsubscribe use the same path with POST and DELETE; neither returns a body.
     */
    @POST("abo/{gruppenId}")
    suspend fun subscribe(@Path("gruppenId") gruppenId: String): Response<Unit>

    @DELETE("abo/{gruppenId}")
    suspend fun unsubscribe(@Path("gruppenId") gruppenId: String): Response<Unit>

    /**
     * This list pages like the others, while discoverGruppen takes only an optional name and no
     * paging.
     */
    @GET("abo/list")
    suspend fun getAbonnements(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<AufgabenGruppeDisplay>>
}
