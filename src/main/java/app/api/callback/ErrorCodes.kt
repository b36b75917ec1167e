package app.api.callback

import app.util.AppLogger

/**
 * Error codes the screens compare with Errors.code. The server (and the backend stand-in) sends
 * them in the error body's "code"; errors made on the device itself carry "0".
 */
object ErrorCodes {

    const val Code_Email_Exits = "ERR_EMAIL_EXISTS"
    const val Code_Server_Down = "ERR_SERVER_DOWN"
    const val Code_Message = "ERR_MESSAGE"

    fun connectionErrorCode() = "ERR_CONNECTION"

    fun serverErrorCode() = "ERR_SERVER"

    fun validationErrorCode() = "ERR_VALIDATION"

    fun messageError() = Code_Message

    fun invalidOtp() = "ERR_INVALID_OTP"

    /** ApiResponseCallback refreshes the token on this code. */
    fun getSessionExpiredCode() = "US0001"

    fun loginLimitReachedCode() = "ERR_LOGIN_LIMIT"

    fun successCode() = "SUCCESS"

    fun invalidAccountCode() = "ERR_INVALID_ACCOUNT"

    fun limitExhaustedCode() = "ERR_LIMIT_EXHAUSTED"

    fun handleUnknown() {
        AppLogger.error("Unhandled error code")
    }
}
