package de.vellezo.xxx.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// One DataStore per process: a second instance on the same file is refused.
private val Context.authStore by preferencesDataStore(name = "auth")

/**
 * Keeps the JWT and the logged-in user on disk, so a restarted app can resume the session.
 */
class TokenStore(context: Context) {

    private val store = context.applicationContext.authStore

    val jwtToken: Flow<String?> = store.data.map { it[JWT] }

    suspend fun saveToken(token: String) {
        store.edit { it[JWT] = token }
    }

    suspend fun saveUser(userId: String, name: String) {
        store.edit {
            it[USER_ID] = userId
            it[USER_NAME] = name
        }
    }

    suspend fun clear() {
        store.edit { it.clear() }
    }

    private companion object {
        val JWT = stringPreferencesKey("jwt")
        val USER_ID = stringPreferencesKey("user_id")
        val USER_NAME = stringPreferencesKey("user_name")
    }
}
