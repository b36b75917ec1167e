/*
 * Wraps one nullable caption and parcels it as a single string. Parcel's writeString and
 * readString already round-trip null, so no presence flag is needed.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Ignition(
    var caption: String? = null
) : Parcelable{
    companion object CREATOR : Parcelable.Creator<Ignition> {
        override fun createFromParcel(parcel: Parcel): Ignition {
            return Ignition(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Ignition?> {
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
