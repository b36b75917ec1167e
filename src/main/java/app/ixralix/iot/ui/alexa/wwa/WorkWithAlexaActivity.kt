/*
 * Runs the Alexa skill account-linking flow inside one activity, swapping three fragments in a
 * single container. On creation it reads the launching intent's extras, picks the first fragment
 * from the stated purpose, and starts observing three view-model results. requestMetaData asks for
 * skill metadata; a successful reply is stored in skillBody and turned into a consent URL that is
 * opened with a view intent. The consent redirect comes back through onNewIntent, which accepts it
 * only when its state matches the stored code challenge, then posts an authorization request
 * through a main-thread handler to the view model. The authorization result decides whether the
 * status fragment shows success or failure.
 */
package app.ixralix.iot.ui.alexa.wwa

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.alexa.fragment.LinkAccountWithAlexaFragment
import app.alexa.fragment.WorkWithAlexaFragment
import app.alexa.fragment.WwaStatusFragment
import app.account.viewmodel.AccountViewModel
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.model.alexa.Bodyyy
import app.ixralix.iot.model.alexa.GetMetaDataSkillRequest
import app.ixralix.iot.model.alexa.GetMetaDataSkillResponse
import app.ixralix.iot.model.alexa.StartAuthorizationCustomSkillRequest
import app.ixralix.iot.model.alexa.StartAuthorizationSkillResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.res.ResourceIds
import app.res.StringRes
import app.ixralix.iot.databinding.ActivityWorkWithAlexaBinding
import app.util.AppLogger
import app.util.AppUtils
import prefs.AppPreferences
import org.json.JSONException
import org.json.JSONObject
import listener.ItemActionListener
import androidx.viewbinding.ViewBinding

class WorkWithAlexaActivity : BaseActivity(), ItemActionListener {

    /**
     * Set in setupUi; selects between the Alexa app consent URL and the web login URL when the
     * metadata reply arrives.
     */
    private var isAlexaInstalled: Boolean = false

    private lateinit var ui: ActivityWorkWithAlexaBinding
    private val viewModel: AccountViewModel by viewModels()

    // Hands the authorization request received from the deep link to the view model on the main thread.
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle: Bundle = msg.data
            viewModel.requestStartAuthSkill(bundle.getSerializable("DATA") as StartAuthorizationCustomSkillRequest)
        }
    }

    private var fragmentTransaction: FragmentTransaction? = null
    private var currentFragment: Fragment? = null
    /**
     * Filled only by a successful metadata reply; onNewIntent rejects any redirect while this or
     * its code_challenge is null.
     */
    private var skillBody: Bodyyy? = null
    private var fromPersonalise: Boolean = false
    private var forWhatPurpose: String = ""
    private var deviceUuid: String = ""
    /**
     * Holds the launch extras so showSuccess and showLinkAccount pass the same bundle that setupUi
     * used.
     */
    private var extras: Bundle = Bundle()
    /**
     * getInt returns 0 when the launch extras have no "from" key, so 0 is what the status fragment
     * receives in that case.
     */
    private var fromValue: Int = 0

    /**
     * The count is read once, and each entry is popped immediately, so the replace that follows
     * starts from an empty back stack.
     */
    private fun clearFragmentBackStack() {
        supportFragmentManager.apply {
            val count = backStackEntryCount
            for (i in 0 until count) popBackStackImmediate()
        }
    }

    private fun setupUi() {
        isAlexaInstalled = AppUtils.instance.isPackageInstalled("com.amazon.dee.app", this)
        ui.toolbar.titleText.text =
            "Enable Alexa"
        ui.toolbar.backButton.visibility = View.INVISIBLE

        // Without extras no fragment is shown, and every field keeps its default.
        if (intent != null && intent.extras != null) {
            extras = intent.extras!!
            fromValue = extras.getInt("from")
            fromPersonalise = extras.getString("FROM_WHERE", "") == "personalise"
            deviceUuid = extras.getString(AppConfig.instance.getDeviceUuidKey(), "")
            forWhatPurpose = extras.getString("FOR_WHAT_PURPOSE", "")
            // Only "WWA_UPDATE" opens the works-with-Alexa fragment; "WWA_SETUP", an empty string
            // or any other value opens the link-account fragment.
            if (("WWA_SETUP" == forWhatPurpose)) {
                showFragment(2, extras)
            } else if ("WWA_UPDATE" == forWhatPurpose) {
                showFragment(1, extras)
            } else {
                showFragment(2, extras)
            }
        }
    }

    // Tags: 1 = work with Alexa, 2 = link account with Alexa, 3 = link status.
    private fun showFragment(tag: Int, bundle: Bundle) {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        when (tag) {
            // Each branch does nothing when the current fragment already has that type, so the
            // transaction begun above is left uncommitted and repeated calls do not recreate the
            // screen.
            1 -> if (currentFragment !is WorkWithAlexaFragment) {
                clearFragmentBackStack()
                showTitle("Works With Alexa")
                currentFragment = WorkWithAlexaFragment()
                (currentFragment as WorkWithAlexaFragment).arguments = bundle
                if (fragmentTransaction != null) fragmentTransaction!!.replace(
                    ResourceIds.fragmentContainer,
                    currentFragment!!,
                    "WorkWithAlexaFragment"
                )
                fragmentTransaction?.commit()
            }
            2 -> if (currentFragment !is LinkAccountWithAlexaFragment) {
                clearFragmentBackStack()
                showTitle("Link Account With Alexa")
                currentFragment = LinkAccountWithAlexaFragment()
                (currentFragment as LinkAccountWithAlexaFragment).arguments = bundle
                if (fragmentTransaction != null) fragmentTransaction!!.replace(
                    ResourceIds.fragmentContainer,
                    currentFragment!!,
                    "LinkAccountWithAlexaFragment"
                )
                fragmentTransaction?.commit()
            }
            3 -> if (currentFragment !is WwaStatusFragment) {
                clearFragmentBackStack()
                // A missing "isSuccess" key reads as false, which gives the failure title.
                if (bundle.getBoolean("isSuccess")) {
                    showTitle("Congratulations!")
                } else {
                    showTitle("Unable to link with Alexa")
                }
                currentFragment = WwaStatusFragment()
                (currentFragment as WwaStatusFragment).arguments = bundle
                if (fragmentTransaction != null) fragmentTransaction!!.replace(
                    ResourceIds.fragmentContainer,
                    currentFragment!!,
                    "WWAStatusFragment"
                )
                fragmentTransaction?.commit()
            }
            else -> {}
        }
    }

    private fun showTitle(title: String) {
        ui.toolbar.titleText.text = title
    }


    private fun observeViewModel() {
        viewModel.metaDataSkillResult.observe(this) { response: GetMetaDataSkillResponse? ->
            dismissLoadingDialog()
            if (response != null) {
                // A null or nonzero responseCode counts as failure: the message is shown and the
                // activity closes.
                if (response.responseCode == null || response.responseCode != 0) {
                    AppUtils.instance.showToast(response.responseMessage.toString())
                    finish()
                } else {
                    skillBody = response.body
                    try {
                        // The scope part takes only the first scope element, and state carries
                        // code_challenge, which onNewIntent later compares with the redirect. Null
                        // fields are concatenated as the text "null"; for example, a missing
                        // client_id yields "client_id=null".
                        val wwaUrl =
                            if (isAlexaInstalled) {
                                "https://alexa.amazon.com/spa/skill-account-linking-consent?&fragment=skill-account-linking-consent&client_id=" + skillBody?.client_id + "&scope=" + (if (skillBody != null) skillBody!!.scope?.get(
                                    0
                                ) else null) + "&skill_stage=" + skillBody?.skill_stage + "&response_type=code&redirect_uri=" + skillBody?.redirect_url + "&state=" + (skillBody?.code_challenge)
                            } else {
                                "https://www.amazon.com/ap/oa?client_id=" + skillBody?.client_id + "&scope=" + (if (skillBody != null) skillBody!!.scope?.get(
                                    0
                                ) else null) + "&response_type=code&redirect_uri=" + skillBody?.redirect_url + "&state=" + (skillBody?.code_challenge)
                            }
                        AppLogger.instance.error("wwaUrl:->$wwaUrl")
                        // ACTION_VIEW lets the system choose which installed app opens the consent
                        // URL.
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(wwaUrl))
                        startActivity(intent)
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                        finish()
                    } catch (exception: NullPointerException) {
                        exception.printStackTrace()
                        finish()
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        finish()
                    }
                }
            }
        }
        viewModel.startAuthSkillResult.observe(
            this,
            { response: StartAuthorizationSkillResponse ->
                val bundle = Bundle()
                bundle.apply {
                    // Among failures, only code 400 whose message parses as JSON with
                    // "responseCode" equal to 1 shows the failure status; for example, 400 with
                    // {"responseCode":1} shows it, while 500 or an unparsable message shows
                    // nothing. Code 0 shows the success status.
                    if (response.responseCode == null || response.responseCode != 0) {
                        if (response.responseCode != null) {
                            if (response.responseCode == 400) {
                                try {
                                    val jsonObject = JSONObject(response.responseMessage.toString())
                                    if (jsonObject.getInt("responseCode") == 1) {
                                        putBoolean("isSuccess", false)
                                        // The launch "from" value is passed on to the status
                                        // fragment.
                                        putInt("from", getFromValue())
                                        showFragment(3, this)
                                    }
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                }
                            }
                        }
                    } else {
                        putBoolean("isSuccess", true)
                        putInt("from", getFromValue())
                        showFragment(3, this)
                    }
                }
            }
        )
        // Shows only the first error message and closes the loading dialog.
        viewModel.sessionResult.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            AppUtils.instance.showToast(errors.message?.get(0))
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityWorkWithAlexaBinding.inflate(layoutInflater)
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Reads the user id and access token from preferences and sends them with the device uuid from
     * the launch extras.
     */
    fun requestMetaData() {
        val metaDataSkillRequest = GetMetaDataSkillRequest()
        metaDataSkillRequest.user_uuid = AppPreferences.instance.get("user_id").toString()
        metaDataSkillRequest.device_uuid = deviceUuid
        metaDataSkillRequest.access_token_oss =
            AppPreferences.instance.get("access_token").toString()
        metaDataSkillRequest.sp_id = AppConfig.instance.getClientKey()
        viewModel.requestMetaDataSkill(metaDataSkillRequest)
    }

    fun goToDashboard() {
        finish()
        // The current activity finishes before the dashboard is started with its task cleared.
        startActivityClearTask(this, DashboardActivity::class.java)
    }

    /**
     * When launched from personalise, back goes to the dashboard instead of the previous screen.
     */
    override fun onBackPressed() {
        if (fromPersonalise) {
            goToDashboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before setupUi, because setupUi writes to the toolbar.
        ui = getViewBinding() as ActivityWorkWithAlexaBinding
        setupUi()
        observeViewModel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This is the consent redirect, whose query carries "code" and "state".
        val data = intent.data
        AppLogger.instance.error("deeplinkingcallback   :- ${data?.path}")
        if (data != null) {
            val accessToken = data.getQueryParameter("code")
            val state = data.getQueryParameter("state")
            AppLogger.instance.error(":onNewIntent:--> state:->$state")
            // Accepts the redirect only when state equals the stored, non-null code challenge; a
            // redirect before any metadata reply, or with a different state, shows a failure toast
            // and closes.
            if (skillBody?.code_challenge != null && state == skillBody?.code_challenge) {
                val request = StartAuthorizationCustomSkillRequest()
                // The "code" query parameter becomes the request's authorization_code.
                request.authorization_code = accessToken
                request.client_id = skillBody?.client_id
                request.redirect_uri = skillBody?.redirect_url
                request.code_challenge = skillBody?.code_challenge
                val bundle = Bundle()
                bundle.putSerializable("DATA", request)
                // The request travels under the "DATA" key, which is the key handleMessage reads
                // back.
                val message = Message.obtain()
                message.data = bundle
                handler.sendMessage(message)
            } else {
                AppUtils.instance.showToast(getString(StringRes.alexaLinkFailed))
                finish()
            }
        }
    }

    fun getFromValue(): Int {
        return fromValue
    }

    fun showSuccess() {
        // This writes into the shared extras bundle, so a later showLinkAccount call also passes
        // "isSuccess" as true.
        extras.putBoolean("isSuccess", true)
        showFragment(3, extras)
    }

    fun showLinkAccount() {
        showFragment(2, extras)
    }
}
