/*
 * Lets the user pick a country and returns the chosen CountryItem to the calling activity. The
 * list either arrives as a serialized extra or is fetched through AccountViewModel. Typed text
 * narrows it with a debounced filter. onCreate calls initUi, which sets up the adapter before
 * anything fills it and registers the LiveData observers. The countries field holds the full list
 * and is shared by the observer, the search watcher and the empty-query reset. Tapping a row only
 * stores selectedCountry; confirm sends it back under "CODE" with RESULT_OK.
 */
package app.ixralix.iot.ui.registration

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.AccountViewModel
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityCountryCodePickerBinding
import app.ixralix.iot.model.registration.CountryItem
import app.ui.binding.CountryAdapter
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.util.CountryFilter
import app.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountrySelectActivity : BaseActivity(), ItemActionListener {

    private lateinit var ui: ActivityCountryCodePickerBinding

    private val viewModel by viewModels<AccountViewModel>()

    private var adapter: CountryAdapter? = null

    /**
     * Always the unfiltered list; filtering replaces only the adapter's items, so clearing the
     * search can restore everything.
     */
    private var countries: ArrayList<CountryItem>? = null

    private var searchJob: Job? = null
    private var selectedCountry: CountryItem? = null

    private fun initUi()
    {
        readIntentExtras()
        // The adapter has to exist before the next step, because a null adapter would make
        // setItems a silent no-op.
        setupRecycler()
        
        // The list is fetched only when the caller did not pass one in the extras.
        if (countries == null) requestCountries()
        else adapter?.setItems(countries)

        setupClicks()
        attachSearchWatcher(ui.countryEt)
        
        // Registering after requestCountries still works, because LiveData hands its latest value
        // to an observer once it becomes active.
        observeViewModel()
    }
    
    
    private fun readIntentExtras() {
        intent?.extras?.run {
            countries = getSerializable("COUNTRY_LIST") as ArrayList<CountryItem>?
        }
    }

    private fun requestCountries() {

        // Without a network connection nothing is requested and no loading dialog is shown.
        if (AppUtils.isNetworkAvailable(true))
        {
            showLoadingDialog(true)
            hideKeyboard()
            viewModel.requestCountry()
        }
    }

    
    private fun setupRecycler() {
        adapter = CountryAdapter(this@CountrySelectActivity)
        ui.countryList.adapter = adapter
        adapter?.setItemActionListener(this)
        ui.countryList.setHasFixedSize(true)
    }


    private fun setupClicks() {
        ui.backButton.setOnClickListener(::closeOnClick)
        ui.confirmButton.setOnClickListener(::confirmSelection)
    }


    private fun closeOnClick(view: View) {
        finish()
    }


    private fun confirmSelection(view: View) {

        // If nothing was picked, the activity finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        if (selectedCountry != null) {
            val intent = Intent()
            val mBundle = Bundle()
            mBundle.putSerializable("CODE", selectedCountry)
            intent.putExtras(mBundle)
            setResult(RESULT_OK, intent)
        }
        finish()
    }


    private fun observeViewModel()
    {
        // Each delivery replaces both the stored list and the adapter contents, which drops any
        // filter that is active at that moment.
        viewModel.countryResult.observe(this) {
            dismissLoadingDialog()
            countries = it
            adapter?.setItems(countries)
        }
        
        viewModel.sessionResult.observe(this){
            // Only the first message of the session result is shown.
            it.message?.get(0)?.let { it1 -> showSnackbar(it1) }
        }
    }


    private fun attachSearchWatcher(text: EditText) {

        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(et: CharSequence, s: Int, c: Int, a: Int) {
            }

            override fun onTextChanged(et: CharSequence, s: Int, b: Int, c: Int) {
            }

            override fun afterTextChanged(et: Editable) {
                val keyword = et.toString()
                // Each keystroke cancels the pending job and restarts the 700 ms wait. So typing
                // "f", "r" and "a" less than 700 ms apart filters only once, for "fra".
                if (keyword.isNotEmpty()) {
                    searchJob?.cancel()
                    // Debounce typing before filtering the list
                    searchJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(700)
                        adapter?.setItems(CountryFilter.filterCountries(keyword, countries))
                    }
                } else {
                    // An emptied field shows the full list immediately and discards any filter
                    // still waiting.
                    searchJob?.cancel()
                    adapter?.setItems(countries)
                }
            }
        })
    }
    
    
    override fun createBinding(): ViewBinding {
        return ActivityCountryCodePickerBinding.inflate(layoutInflater)
    }
    

    override fun onItemSelected(position: Int, data: Any, type: ItemAction) {
        // The choice is only remembered here; nothing is returned until the confirm button is
        // pressed.
        selectedCountry = data as CountryItem
        adapter?.setSelectedPosition(position)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ViewUtils.applyEdgeToEdge(this)

        ui = binding() as ActivityCountryCodePickerBinding

        initUi()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The search coroutine runs in a standalone Main scope that is not tied to the activity's
        // lifecycle, so it is cancelled here to keep a pending filter from updating the adapter
        // after destruction.
        searchJob?.cancel()
    }

}
