package app.ixralix.iot.model.user

import app.util.AppLogger

class UserDto : java.io.Serializable {
    var accessToken      : String?                     = null
    var accountType      : String?                     = null
    var addressline1     : String?                     = null
    var city             : String?                     = null
    var country          : String?                     = null
    var countryCode      : String?                     = null
    var createdDate      : String?                     = null
    var email            : String?                     = null
    var fullAddress      : String?                     = null
    var gender           : String?                     = null
    var gmLoginId        : String?                     = null
    var image            : String?                     = null
    var isdCode          : String?                     = null
    var name             : String?                     = null
    var others           : String?                     = null
    var password         : String?                     = null
    var phone            : String?                     = null
    var pincode          : String?                     = null
    var refreshToken     : String?                     = null
    var region           : String?                     = null
    var relationship     : String?                     = null
    var state            : String?                     = null
    var streetAddress    : String?                     = null
    var type             : String?                     = null
    var userAccount      : ArrayList<UserAccount>?       = null
    var username         : String?                     = null
    var uuid             : String?                     = null
    /**
     * nickname defaults to an empty string rather than null.
     */
    var nickname         : String = ""
    /**
     * These flags start as false, so they are null only if set to null later.
     */
    var newUser          : Boolean?                    = false
    var isTrained        : Boolean?                    = false
    var emailVerified    : Boolean?                    = false
    var phoneVerified    : Boolean?                    = false

    /**
     * Calling toString writes the user accounts and address fields to the log at error level every
     * time.
     */
    override fun toString(): String {
        AppLogger.instance.error("useraccount:->" + userAccount.toString() + "country:->" + country + " addressline1:->" + addressline1
                + " streetAddress:->" + streetAddress + " city:->" + city + " state:->" + state + " countryCode:->" + countryCode
                + " isdCode:->" + isdCode)
        // The returned text is Object's default identity string, not the field values logged
        // above.
        return super.toString()
    }
}
