/*
 * Wraps a single nullable caption and parcels it as one string, which readString restores on the
 * other side, null included.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Theft(
    var caption: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Theft> {
        override fun createFromParcel(parcel: Parcel): Theft {
            return Theft(parcel.readString())
        }

        override fun newArray(size: Int): Array<Theft?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
    }
}
