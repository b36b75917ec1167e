/*
 * Holds one notification entry: three text fields, three optional Push channel settings, a
 * selection flag and a group. It flattens the entry to a Parcel and rebuilds it from one. Parcel
 * stores no field names, so writeToParcel and createFromParcel must walk the fields in the same
 * order.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class SupportedNotificationV2(
    var type: String? = null,
    var caption: String? = null,
    var notification: String? = null,
    var push: Push? = Push(),
    var ivr: Push? = Push(),
    var sms: Push? = Push(),
    var isSelected: Boolean = false,
    var group: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SupportedNotificationV2> {
        override fun createFromParcel(parcel: Parcel): SupportedNotificationV2 {
            // Argument order mirrors writeToParcel: three strings, then flag-prefixed Push values
            // for push, ivr and sms, then the boolean as an int, then group.
            return SupportedNotificationV2(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else Push.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else Push.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else Push.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<SupportedNotificationV2?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(caption)
        parcel.writeString(notification)
        // The 0/1 presence flag lets a null channel survive the round trip, because the reader
        // passes null explicitly instead of falling back to the default Push().
        if(push == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            push?.writeToParcel(parcel, flags)
        }
        if(ivr == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ivr?.writeToParcel(parcel, flags)
        }
        if(sms == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sms?.writeToParcel(parcel, flags)
        }
        // The boolean travels as an int: true writes 1, and the reader treats any nonzero value as
        // true.
        parcel.writeInt(if(isSelected) 1 else 0)
        parcel.writeString(group)
    }
}
