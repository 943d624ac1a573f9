/*
 * Declares the Retrofit calls for registration, login, logout and reading or creating the current
 * user; any cookies a response sets are kept by ApiClient's cookie jar.
 */
package de.vellezo.xxx.app.data.api

import de.vellezo.xxx.app.data.model.RegistrationRequest
import de.vellezo.xxx.app.data.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("registration")
    suspend fun register(@Body request: RegistrationRequest): Response<Unit>

    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("email") email: String,
        @Field("hash") hash: String
    ): Response<User>

    @GET("login/logout")
    suspend fun logout(): Response<Unit>

    @GET("login/me")
    suspend fun me(): Response<User>

    @POST("user")
    suspend fun createUser(@Body user: User): Response<User>
}
