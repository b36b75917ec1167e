package app.ixralix.iot.ui.sos

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivitySafeBinding

/**
 * Shown after the user has been marked safe on the [FallDetectedActivity] screen.
 *
 * Displays the vehicle name passed via intent, and provides a "Go Home" button
 * that navigates back to the [app.ixralix.iot.ui.dashboard.DashboardActivity].
 */
class SafeActivity : BaseActivity() {

    private lateinit var binding: ActivitySafeBinding

    override fun createBinding(): ViewBinding {
        return ActivitySafeBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        // super finishes this screen, then the dashboard opens with the task cleared.
        super.onBackPressed()
        startActivityClearTask(this, DashboardActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = this.requireBinding() as ActivitySafeBinding
        showNameFromIntent()
        setupButtons()
    }

    private fun showNameFromIntent() {
        val extras = intent.extras
        if (extras != null) {
            // A missing name leaves the footer blank.
            val name = extras.getString("name", "")
            binding.footerText.text = name
        }
    }

    private fun setupButtons() {
        binding.actionButton.setOnClickListener { onGoHomeClicked(it) }
    }

    private fun onGoHomeClicked(view: View) {
        startActivityClearTask(this, DashboardActivity::class.java)
    }
}
