/*
 * Binds campaign inbox messages to RecyclerView rows and turns taps on a row into click tracking,
 * expand or collapse, detail navigation, selection toggles and removal. setData must run first:
 * isSelected and removeMessage dereference the list and selection with !!, and getItemCount
 * reports zero until then. Each bind picks one of two layouts. A message held in selectedMessages
 * shows only statusView, and tapping it removes the message. Any other message shows its text,
 * time and background. Selection lives on each message's is_select flag, which thumbnail taps and
 * long presses toggle and every bind reads back, while listeners look up their message from
 * bindingAdapterPosition when they fire.
 */
package app.campaign.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.DialogListener
import listener.ItemActionListener
import app.ixralix.iot.model.campaign.CampaignMessage
import app.ixralix.iot.ui.campaign.NotificationDetailActivity
import app.res.ColorRes
import app.res.DrawableRes
import app.res.StringRes
import app.ui.binding.RelativeHeaderBinding
import app.util.AppUtils
import com.moengage.inbox.core.MoEInboxHelper
import com.bumptech.glide.Glide
import com.moengage.inbox.core.model.actions.NavigationAction

class CampaignMessageAdapter(private val activity : BaseActivity) : RecyclerView.Adapter<CampaignMessageAdapter.NotificationViewHolder>() {

    private var inflater: LayoutInflater? = null
    private var messages: ArrayList<CampaignMessage>? = null
    private var callback: DialogListener? = null
    private var selectionMode: Boolean = false
    /**
     * Set by setData and used to start the detail screen; while it is null the startActivity call
     * is skipped by the safe call.
     */
    private var context :Context ? =null
    private var selectedMessages: ArrayList<CampaignMessage>? = null
    private var listener : ItemActionListener?=null
    private val dismissDelayMillis = 3000
    /**
     * Bound to the looper of the thread that creates the adapter; removeMessage cancels runnables
     * queued on it.
     */
    private val handler = Handler()

    // Pending runnables per message, cancelled when the message is removed
    private var pendingRemovals = HashMap<CampaignMessage, Runnable>()


    /**
     * The pending runnable is cancelled before removal so it cannot fire later for a message no
     * longer in the list. A message that is not in the list leaves it as it is.
     */
    private fun removeMessage(message: CampaignMessage) {
        // Remove from pending operations
        val pendingRunnable = pendingRemovals[message]
        pendingRemovals.remove(message)
        if (pendingRunnable != null) handler.removeCallbacks(pendingRunnable)

        // indexOf matches the first element equal to message, so with duplicates only that one is
        // removed. notifyItemRemoved then animates just that row instead of rebinding the list.
        val index = messages!!.indexOf(message)
        if (index >= 0) {
            messages!!.removeAt(index)
            notifyItemRemoved(index)
        }

    }


    /**
     * Compares the message at this position against the selection set, which setData resets to
     * empty.
     */
    fun isSelected(position: Int): Boolean {
        return selectedMessages!!.contains(messages!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = RelativeHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NotificationViewHolder(binding)
    }

    /**
     * The adapter keeps the caller's list object, so removals from it change that list too.
     * Selection is cleared and every row is rebound.
     */
    fun setData(context: Context, list: ArrayList<CampaignMessage>, iCallback: DialogListener) {
        this.messages = list
        this.callback = iCallback
        this.inflater = LayoutInflater.from(context)
        this.context=context
        this.selectedMessages = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Every row is rebound because selectionMode decides infoRow visibility in each bind.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener)
    {
        this.listener= listener
    }

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        messages?.let { holder.bind(it[position]) }
    }

    inner class NotificationViewHolder(private var binding: RelativeHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Reassigned only in the non-selected branch of bind, so a holder bound in the selected
         * layout keeps the value from its previous bind.
         */
        private var targetScreen: String? = null
        fun bind(campaignMessage: CampaignMessage) {
            loadIcon(campaignMessage)
            if (selectedMessages != null && selectedMessages!!.contains(campaignMessage)) {
                binding.content.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        ColorRes.selectedItemBackground
                    )
                )
                binding.subtitleView.visibility = View.GONE
                binding.titleView.visibility = View.GONE
                binding.detailView.visibility = View.GONE
                binding.timeView.visibility = View.GONE
                binding.statusView.visibility = View.VISIBLE
                // The position is read when the tap happens, so removals that shifted rows since
                // binding still resolve to the current message.
                binding.statusView.setOnClickListener { view: View? ->
                    val campaignMessageData =
                        messages?.get(bindingAdapterPosition)
                    if (campaignMessageData != null) {
                        removeMessage(campaignMessageData)
                    }
                }

            } else {
                binding.subtitleView.visibility = View.VISIBLE
                binding.titleView.visibility = View.VISIBLE
                binding.detailView.visibility = View.VISIBLE
                binding.timeView.visibility = View.VISIBLE
                binding.statusView.visibility = View.GONE
                binding.subtitleView.text =
                    campaignMessage.inboxMessage?.textContent?.title
                // Kotlin string concatenation turns a null part into the text "null". For example,
                // subtitle "Sale" and message "Today" give "Sale,Today".
                binding.titleView.text =
                    campaignMessage.inboxMessage?.textContent?.subtitle + "," + campaignMessage.inboxMessage?.textContent?.message
                // Only a first action that is a NavigationAction gives a target; otherwise it is null.
                val navigationAction =
                    campaignMessage.inboxMessage?.action?.firstOrNull() as? NavigationAction
                targetScreen =
                    if (navigationAction?.navigationType
                            .toString() == "SCREEN_NAME"
                    ) navigationAction?.value else navigationAction?.value
                binding.timeView.text =
                    AppUtils.timeAgo(campaignMessage.inboxMessage?.receivedTime)
                // Throws if the text content or its message is null. Text over 100 characters always shows detailView;
                // otherwise it is shown only when the message has media.
                if ((campaignMessage.inboxMessage?.textContent?.message?.length!!) > 100) {
                    binding.detailView.visibility = View.VISIBLE
                } else {
                    if (campaignMessage.inboxMessage?.mediaContent == null) {
                        binding.detailView.visibility = View.GONE
                    } else {
                        binding.detailView.visibility = View.VISIBLE
                    }
                }

                // A clicked message uses a flat colour; otherwise the drawable background is restored,
                // replacing any colour left by an earlier bind.
                if (campaignMessage.inboxMessage!!.isClicked) {
                    binding.content.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            ColorRes.highlightedItemBackground
                        )
                    )
                } else {
                    binding.content.background = ContextCompat.getDrawable(
                        itemView.context,
                        DrawableRes.itemBackground
                    )
                }
            }
            // Because the selectionMode check below always sets infoRow, its final visibility
            // depends only on selectionMode, whatever is_select is.
            if (campaignMessage.is_select) {
                binding.thumbImage.isSelected = true
            } else {
                binding.thumbImage.isSelected = false
                binding.infoRow.visibility = View.GONE
            }
            if (selectionMode) {
                binding.infoRow.visibility = View.VISIBLE
            } else {
                binding.infoRow.visibility = View.GONE
            }
            binding.content.setOnClickListener { view: View ->
                // A message without a navigation target is only tracked as clicked.
                if (this@CampaignMessageAdapter.callback != null && targetScreen != null) {
                    callback?.onEvent("Notificatoin_click", targetScreen)
                }
                this@CampaignMessageAdapter.messages?.let {
                    // The message is looked up by the position at click time rather than the one
                    // captured in bind.
                    val campaignMessageData = it[bindingAdapterPosition]
                    campaignMessageData?.let { campaignMessage ->
                        val inboxMessageData = campaignMessage.inboxMessage
                        if (inboxMessageData != null) {
                            MoEInboxHelper.getInstance().trackMessageClicked(
                                view.context,
                                inboxMessageData
                            )
                        }
                    }

                }

            }
            binding.detailView.setOnClickListener { view: View ->
                val (inboxMessage) = messages?.get(bindingAdapterPosition)!!
                inboxMessage?.let { MoEInboxHelper.getInstance().trackMessageClicked(view.context, it) }

                // Without media, the current label text decides the direction: matching expandLabel
                // removes the line limit, and anything else collapses to two lines.
                if (inboxMessage?.mediaContent == null) {
                    if (binding.detailView.text.toString().equals(
                            view.context.getString(StringRes.expandLabel),
                            true
                        )
                    ) {
                        // Integer.MAX_VALUE removes the line limit so the whole text shows.
                        binding.titleView.maxLines = Integer.MAX_VALUE
                        binding.detailView.setText(StringRes.collapseLabel)
                    } else {
                        binding.titleView.maxLines = 2
                        binding.detailView.setText(StringRes.expandLabel)
                    }
                } else {
                    // With media, the text and the media URL are put under these keys both as
                    // extras and as the options bundle for startActivity.
                    val intent = Intent(
                        context,
                        NotificationDetailActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putString("Title", inboxMessage.textContent.title)
                    bundle.putString("Subtitle", inboxMessage.textContent?.subtitle)
                    bundle.putString("Message", inboxMessage.textContent?.message)
                    bundle.putString(
                        "Url",
                        inboxMessage.mediaContent?.url
                    )
                    intent.putExtras(bundle)
                    context?.startActivity(intent, bundle)
                }
            }
            binding.thumbImage.setOnClickListener { view: View? ->
                val campaignMessageData = messages!![bindingAdapterPosition]
                // The flag is stored on the message object, so it survives recycling and bind
                // restores the thumbnail state from it.
                campaignMessageData.is_select = !messages!![bindingAdapterPosition].is_select
                binding.thumbImage.isSelected = messages?.get(bindingAdapterPosition)?.is_select!!
            }
            // Returning true consumes the long press so no ordinary click follows it. The event
            // passes the whole message list, not only the toggled message.
            binding.content.setOnLongClickListener { v: View ->
                val campaignMessageData = messages!![bindingAdapterPosition]
                campaignMessageData.is_select = !messages!![bindingAdapterPosition].is_select
                binding.thumbImage.isSelected = messages?.get(bindingAdapterPosition)?.is_select!!
                binding.infoRow.visibility = View.VISIBLE
                if (this@CampaignMessageAdapter.callback != null) {
                    callback?.onEvent("Notificatoin_delete", messages)
                }
                true
            }
        }

        /**
         * The "notificationIcon" value from the first navigation action's key-value pairs is the
         * image source. Without it, the default drawable is loaded directly.
         */
        fun loadIcon(campaignMessage: CampaignMessage) {

            val navigationAction =
                campaignMessage.inboxMessage?.action?.firstOrNull() as? NavigationAction
            if (navigationAction != null && navigationAction.kvPair
                    .get("notificationIcon") != null
            ) {
                val myVarValue = navigationAction.kvPair
                    .get("notificationIcon").toString()

                // The default icon shows while the URL loads and also replaces it if loading
                // fails.
                Glide.with(binding.logoImage).load(myVarValue)
                    .centerCrop().error(
                        DrawableRes.defaultNotificationIcon
                    ).placeholder(
                        DrawableRes.defaultNotificationIcon
                    )
                    .into(binding.logoImage)
            } else {
                Glide.with(binding.logoImage)
                    .load(DrawableRes.defaultNotificationIcon).centerCrop()
                    .into(binding.logoImage)
            }

        }
    }
}
