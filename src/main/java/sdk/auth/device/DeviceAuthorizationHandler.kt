/*
 * Keeps one device authorization token per SDK instance, fetching it lazily and fetching again on
 * failure or invalidity. getToken, authorizeDeviceIfRequired and runValidation share a lock on
 * this object, so their calls to authorizeDevice run one at a time. The request worker's success
 * callback caches the token. Its failure callback schedules a retry after 60 seconds on a
 * one-thread executor, at most five times. Moving to the background or resetting clears the flags
 * and the retry count and stops the executor; a reset also drops the token.
 */
package sdk.auth.device

import android.content.Context
import auth.AuthUtils
import errors.ErrorCodes
import instance.SdkInstance
import instance.TokenResult
import lifecycle.AppStateManager
import listeners.AppBackgroundListener
import task.SdkTask
import utils.CoreUtils
import utils.SdkValue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Handles device authorization, token management, and scheduling/validation logic.
 */
internal class DeviceAuthorizationHandler(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : AppBackgroundListener {

    private val logTag = "Core_AuthorizationHandler"

    /**
     * Set by cacheToken from the success callback and cleared by resetAuthorizationState; null
     * means the next getToken call requests a new one.
     */
    private var token: String? = null
    /**
     * Created on first use in scheduleTokenFetch and created again after shutdownNow, since a
     * shut-down executor cannot schedule.
     */
    private var executor: ScheduledExecutorService? = null
    private val MAX_RETRY_ATTEMPTS = 5

    private val retryCount = SdkValue(0)
    /**
     * True after a token is cached while AuthUtils reports authorization needed; while true,
     * onSdkStateChanged skips validation and needsAuthorization returns true.
     */
    private var validationPending = SdkValue(false)
    /**
     * Set after every authorizeDevice request that returns without throwing; false makes
     * needsAuthorization return true.
     */
    private val authorizationNeeded = SdkValue(false)

    /**
     * Returns the current token and authorizes the device if needed.
     */
    fun getToken(): String? {
        if (sdkInstance.config.network.authorization.isEnabled.not()) {
            sdkInstance.logger.log(2) { "$logTag getToken(): Authorization is not enabled" }
            return null
        }

        synchronized(this) {
            // A null result leaves token null, so the next call tries again.
            if (token == null) token = authorizeDevice()
            return token
        }
    }

    /**
     * Authorizes the device if the provided old token matches the current one.
     */
    fun authorizeDeviceIfRequired(oldToken: String?): String? {
        if (sdkInstance.config.network.authorization.isEnabled.not()) {
            sdkInstance.logger.log(2) { "$logTag authorizeDeviceIfRequired(): Authorization is not enabled" }
            return null
        }

        sdkInstance.logger.log(4) { "$logTag authorizeDeviceIfRequired(): Will try to authorize device " }

        synchronized(this) {
            // A match means the caller's token is the current one and gets replaced; if another
            // thread already stored a newer one, e.g. caller holds "A" and token is "B", the
            // caller gets "B" without a new request.
            if (oldToken == token) {
                validationPending.set(false)
                return authorizeDevice()
            }
            sdkInstance.logger.log(4) { "$logTag authorizeDeviceIfRequired(): device authorization not required " }
            return token
        }
    }

    /**
     * Initiates device authorization and requests a new token.
     */
    private fun authorizeDevice(): String? {
        return try {
            sdkInstance.logger.log(4) { "$logTag authorizeDevice() : Will try to authorize device " }
            val authWorker = ErrorCodes.getStorage(context, sdkInstance)
            // The returned value goes to the caller, while the callbacks separately cache the
            // token or schedule a retry.
            val authToken = authWorker.requestToken(
                onSuccess = { token ->
                    sdkInstance.logger.log(4) { "$logTag authorizeDevice(): Success " }
                    cacheToken(token)
                },
                onFailure = {
                    sdkInstance.logger.log(4) { "$logTag authorizeDevice(): Failed " }
                    scheduleTokenFetch()
                }
            )
            // Set even when the failure callback ran, because it depends only on requestToken
            // returning.
            authorizationNeeded.set(true)
            authToken
        } catch (t: Throwable) {
            // A thrown error maps to null and schedules no retry.
            sdkInstance.logger.log(1, t) { "$logTag authorizeDevice() : " }
            null
        }
    }

    /**
     * Caches the authorization token; when authorization is needed, flags validation as pending
     * and resets the retry count.
     */
    private fun cacheToken(newToken: String) {
        token = newToken
        // The retry count resets only while authorization is needed.
        if (AuthUtils.isAuthorizationNeeded()) {
            validationPending.set(true)
            retryCount.set(0)
        }
    }

    /**
     * Schedules a retry to fetch the token unless authorization is exempt or
     * MAX_RETRY_ATTEMPTS retries were already made.
     */
    private fun scheduleTokenFetch() {
        try {
            // Example: after five scheduled retries the count is 5, and 5 >= 5 stops further
            // scheduling.
            if (AuthUtils.isAuthorizationExempt() ||
                retryCount.get() >= MAX_RETRY_ATTEMPTS
            ) {
                sdkInstance.logger.log(4) { "$logTag trySchedulingDeviceAuthorization(): scheduling not required  " }
                sdkInstance.logger.log { "$logTag trySchedulingDeviceAuthorization(): Retry Count: ${retryCount.get()}" }
                return
            }

            sdkInstance.logger.log(4) { "$logTag trySchedulingDeviceAuthorization(): Scheduling Token Fetch " }

            if (executor == null || executor?.isShutdown == true) {
                executor = Executors.newScheduledThreadPool(1)
            }

            // The scheduled thread only submits an SDK task; the fetch itself runs through
            // taskManager.
            executor?.schedule({ submitFetchJob() }, 60L, TimeUnit.SECONDS)
            // The count rises after each schedule: the first failure schedules at 0 and leaves 1.
            retryCount.set(retryCount.get() + 1)

        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$logTag trySchedulingDeviceAuthorization(): " }
        }
    }

    private fun submitFetchJob() = sdkInstance.taskManager.execute(
        task = SdkTask(
            id = "DEVICE_NETWORK_AUTHORIZATION",
            isBackground = true,
            runnable = { runFetchToken() }
        )
    )

    private fun runFetchToken() {
        // Passing the current token makes the match check succeed and forces a new request, unless
        // a token arrived between the read and the lock.
        authorizeDeviceIfRequired(token)
    }

    /**
     * Sets up background listeners for app state changes.
     */
    fun initialiseListeners() {
        if (sdkInstance.config.network.authorization.isEnabled.not()) {
            sdkInstance.logger.log(2) { "$logTag initialiseListeners(): Authorization is not enabled" }
            return
        }

        // Also reached from onSdkStateChanged each time validation is triggered.
        AppStateManager.observer.addObserver(this)
    }

    /**
     * Handles SDK state changes and triggers validation if needed.
     */
    fun onSdkStateChanged(sdkStatus: TokenResult) {
        // Needs a successful status, authorization enabled and the SDK ready; any failure stops
        // here.
        if (sdkStatus.isSuccess().not() ||
            sdkInstance.config.network.authorization.isEnabled.not() ||
            CoreUtils.isSdkReady(context, sdkInstance).not()
        ) {
            sdkInstance.logger.log(2) { "$logTag onSdkStateChanged(): checks failed, cannot process further" }
            return
        }

        sdkInstance.logger.log(4) { "$logTag onSdkStateChanged(): Will validate device if needed" }

        // Skipped while a validation is already pending, so a token just cached is not checked
        // again at once.
        if (AuthUtils.isAuthorizationNeeded() && validationPending.get().not()) {
            initialiseListeners()
            validateDevice()
        }
    }

    /**
     * Validates the existing token. If invalid, re-authorizes the device.
     */
    fun validateDevice() {
        try {
            if (sdkInstance.config.network.authorization.isEnabled.not()) {
                sdkInstance.logger.log(2) { "$logTag validateDevice(): Authorization is not enabled" }
                return
            }

            sdkInstance.taskManager.execute(
                task = SdkTask(
                    id = "VALIDATE_AUTHORIZATION_TOKEN",
                    isBackground = true,
                    runnable = { runValidation() }
                )
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$logTag validateDevice(): " }
        }
    }

    private fun runValidation() {
        sdkInstance.logger.log(4) { "$logTag validateDevice(): Will try to validate device " }

        synchronized(this) {
            validationPending.set(false)

            val authWorker = ErrorCodes.getStorage(context, sdkInstance)
            val cachedToken = token

            // The token from authorizeDevice is not stored here; only the success callback updates
            // it.
            if (cachedToken.isNullOrBlank() || authWorker.isTokenValid(cachedToken).not()) {
                sdkInstance.logger.log(4) { "$logTag validateDevice(): Device Validation Failed " }
                authorizeDevice()
            } else {
                sdkInstance.logger.log(4) { "$logTag validateDevice(): Device Validated " }
                // Caching the still-valid token again sets validationPending and resets retries
                // when authorization is needed.
                cacheToken(cachedToken)
            }
        }
    }

    /**
     * App moved to background; stop any ongoing retries and reset state.
     */
    override fun onAppBackground(context: Context) {
        try {
            authorizationNeeded.setDirect(false)
            validationPending.setDirect(false)
            retryCount.setDirect(0)

            executor?.also { executor ->
                if (executor.isShutdown.not()) {
                    // shutdownNow cancels a pending retry; a later failure builds a new executor.
                    executor.shutdownNow()
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$logTag onAppBackground() : " }
        }
    }

    /**
     * Removes cached token and resets all authorization-related state.
     */
    fun resetAuthorizationState() {
        try {
            if (sdkInstance.config.network.authorization.isEnabled.not()) {
                sdkInstance.logger.log { "$logTag resetAuthorizationState(): Authorization is not enabled" }
                return
            }

            sdkInstance.logger.log { "$logTag resetAuthorizationState(): Removing the cached token" }

            // Clear cached token
            token = null
            // With the token null, the next getToken call requests a fresh one.
            authorizationNeeded.set(false)
            validationPending.set(false)
            retryCount.set(0)

            // Stop retry executor
            executor?.also { executor ->
                if (executor.isShutdown.not()) {
                    executor.shutdownNow()
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$logTag resetAuthorizationState(): " }
        }
    }

    /**
     *  Checks the current authorization state.
     *
     *  Returns true if any of these holds:
     *  - Authorization is exempt
     *  - Authorization is not marked as needed
     *  - Validation is pending
     */
    fun needsAuthorization(): Boolean {
        synchronized(this) {
            // Example: before any request authorizationNeeded is false, so this returns true.
            return AuthUtils.isAuthorizationExempt() ||
                    authorizationNeeded.get().not() ||
                    validationPending.get()
        }
    }
}
