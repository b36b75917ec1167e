/*
 * Shows a four-page horizontal onboarding pager whose four dot indicators and progress bar follow
 * the selected page, and lets the user step through it or leave for the login screen. The pager's
 * page-change callback is the one place that records the current page: it marks one dot active,
 * stores the index in currentPage and sets the progress in quarters (25, 50, 75, 100). The Next
 * button reads currentPage to move the pager one page forward, or opens LoginActivity and finishes
 * when on the last page. Skip does the same from any page. The binding must be assigned in
 * onCreate before both setup methods run, since they and every callback use it.
 */
package app.ixralix.iot.ui.onboarding

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ixralix.iot.ui.login.LoginActivity
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityOnboardingBinding
import pager.OnboardingPagerAdapter
import prefs.AppPreferences
import app.res.DrawableRes

class OnboardingActivity : BaseActivity() {

    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: OnboardingPagerAdapter


    /**
     * Copy of the pager's selected index (0 to 3), written only by onPageSelected and read by the
     * Next button; it starts at 0 so Next works before any page change is reported.
     */
    private var currentPage = 0

    override fun createBinding() = ActivityOnboardingBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the setup calls, which read binding at once and inside their listeners.
        binding = getViewBinding() as ActivityOnboardingBinding

        setupViewPager()
        setupButtons()
    }

    private fun setupViewPager() {
        // The flag is written as soon as the pager is built, so it is already true when the user
        // skips from the first page.
        AppPreferences.putBoolean("is_completed_onboarding", true)
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(position: Int) {
                super.onPageScrollStateChanged(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Each index turns on one dot and sets progress to (position + 1) * 25; for example,
            // position 2 turns on the third dot and sets 75. An index outside 0..3 matches no
            // branch and leaves dots, currentPage and progress unchanged.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        binding.indicatorOne.setImageResource(DrawableRes.DOT_ACTIVE)
                        binding.indicatorTwo.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorThree.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorFour.setImageResource(DrawableRes.DOT_INACTIVE)
                        currentPage = 0
                        setProgressAnimated(25)
                    }

                    1 -> {
                        binding.indicatorOne.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorTwo.setImageResource(DrawableRes.DOT_ACTIVE)
                        binding.indicatorThree.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorFour.setImageResource(DrawableRes.DOT_INACTIVE)
                        currentPage = 1
                        setProgressAnimated(50)
                    }
                    2 -> {
                        binding.indicatorOne.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorTwo.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorThree.setImageResource(DrawableRes.DOT_ACTIVE)
                        binding.indicatorFour.setImageResource(DrawableRes.DOT_INACTIVE)
                        currentPage = 2
                        setProgressAnimated(75)
                    }
                    3 -> {
                        binding.indicatorOne.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorTwo.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorThree.setImageResource(DrawableRes.DOT_INACTIVE)
                        binding.indicatorFour.setImageResource(DrawableRes.DOT_ACTIVE)
                        currentPage = 3
                        setProgressAnimated(100)
                    }
                }

            }

        })

        adapter = OnboardingPagerAdapter(this)
        binding.viewPager.adapter = adapter


        // Called right after the adapter is attached, so the pager builds its pages from the
        // adapter's current item count.
        adapter.notifyDataSetChanged();
    }

    private fun setupButtons() {
        binding.btnNext.setOnClickListener {
            // Setting currentItem makes the pager call onPageSelected, which sets the same
            // progress value again and updates the dots and currentPage. For example, on page 1
            // Next selects page 2 and the bar goes to 75.
            when (currentPage) {
                0 -> {
                    binding.viewPager.currentItem = 1
                    setProgressAnimated(50)
                }
                1 -> {
                    binding.viewPager.currentItem = 2
                    setProgressAnimated(75)
                }
                2 -> {
                    binding.viewPager.currentItem = 3
                    setProgressAnimated(100)
                }
                // On the last page Next behaves exactly like Skip.
                3 -> {
                    navigateTo(LoginActivity::class.java)
                    finish()
                }
            }
        }

        binding.btnSkip.setOnClickListener {
            // finish() takes onboarding off the back stack, so Back from the login screen does not
            // return here.
            navigateTo(LoginActivity::class.java)
            finish()
        }
    }



    // Posts the progress update to the main thread from a background thread
    private fun setProgressAnimated(value: Int) {
        // Each call starts a new thread that only queues the progress change on the main looper,
        // because views may only be touched on the main thread.
        Thread {
            Handler(Looper.getMainLooper()).post {
                binding.progressBar.setProgress(value)
            }
            try {
                Thread.sleep(200L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
    }
}
