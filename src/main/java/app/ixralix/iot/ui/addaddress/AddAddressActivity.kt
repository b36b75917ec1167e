/*
 * Edits a user's postal address and returns the updated user to the caller as the "USER" result
 * extra. The screen fills its fields from the serialized UserDto and country list in the launching
 * intent. It then observes state and city lists from AccountViewModel and wires up the listeners.
 * For India, state and city become autocomplete dropdowns fed by network requests and checked
 * against the loaded lists, and the pin code is capped at 6 characters; other countries get free
 * text and a 10-character pin code. Picking a country goes through CountrySelectActivity with
 * request code 1001, and saving writes the fields into the user and finishes.
 */
package app.ixralix.iot.ui.addaddress

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityAddAddressBinding
import app.ixralix.iot.model.registration.CountryItem
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.registration.CountrySelectActivity
import app.base.BaseActivity
import app.res.StringRes
import app.util.AddressFormatter
import app.util.AppUtils
import app.util.ToastHelper
import app.account.viewmodel.AccountViewModel

class AddAddressActivity :
    BaseActivity() {

    private val viewModel: AccountViewModel by viewModels()

    private lateinit var ui: ActivityAddAddressBinding
    /**
     * Stays null until the first stateResult arrives; while null, validateState reports the state
     * as invalid.
     */
    private var states: ArrayList<String?>? = null
    private var cities: ArrayList<String?>? = null
    /**
     * Read from the "USER" extra; it is written back into the result by saveAddress.
     */
    private var user: UserDto? = null
    private var countryList: ArrayList<CountryItem>? = null
    /**
     * Its countryCode is what loadCities sends along with the chosen state.
     */
    private var selectedCountry: CountryItem? = null

    override fun createBinding(): ViewBinding {
        return ActivityAddAddressBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ui must be assigned before initViews, because every helper below reads it.
        ui = getBinding() as ActivityAddAddressBinding
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 matches the request code passed when the country field is clicked.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            val extras = data?.extras
            extras?.apply {
                // The cast expects a non-null "CODE" extra; a missing one throws here.
                val country = getSerializable("CODE") as CountryItem
                selectedCountry = country
                country.run {
                    // Entered values are cleared only when the country really changes, compared
                    // case-insensitively, so picking the same country again keeps them; with a
                    // null user the comparison is false and the fields are cleared.
                    if (!this.name.equals(user?.country, true)) {
                        ui.etCity.setText("")
                        ui.actvState.setText("")
                        ui.pinCodeEdit.setText("")
                    }

                    user?.country = this.name
                    user?.countryCode = this.countryCode
                    ui.countryRegionEdit.setText(this.name)

                    // On the India path setupIndiaFields binds the dropdowns and requests states
                    // for the newly set countryCode.
                    if (user?.country.equals("India", ignoreCase = true)) {
                        setupIndiaFields()
                        ui.pinCodeEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                    } else {
                        // Clears the lists and detaches the focus validators, so free-text state
                        // and city are no longer wiped on focus loss.
                        resetCityAndState()
                        ui.pinCodeEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                    }
                }
            }
        }
    }

    private fun initViews() {
        ui.toolbar.pageTitle.setText(StringRes.addAddressTitle)

        populateFields()
        observeViewModel()
        setupClickListeners()
    }

    private fun populateFields() {
        intent.extras?.let { bundle ->
            bundle.getSerializable("USER")?.let { user = it as UserDto }
            countryList = bundle.getSerializable("COUNTRY_LIST") as ArrayList<CountryItem>?

            countryList?.let { list ->
                for (country in list) {
                    // This match is case-sensitive, unlike the India checks, which ignore case.
                    if (country.name == user?.country) {
                        selectedCountry = country
                        if (country.name.equals("India", true)) {
                            loadStates(selectedCountry?.countryCode)
                        }
                        break
                    }
                }
            }
        }

        // Common fields
        ui.countryRegionEdit.setText(user?.country)

        if (user?.country.equals("India", true)) {
            setupIndiaFields()
            ui.pinCodeEdit.filters = arrayOf(InputFilter.LengthFilter(6))
        } else {
            ui.pinCodeEdit.filters = arrayOf(InputFilter.LengthFilter(10))
        }

        // Populate existing data if available
        if (TextUtils.isEmpty(user?.addressline1) && TextUtils.isEmpty(user?.streetAddress)) {
            return
        }

        ui.flatHouseNoEdit.setText(user?.addressline1)
        ui.areaColonyEdit.setText(user?.streetAddress)
        ui.etCity.setText(user?.city)
        ui.actvState.setText(user?.state)
        ui.pinCodeEdit.setText(user?.pincode)
    }

    private fun setupIndiaFields() {
        if (user!!.country.equals("India", true)) {
            // states may still be null here, which leaves no adapter; the stateResult observer
            // rebinds once the list arrives.
            bindDropdown(ui.actvState, states, 1)
            // Suggestions appear only after two characters are typed.
            ui.actvState.threshold = 2
            loadStates(user?.countryCode)

            bindDropdown(ui.etCity, cities, 2)
            ui.etCity.threshold = 2

            // Leaving the state field with text that is not in the loaded list clears both state
            // and city.
            ui.actvState.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus: Boolean ->
                    if (!hasFocus) {
                        validateState()
                    }
                }

            ui.etCity.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus: Boolean ->
                    if (!hasFocus) {
                        validateCity()
                    }
                }
        }
    }

    private fun setupClickListeners() {
        ui.countryRegionEdit.setOnClickListener { view ->
            val bundle = Bundle().apply {
                putSerializable("COUNTRY_LIST", countryList)
            }
            navigateForResultWithBundle(CountrySelectActivity::class.java, bundle, 1001)
        }

        ui.addBtn.setOnClickListener { v: View? ->
            if (user?.country.equals("India", true)) {
                if (validateState()) {
                    val address1 = ui.flatHouseNoEdit.text.toString().trim()
                    val address2 = ui.areaColonyEdit.text.toString().trim()
                    val city = ui.etCity.text.toString().trim()
                    val state = ui.actvState.text.toString().trim()
                    val pinCode = ui.pinCodeEdit.text.toString().trim()
                    validateAndSave(address1, address2, city, state, pinCode)
                } else {
                    ui.actvState.requestFocus()
                    ToastHelper.instance.showToast(StringRes.invalidState)
                }
            } else {
                val address1 = ui.flatHouseNoEdit.text.toString().trim()
                val address2 = ui.areaColonyEdit.text.toString().trim()
                val city = ui.etCity.text.toString().trim()
                val state = ui.actvState.text.toString().trim()
                val pinCode = ui.pinCodeEdit.text.toString().trim()

                saveAddress(address1, address2, city, state, pinCode)
            }
        }

        ui.toolbar.backBtn.setOnClickListener { v: View? ->
            finish()
        }
    }

    private fun observeViewModel() {
        // Each response replaces the cached list and rebinds the adapter, so suggestions always
        // reflect the latest request.
        viewModel.cityResult.observe(this) { response ->
            cities = response.cities
            bindDropdown(ui.etCity, cities, 2)
        }

        viewModel.stateResult.observe(this) { response ->
            states = response.states
            bindDropdown(ui.actvState, states, 1)
        }

        viewModel.sessionResult.observe(this) { errors ->
            errors.message?.get(0)?.let(::showSnackbar)
        }
    }

    // type is 1 for the state field and 2 for the city field
    private fun bindDropdown(items: AutoCompleteTextView, list: ArrayList<String?>?, type: Int) {
        // A null list yields a null adapter, which removes any suggestions.
        val adapter = list?.let {
            ArrayAdapter(this, android.R.layout.select_dialog_item, it)
        }
        items.setAdapter(adapter)
        // The listener is attached for both fields but only acts on state selections (type 1).
        items.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
                if (type == 1) {
                    val selected = parent.getItemAtPosition(position) as String
                    // The tag holds the last chosen state. For example, picking "Kerala" after
                    // "Goa" clears the city, empties and rebinds the city list, and requests
                    // Kerala's cities; picking "Kerala" again does nothing.
                    val tag =
                        if (ui.actvState.tag is String) ui.actvState.tag else ""

                    if (!tag.equals(selected)) {
                        ui.etCity.setText("")
                        cities?.clear()
                        bindDropdown(ui.etCity, cities, 2)
                        loadCities(selectedCountry?.countryCode, selected)
                    }
                    ui.actvState.tag = selected
                }
            }
    }

    private fun loadCities(countryCode: String?, state: String?) {
        // The request is sent only when this check returns true; otherwise the call does nothing.
        if (AppUtils.instance.isNetworkAvailable(true)) {
            hideKeyboard()
            viewModel.requestCity(countryCode, state)
        }
    }

    private fun loadStates(countryCode: String?) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            hideKeyboard()
            viewModel.requestState(countryCode)
        }
    }

    private fun validateCity(): Boolean {
        val currentText = ui.etCity.text.toString().trim()
        cities?.let {
            for (i in it.indices) {
                // The comparison is exact and case-sensitive, so "delhi" does not match "Delhi".
                if (currentText.compareTo(it[i].toString()) == 0) {
                    return true
                }
            }
        }
        // Reached when nothing matched or cities is null; the city text is cleared and false is
        // returned.
        ui.etCity.setText("")
        return false
    }

    /**
     * With a null states list it returns false without clearing anything. A mismatch also clears
     * the city, since the city depends on the state.
     */
    private fun validateState(): Boolean {
        states?.let {
            val currentText = ui.actvState.text.toString().trim()
            for (i in it.indices) {
                if (currentText.compareTo(it[i].toString()) == 0) {
                    return true
                }
            }
            ui.actvState.setText("")
            ui.etCity.setText("")
        }
        return false
    }

    private fun validateAndSave(
        address1: String,
        address2: String,
        city: String,
        state: String,
        pinCode: String,
    ) {
        // Checks run in field order, and only the first failure shows a toast and moves focus.
        when {
            address1.isEmpty() -> {
                ToastHelper.instance.showToast(StringRes.enterAddressLine1)
                ui.flatHouseNoEdit.requestFocus()
            }

            address2.isEmpty() -> {
                ToastHelper.instance.showToast(StringRes.enterStreetAddress)
                ui.areaColonyEdit.requestFocus()
            }

            city.isEmpty() -> {
                ToastHelper.instance.showToast(StringRes.enterCity)
                ui.etCity.requestFocus()
            }

            state.isEmpty() -> {
                ToastHelper.instance.showToast(StringRes.enterState)
                ui.actvState.requestFocus()
            }

            pinCode.isEmpty() -> {
                ToastHelper.instance.showToast(StringRes.enterPincode)
                ui.pinCodeEdit.requestFocus()
            }

            // Any length other than six fails; for example "56001" is rejected and "560001" is
            // accepted.
            pinCode.length != 6 -> {
                ToastHelper.instance.showToast(StringRes.invalidPincode)
                ui.pinCodeEdit.requestFocus()
            }

            else -> saveAddress(address1, address2, city, state, pinCode) // Save data
        }
    }

    private fun saveAddress(
        address1: String,
        address2: String,
        city: String,
        state: String,
        pinCode: String,
    ) {
        // If user is null, nothing is written and the result carries a null "USER" extra.
        user?.apply {
            addressline1 = address1
            streetAddress = address2
            this.city = city
            this.state = state
            this.pincode = pinCode
            // The country is taken from the displayed text, which onActivityResult keeps in step
            // with the selection.
            country = ui.countryRegionEdit.text.toString()
            // This runs after every other field is assigned, since the formatter receives the
            // updated user.
            fullAddress = AddressFormatter.instance.formatAddress(this)
        }

        val intent = Intent().apply {
            putExtra("USER", user)
        }

        // The caller reads the updated user from the "USER" extra of this result.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun resetCityAndState() {
        cities?.clear()
        states?.clear()
        bindDropdown(ui.actvState, states, 1)
        bindDropdown(ui.etCity, cities, 2)
        // Resetting the tag makes the next state pick count as a change and trigger a city load.
        ui.actvState.tag = ""
        ui.actvState.onFocusChangeListener = null
        ui.etCity.onFocusChangeListener = null
    }
}
