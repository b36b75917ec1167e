/*
 * Mutable user profile record, mostly nullable strings, covering identity, tokens, contact and
 * address parts, verification flags and a list of user accounts. Other code fills it in and reads
 * it property by property. It implements java.io.Serializable, so it can be passed wherever Java
 * serialization is used.
 */
package app.ixralix.iot.model.user

import app.util.AppLogger

/**
 * Every property is a var with a default, so the no-argument constructor yields an instance that
 * callers populate one field at a time.
 */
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
    /**
     * When this list is null, toString logs the count as "null" because the safe call yields null
     * before concatenation, while an empty list logs 0.
     */
    var userAccount      : ArrayList<UserAccount>?       = null
    var username         : String?                     = null
    var uuid             : String?                     = null
    /**
     * Unlike the neighbouring strings, nickname is non-nullable, so assigning null to it does not
     * compile from Kotlin.
     */
    var nickname         : String = ""
    /**
     * These four flags are nullable yet start at false, so a test such as newUser == true treats
     * both null and false as not set.
     */
    var newUser          : Boolean?                    = false
    var isTrained        : Boolean?                    = false
    var emailVerified    : Boolean?                    = false
    var phoneVerified    : Boolean?                    = false

    /**
     * Calling toString writes the number of user accounts and which address fields are set to the
     * log at error level every time.
     */
    override fun toString(): String {
        AppLogger.instance.error("useraccount count:->" + userAccount?.size + " country set:->" + (country != null) + " addressline1 set:->" + (addressline1 != null)
                + " streetAddress set:->" + (streetAddress != null) + " city set:->" + (city != null) + " state set:->" + (state != null) + " countryCode set:->" + (countryCode != null)
                + " isdCode set:->" + (isdCode != null))
        // The returned text is Object's default identity string, not the field summary logged
        // above.
        return super.toString()
    }
}
