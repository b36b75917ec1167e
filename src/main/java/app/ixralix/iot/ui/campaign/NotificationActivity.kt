/*
 * Shows the app's campaign inbox messages in a list, opens a message's link or an in-app screen,
 * and deletes messages after a confirmation dialog. Messages are fetched on a background thread
 * and handed to the UI thread, which refills `messages` and rebuilds the adapter. The activity
 * registers itself as the listener of the adapter and of each dialog, so clicks, long-press
 * selection and dialog answers all come back through onDialogResult, told apart by their tag. The
 * `is_select` flag on each message marks what a confirmed delete removes.
 */
package app.ixralix.iot.ui.campaign

import app.campaign.adapter.CampaignMessageAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.base.App
import app.ixralix.iot.model.campaign.CampaignMessage
import app.ixralix.iot.ui.adddevice.KycSettingActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.subscription.SubscriptionActivity
import app.ixralix.iot.ui.trackersetting.TrackerSettingActivity
import app.base.BaseActivity
import app.base.DialogListener
import app.ixralix.iot.databinding.ActivityNotificationBinding
import app.ui.dialog.NewAlertDialog
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxData
import listener.ItemActionListener
import app.res.ColorRes
import app.res.StringRes
import swipe.SwipeToDeleteCallback
import app.util.AppLogger
import app.util.AppUtils
import java.util.Locale

class NotificationActivity : BaseActivity(), ItemActionListener, DialogListener {

    private lateinit var binding: ActivityNotificationBinding
    /**
     * Null until the first non-empty load; each non-empty showMessageList builds a new one, and
     * the `!!` uses below depend on that having happened.
     */
    private var adapter: CampaignMessageAdapter? = null
    /**
     * Kept so the previous helper can be detached before a new swipe handler is attached.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Shared with the adapter and read by every delete and cancel path; only this class can
     * replace the reference.
     */
    var messages: ArrayList<CampaignMessage> = ArrayList()
        private set


    /**
     * Fetches off the main thread, wraps each inbox message in a CampaignMessage, then posts the
     * whole batch at once; a null result posts nothing, leaving the current list and views as they
     * were.
     */
    private fun loadMessages() {
        val activity: NotificationActivity = this
        val inboxThread = Thread(Runnable {
            val inboxRouter = MoEInboxHelper.getInstance()
            val model: InboxData? = inboxRouter.fetchAllMessages(activity)
            AppLogger.instance.log("Message Count:-->" + model)
            val loaded = ArrayList<CampaignMessage>()
            var i = 0
            while (model != null && i < model.inboxMessages.size) {

                val inboxMessage = CampaignMessage()
                inboxMessage.inboxMessage = model.inboxMessages[i]
                loaded.add(inboxMessage)
                ++i
            }
            if (model != null && i == model.inboxMessages.size) {
                activity.runOnUiThread {
                    // The list is changed only here on the UI thread, so the adapter never sees it
                    // change while it is drawing.
                    messages.clear()
                    messages.addAll(loaded)
                    showMessageList(messages)
                }
            }
        })
        inboxThread.start()
    }

    private fun setupClickListeners() {
        // Deletes all selected messages; the dialog's answer arrives in onDialogResult under
        // "DELETE_NOTIFICATION".
        binding.toolbar.btnDelete.setOnClickListener {
            val dialog = NewAlertDialog()
            dialog.setDialogContent(
                getString(StringRes.txt_delete),
                getString(StringRes.message_dialog_deleteall),
                getString(StringRes.yes)!!.uppercase(Locale.getDefault()),
                getString(StringRes.no)!!.uppercase(Locale.getDefault()),
                "DELETE_NOTIFICATION",
                null,
                resources.getColor(ColorRes.dialog_button_color),
                resources.getColor(ColorRes.dialog_button_color),
                (this)
            )
            dialog.show(supportFragmentManager, "DeleteDialogFragment")
        }
        // Leaves selection mode: refresh and back come back, and every flag is cleared and its row
        // redrawn; with an empty list the loop never touches the adapter.
        binding.toolbar.btnCancel.setOnClickListener {
            binding.swipeRefresh.setEnabled(true)
            binding.toolbar.btnBack.setVisibility(View.VISIBLE)
            binding.toolbar.btnDelete.setVisibility(View.GONE)
            binding.toolbar.btnCancel.setVisibility(View.GONE)
            for (j in 0 until messages.size) {
                messages[j].is_select = false
                adapter!!.setSelectionMode(false)
                adapter!!.notifyItemChanged(j)
            }
        }
        binding.toolbar.btnBack.setOnClickListener { finish() }
    }

    /**
     * With messages, a fresh adapter is bound and swipe-to-delete re-attached; with none, the list
     * and both selection buttons are hidden, which also ends any selection mode on screen.
     */
    private fun showMessageList(messages: ArrayList<CampaignMessage>) {
        if (messages.size != 0) {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            adapter = CampaignMessageAdapter(this)
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.setAdapter(adapter)
            adapter?.setData(this, messages, this)
            adapter?.setListener(this)
            setupSwipeToDelete()
        } else {
            binding.recyclerView.visibility = View.GONE
            binding.toolbar.btnCancel.visibility = View.GONE
            binding.toolbar.btnDelete.visibility = View.GONE
            binding.toolbar.btnBack.visibility = View.VISIBLE
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * A drag-direction value of 0 turns off drag-and-drop, so only swiping is handled.
     */
    private fun setupSwipeToDelete() {
        // Swiping a message to the left asks to delete it
        val swipeHandler = object : SwipeToDeleteCallback(
            0,
            ItemTouchHelper.LEFT, this@NotificationActivity
        ) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val pos = viewHolder.absoluteAdapterPosition
                val inboxMessage = messages[pos]
                // Flagging the swiped message makes a confirmed delete remove it together with any
                // others already selected.
                inboxMessage.is_select = true
                val dialog = NewAlertDialog()
                dialog.setDialogContent(
                    getString(StringRes.txt_delete),
                    getString(StringRes.message_dialog_deleteall),
                    getString(StringRes.yes)!!.uppercase(Locale.getDefault()),
                    getString(StringRes.no)!!.uppercase(Locale.getDefault()),
                    "DELETE_NOTIFICATION",
                    null,
                    resources.getColor(ColorRes.dialog_button_color),
                    resources.getColor(ColorRes.dialog_button_color),
                    (this@NotificationActivity)
                )
                dialog.show(supportFragmentManager, "DeleteDialogFragment")
            }

            // Messages already selected for deletion cannot be swiped
            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val position = viewHolder.absoluteAdapterPosition
                // The adapter is read back from the RecyclerView, and rows it reports as selected
                // return 0 so they cannot be swiped.
                adapter = binding.recyclerView.adapter as CampaignMessageAdapter
                if (adapter!!.isSelected(position)) return 0
                return super.getSwipeDirs(recyclerView, viewHolder)
            }
        }
        // Without detaching first, each reload would leave another handler on the same
        // RecyclerView.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper?.attachToRecyclerView(binding.recyclerView)
        swipeHandler.setActionText("Delete")
        swipeHandler.setActionBackgroundColor(
            ContextCompat.getColor(
                this, ColorRes.swipe_delete_background
            )
        )


    }

    private fun initViews() {

        binding.toolbar.tvTitle.setText(getString(StringRes.title_notifications))
        loadMessages()

        binding.swipeRefresh.setOnRefreshListener {
            // The spinner is stopped at once because loadMessages returns before the fetch ends.
            binding.swipeRefresh.setRefreshing(false)
            loadMessages()
        }
    }

    override fun createBinding(): ViewBinding = ActivityNotificationBinding.inflate(layoutInflater)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit binding must be set here, before initViews and setupClickListeners touch
        // it.
        binding =
            inflateBinding() as ActivityNotificationBinding

        initViews()
        setupClickListeners()
    }

    override fun onDialogResult(tag: Any?, vararg data: Any?) {
        val bundle = Bundle()
        if (tag == "Notificatoin_click") {
            val valueClick = data[0] as String
            // Covers both "http" and "https" links, which open in an outside viewer.
            if (valueClick.startsWith("http")) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.setData(Uri.parse(valueClick))
                startActivity(browserIntent)
            } else {
                // The target screen follows the first '=' of the link
                val clickType = valueClick.substring(valueClick.indexOf("=") + 1)
                // For "x=events" this gives "events" and opens the dashboard on "AlertFragment";
                // with no '=', indexOf gives -1 and the whole string is used, so plain "home" also
                // matches. Unknown values do nothing.
                when (clickType) {
                    "kyc" -> navigateTo(KycSettingActivity::class.java)
                    "insights" -> {
                        // DashboardActivity picks its starting fragment from the "screenName"
                        // extra.
                        val obj = Intent(App.getContext(), DashboardActivity::class.java)
                        bundle.putString("screenName", "DbaFragment")
                        obj.putExtras(bundle)
                        startActivity(obj)
                    }

                    "subscription" -> navigateTo(SubscriptionActivity::class.java)
                    "events" -> {
                        val intent = Intent(App.getContext(), DashboardActivity::class.java)
                        bundle.putString("screenName", "AlertFragment")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    "home" -> {
                        val intente = Intent(App.getContext(), DashboardActivity::class.java)
                        bundle.putString("screenName", "HomeFragment")
                        intente.putExtras(bundle)
                        startActivity(intente)
                    }

                    "history" -> {
                        val intent = Intent(App.getContext(), DashboardActivity::class.java)
                        bundle.putString("screenName", "HistoryFragment")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    "deviceSettings" -> navigateTo(TrackerSettingActivity::class.java)
                }


            }
        } else if (tag == "Notificatoin_delete") {
            // Turning refresh off stops a reload from replacing the list during selection.
            binding.swipeRefresh.setEnabled(false)
            adapter!!.setSelectionMode(true)
            binding.toolbar.btnDelete.setVisibility(View.VISIBLE)
            binding.toolbar.btnCancel.setVisibility(View.VISIBLE)
            binding.toolbar.btnBack.setVisibility(View.GONE)
            // The delete and cancel paths then work on this list.
            messages = data[0] as ArrayList<CampaignMessage>
        } else if (tag.toString() == "DELETE_NOTIFICATION") {
            // Results whose first value is not an Int are ignored.
            if (data[0] is Int) {


                when (data[0] as Int) {
                    // 0: the deletion was confirmed
                    0 -> {
                        // After a removal, j-- and then ++j check the same index again. With [A*,
                        // B, C*]: A goes and j returns to 0, B stays, then C goes at index 1,
                        // leaving [B].
                        var j = 0
                        while (j < messages.size) {
                            if (messages[j].is_select!!) {
                                MoEInboxHelper.getInstance()
                                    .deleteMessage(this, messages[j].inboxMessage!!)
                                messages.removeAt(j)
                                adapter!!.notifyItemRemoved(j)
                                j--
                            }
                            // Once the last message is gone, the empty view is shown.
                            if (messages.size == 0) {
                                showMessageList(messages)
                            }
                            ++j
                        }
                        binding.swipeRefresh.setEnabled(true)
                        binding.toolbar.btnBack.setVisibility(View.VISIBLE)
                        binding.toolbar.btnDelete.setVisibility(View.GONE)
                        binding.toolbar.btnCancel.setVisibility(View.GONE)
                        // Clears the flags of the messages that remain, so the next selection
                        // starts fresh.
                        for (j in 0 until messages.size) {
                            messages[j].is_select = false
                            adapter!!.setSelectionMode(false)
                            adapter!!.notifyItemChanged(j)
                        }
                        AppUtils.instance.showToast(getString(StringRes.msg_notification_deleted))
                    }

                    else -> {
                        // Any other answer cancels. It also clears the flag a swipe set, so that
                        // message is not deleted by a later confirmation.
                        binding.swipeRefresh.setEnabled(true)
                        binding.toolbar.btnBack.setVisibility(View.VISIBLE)
                        binding.toolbar.btnDelete.setVisibility(View.GONE)
                        binding.toolbar.btnCancel.setVisibility(View.GONE)
                        for (j in 0 until messages.size) {
                            messages[j].is_select = false
                            adapter!!.setSelectionMode(false)
                            adapter!!.notifyItemChanged(j)
                        }
                    }
                }
            }
        }
    }
}
