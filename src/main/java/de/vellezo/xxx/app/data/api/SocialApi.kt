/*
 * Declares the Retrofit endpoints for the social features: user search and profiles, friendships,
 * direct messages and each user's pin wall. Friend, message and pin wall writes send loose string
 * maps rather than DTOs, so only callers and the server fix the body keys. Counts for pending
 * requests and unread messages use the same CountResponse type as the group API.
 */
package de.vellezo.xxx.app.data.api

import de.vellezo.xxx.app.data.model.ConversationSummary
import de.vellezo.xxx.app.data.model.CountResponse
import de.vellezo.xxx.app.data.model.FriendshipDto
import de.vellezo.xxx.app.data.model.MessageDto
import de.vellezo.xxx.app.data.model.PinnwandEintragDto
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.data.model.UserProfile
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SocialApi {

    // --- Benutzer ---
    @GET("social/users/search")
    suspend fun searchUsers(@Query("q") query: String): Response<List<User>>

    @GET("social/users/{userId}")
    suspend fun getUserProfile(@Path("userId") userId: String): Response<UserProfile>

    // --- Freundschaft ---
    @POST("social/friends/request")
    suspend fun sendFriendRequest(@Body body: Map<String, String>): Response<Unit>

    /**
     * As with the friend request above, the body is a plain string map. A wrong key still compiles
     * and is caught, if at all, only by the server.
     */
    @POST("social/friends/accept")
    suspend fun acceptFriendRequest(@Body body: Map<String, String>): Response<Unit>

    // DELETE with a request body needs @HTTP, @DELETE does not allow @Body
    @HTTP(method = "DELETE", path = "social/friends/reject", hasBody = true)
    suspend fun rejectFriend(@Body body: Map<String, String>): Response<Unit>

    @GET("social/friends")
    suspend fun getFriends(): Response<List<FriendshipDto>>

    @GET("social/friends/pending")
    suspend fun getPendingRequests(): Response<List<FriendshipDto>>

    @GET("social/friends/pending/count")
    suspend fun getPendingCount(): Response<CountResponse>

    // --- Nachrichten ---
    @POST("social/messages")
    suspend fun sendMessage(@Body body: Map<String, String>): Response<Unit>

    /**
     * partnerId selects the other side of a single conversation, while getConversations below
     * lists summaries across all partners.
     */
    @GET("social/messages/{partnerId}")
    suspend fun getConversation(@Path("partnerId") partnerId: String): Response<List<MessageDto>>

    @GET("social/messages")
    suspend fun getConversations(): Response<List<ConversationSummary>>

    @GET("social/messages/unread/count")
    suspend fun getUnreadCount(): Response<CountResponse>

    // --- Pinnwand ---
    @GET("social/pinnwand/{userId}")
    suspend fun getPinnwand(@Path("userId") userId: String): Response<List<PinnwandEintragDto>>

    @POST("social/pinnwand/{userId}")
    suspend fun createPinnwandEintrag(
        @Path("userId") userId: String,
        @Body body: Map<String, String>,
    ): Response<Unit>

    /**
     * This path has the same shape as the pin wall GET and POST, but here the segment is an entry
     * id, not a user id. Only the DELETE method tells them apart.
     */
    @DELETE("social/pinnwand/{eintragId}")
    suspend fun deletePinnwandEintrag(@Path("eintragId") eintragId: String): Response<Unit>
}
