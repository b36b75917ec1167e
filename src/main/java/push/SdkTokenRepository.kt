/*
 * Implements TokenRepository by forwarding each call to CoreRepository with the context and SDK
 * instance given at construction.
 */
package push

import R5.SdkInstance
import R5.TokenResult
import android.content.Context
import org.json.JSONException
import v5.CoreRepository

class SdkTokenRepository(
    private val context: Context,
    private val sdkInstance: SdkInstance,
) : TokenRepository {

    /**
     * The declared JSONException is not caught here and reaches the caller.
     */
    @Throws(JSONException::class)
    override fun getRegistration(): TokenResult {
        return CoreRepository.fetchTokenResult(context, sdkInstance)
    }

    override fun isTokenSynced(): Boolean {
        return CoreRepository.hasSyncedToken(context, sdkInstance)
    }

    override fun saveToken(token: String) {
        CoreRepository.storeString(context, sdkInstance, "registration_id", token)
    }

    override fun getToken(): String? {
        return CoreRepository.fetchTokenDetails(context, sdkInstance).token()
    }
}
