/*
 * Moves a single nullable caption across a Parcel as one string, written by writeToParcel and read
 * back by the Parcel constructor. describeContents returns 0, declaring no file descriptors in the
 * content.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Sos(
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

    companion object CREATOR : Parcelable.Creator<Sos> {
        override fun createFromParcel(parcel: Parcel): Sos {
            return Sos(parcel)
        }

        override fun newArray(size: Int): Array<Sos?> {
            return arrayOfNulls(size)
        }
    }
}
