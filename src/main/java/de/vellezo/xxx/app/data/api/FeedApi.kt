/*
 * Declares the Retrofit calls for the feed: three paged lists of FeedItemDto (own, public and one
 * user's), creating and deleting posts, and two per-post interactions. The lists default to page 0
 * and size 20, and every call returns a Response whose status the caller checks.
 */
package de.vellezo.xxx.app.data.api

import de.vellezo.xxx.app.data.model.FeedItemDto
import de.vellezo.xxx.app.data.model.FeedPostRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for feed-related endpoints.
 */
interface FeedApi {

    // ── Posts ─────────────────────────────────────────────────────────────────

    @GET("feed/mine")
    suspend fun getMyFeed(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<FeedItemDto>>

    @GET("feed/public")
    suspend fun getPublicFeed(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<FeedItemDto>>

    /**
     * userId becomes a path segment while the paging values stay in the query string.
     */
    @GET("feed/user/{userId}")
    suspend fun getUserFeed(
        @Path("userId") userId: String,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<List<FeedItemDto>>

    @POST("feed/posts")
    suspend fun createPost(@Body request: FeedPostRequest): Response<FeedItemDto>

    @DELETE("feed/posts/{id}")
    suspend fun deletePost(@Path("id") id: String): Response<Unit>

    // ── Interactions ──────────────────────────────────────────────────────────

    @POST("feed/posts/{id}/vote")
    suspend fun vote(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<Unit>

    /**
     * Takes only the post id and sends no body, so the request cannot say whether to like or
     * unlike; vote, by contrast, sends a string map that Gson writes as a JSON object.
     */
    @POST("feed/posts/{id}/like")
    suspend fun toggleLike(@Path("id") id: String): Response<Unit>
}
