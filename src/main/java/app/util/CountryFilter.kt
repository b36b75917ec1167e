/*
 * Returns the countries whose name contains the search text, ignoring case and keeping input
 * order. A null list gives an empty result, and empty search text matches every country.
 */
package app.util

import app.ixralix.iot.model.registration.CountryItem

object CountryFilter {

    fun filterCountries(searchItem: String, countryItems: ArrayList<CountryItem>?): ArrayList<CountryItem> {
        val filterServiceList = ArrayList<CountryItem>()
        countryItems?.let {
            for (i in 0 until it.size) {
                if (it[i].name.contains(searchItem, true)) {
                    filterServiceList.add(it[i])
                }
            }
        }
        return filterServiceList
    }
}
