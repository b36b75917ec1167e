/*
 * Shows one notification's title, subtitle, text and image, taken from the "Title", "Subtitle",
 * "Message" and "Url" extras of the starting Intent. The image is loaded with Glide and
 * center-cropped. Without extras, only the toolbar title is set.
 */
package app.ixralix.iot.ui.campaign

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.BaseActivity
import com.bumptech.glide.Glide
import app.ixralix.iot.databinding.ActivityNotificationDetailBinding
import listener.ItemActionListener
import app.res.StringRes

class NotificationDetailActivity : BaseActivity(), ItemActionListener {

    private lateinit var binding: ActivityNotificationDetailBinding

    override fun createBinding(): ViewBinding = ActivityNotificationDetailBinding.inflate(layoutInflater)


    private fun initViews() {
        binding.toolbar.tvTitle.setText(getString(StringRes.title_notification_detail))
        populateDetails()
    }

    private fun populateDetails() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing key gives null, so that field is left empty.
            binding.tvTitle.setText(bundle.getString("Title"))
            binding.tvSubtitle.setText(bundle.getString("Subtitle"))
            binding.tvMessage.setText(bundle.getString("Message"))
            val url = bundle.getString("Url")
            // Glide.with on the view ties the load to that view's lifecycle.
            Glide.with(binding.ivImage)
                .load(url)
                .centerCrop().into(binding.ivImage)
        }
    }

    private fun setupListeners() {
        binding.toolbar.btnBack.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set before initViews and setupListeners use it.
        binding =
            inflateBinding() as ActivityNotificationDetailBinding



        initViews()
        setupListeners()
    }
}
