/*
 * Holds two nullable flags, settable and default, and writes each to a Parcel as a presence int
 * followed by 1 or 0, but only when the flag is present. The Parcel constructor decodes settable
 * first, then default, matching writeToParcel.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Sms(
    var settable: Boolean?,
    var default: Boolean?
) : Parcelable {
    /**
     * The two arguments test the marker in opposite ways but decode alike. For settable=null and
     * default=true, the parcel holds 0, 1, 1.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (settable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (settable!!) 1 else 0)
        }

        if (default == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (default!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sms> {
        override fun createFromParcel(parcel: Parcel): Sms {
            return Sms(parcel)
        }

        override fun newArray(size: Int): Array<Sms?> {
            return arrayOfNulls(size)
        }
    }
}
