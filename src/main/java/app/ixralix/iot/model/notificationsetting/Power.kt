/*
 * Wraps a single nullable caption and passes it through a Parcel as one string, which the Parcel
 * constructor reads back from the same slot, so a null caption comes back as null.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Power(
    var caption: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Power> {
        override fun createFromParcel(parcel: Parcel): Power {
            return Power(parcel)
        }

        override fun newArray(size: Int): Array<Power?> {
            return arrayOfNulls(size)
        }
    }
}
