/*
 * Shows a full-screen search dialog whose list is refiltered as the user types, then looks up
 * details for the place the user taps. Each text change goes through PlacesTextWatcher, which
 * clears the places list, refreshes the adapter, waits 800 ms and then runs the adapter's filter.
 * A tap on a PLACES_ADAPTER item shows a loading dialog and calls searchPlaces on
 * AccountViewModel. The observers set up in onViewCreated hide that loading dialog, then either
 * pass a SearchResultt to callback and close the dialog, or show the error as a toast.
 */
package app.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.account.viewmodel.AccountViewModel
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.model.SearchResultt
import app.ixralix.iot.model.google.GooglePlacesBean
import app.ixralix.iot.model.google.PlacesModel
import app.res.LayoutIds
import app.ui.binding.SearchBarBinding
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacesSearchFragment : DialogFragment(),
    ItemActionListener {
    private lateinit var binding: SearchBarBinding
    private val viewModel: AccountViewModel by viewModels()
    /**
     * The adapter gets this list in setupRecyclerView, and it is cleared on every text change
     * before the adapter is notified.
     */
    val places: MutableList<PlacesModel> = mutableListOf()
    var callback: ItemActionListener? = null
    /**
     * Parent of all search coroutines; as a SupervisorJob, one failing child does not cancel the
     * others.
     */
    private val searchJob = SupervisorJob()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.search_place, container, false)
        binding = SearchBarBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setupRecyclerView()
        setupListeners()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Cancels pending search coroutines so none reaches the binding after its 800 ms delay
        // once the view is gone.
        searchJob.cancelChildren()
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        val adapter = PlacesAdapter(hostActivity)
        binding.list.setHasFixedSize(true)
        binding.list.adapter = adapter
        // Registers this fragment so item taps arrive in onItemClicked.
        adapter.setCallback(this)
        adapter.setItems(places)
    }

    private fun setupListeners() {
        val textWatcher = PlacesTextWatcher(binding.searchInput)
        binding.searchInput.addTextChangedListener(textWatcher)

        val dismissClickListener = View.OnClickListener { view -> handleDismissClick(view) }
        binding.icon.setOnClickListener(dismissClickListener)
    }

    private fun handleDismissClick(view: View) {
        // The listener hears about the dismissal first; with no callback set, only the dialog
        // closes.
        callback?.onAction(ItemAction.DISMISS_SEARCH_DIALOG)
        dialog?.dismiss()
    }

    inner class PlacesTextWatcher(private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // Every edit launches a new coroutine and earlier ones keep running, so typing two
            // characters quickly runs the clear and filter steps twice.
            CoroutineScope(Dispatchers.Main + searchJob).launch {
                // Clear the current list, refresh it and wait briefly before filtering again
                async {
                    places.clear()
                    withContext(Dispatchers.Main) { binding.list.adapter?.notifyDataSetChanged() }
                    delay(800)
                }.join()

                // This cast relies on setupRecyclerView having installed a PlacesAdapter.
                val filteringAdapter = binding.list.adapter as PlacesAdapter
                filteringAdapter.filter.filter(editable)
            }
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private fun observeViewModel() {
        val placesResultObserver = Observer<GooglePlacesBean?> { bean ->
            hostActivity.dismissLoadingDialog()
            // An address or location missing from the bean gives a null address and 0.0
            // coordinates, not an error.
            val resultt = SearchResultt()
            resultt.address = bean?.result?.formatted_address
            resultt.lat = bean?.result?.geometry?.location?.lat ?: 0.0
            resultt.lng = bean?.result?.geometry?.location?.lng ?: 0.0
            callback?.onResult(resultt, ItemAction.SEARCH_RESULT_CALLBACK)
            dialog?.dismiss()
        }
        // Both observers are tied to the fragment's own lifecycle, so they stay registered until
        // it is destroyed.
        viewModel.placesResult.observe(this, placesResultObserver)

        val placesErrorObserver = Observer<Throwable?> { throwable ->
            hostActivity.dismissLoadingDialog()
            AppUtils.showToast(throwable?.message?:"")
        }
        viewModel.placesError.observe(this, placesErrorObserver)
    }

    override fun onItemClicked(position: Int, item: Any?, type: ItemAction, view: View) {
        super.onItemClicked(position, item, type, view)
        if (type == ItemAction.PLACES_ADAPTER) {
            // Items tagged PLACES_ADAPTER must be PlacesModel, or this cast throws.
            val placesModel = item as PlacesModel
            hostActivity.showLoadingDialog(false)
            viewModel.searchPlaces(placesModel.placeId)
        }
    }

    /**
     * Throws if the fragment is not attached or its activity is not a BaseActivity.
     */
    val hostActivity: BaseActivity
        get() = requireActivity() as BaseActivity
}
