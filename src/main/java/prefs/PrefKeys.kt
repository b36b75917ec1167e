package prefs

object PrefKeys {
    const val ACCOUNT_TYPE = "account_type"
}
