/*
 * Wraps another TokenRepository and adds a validity check on top of its registration result.
 */
package push

import R5.TokenResult
import org.json.JSONException

/**
 * Delegates every call to the given repository.
 */
class TokenRepositoryWrapper(private val localRepository: TokenRepository) : TokenRepository {
    @Throws(JSONException::class)
    override fun getRegistration(): TokenResult {
        return localRepository.getRegistration()
    }

    override fun isTokenSynced(): Boolean {
        return localRepository.isTokenSynced()
    }

    override fun saveToken(token: String) {
        localRepository.saveToken(token)
    }

    override fun getToken(): String? {
        return localRepository.getToken()
    }

    /**
     * Calls getRegistration once and returns isValid on the result, and a JSONException from the
     * wrapped repository propagates.
     */
    @Throws(JSONException::class)
    fun isTokenValid(): Boolean = getRegistration().isValid()
}
