/*
 * Wraps Google Sign-In for one activity through a lazily created shared instance. initClient
 * stores the activity and builds a client that asks for an ID token and the email, so it must run
 * before signIn. signIn opens the interactive sign-in screen when the app has no cached account,
 * and otherwise starts a silent sign-in whose result goes to handleTaskCompletion.
 * getAccountFromTask turns a finished sign-in task into an account, or null on failure.
 */
package app.auth.google

import android.util.Log
import app.ixralix.iot.base.App
import app.base.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import app.res.StringRes

class GoogleSignInHelper : GoogleApiClient.OnConnectionFailedListener {

    companion object {

        /**
         * Shared instance, built on the first getInstance call; no shown code clears it.
         */
        private var helper: GoogleSignInHelper? = null

        fun getInstance(): GoogleSignInHelper? {
            if (helper == null)
                helper = GoogleSignInHelper()

            return helper
        }
    }

    private var activity: BaseActivity? = null

    private var signInClient: GoogleSignInClient? = null

    private fun attachCompletionListener() {
        if (activity == null || signInClient == null)
            return

        // Binding the listener to the activity means Play Services delivers the result on the main
        // thread and drops the listener when that activity stops.
        signInClient?.silentSignIn()?.addOnCompleteListener(activity!!) { task -> handleTaskCompletion(task) }
    }

    private fun handleTaskCompletion(task: Task<GoogleSignInAccount>) {

    }

    fun getAccountFromTask(completedTask: Task<GoogleSignInAccount>): GoogleSignInAccount? {
        return try {
            // Must be given a completed task; a sign-in failure comes back as ApiException and is
            // turned into null here.
            val account = completedTask.getResult(ApiException::class.java)
            account
        } catch (e: ApiException) {
            e.printStackTrace()
            null
        }
    }

    fun initClient(activity: BaseActivity?) {
        this.activity = activity

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity?.getString(StringRes.serverClientId)!!)
                .requestEmail()
                .build()

        signInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun signIn() {
        // Checks the account cached for the application context, not for the stored activity.
        if (GoogleSignIn.getLastSignedInAccount(App.getInstance()) == null) {
            val intent = signInClient?.signInIntent
            // The activity's onActivityResult receives the sign-in result under request code 1000.
            this.activity?.startActivityForResult(intent!!, 1000)
        } else {
            attachCompletionListener()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i("Google signin", "Connection failed")
    }
}
