/*
 * Carries a type and a nullable enabled flag through a Parcel, using the same layout as Prefs
 * without the trailing caption. writeToParcel and the Parcel constructor must both keep the string
 * first and the flag after it.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class PrefsRequest(
    var type:String?,
    var enabled:Boolean?
):Parcelable{
    /**
     * The second argument reads a value int only when the marker is nonzero, which matches the
     * one-int or two-int encoding of enabled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // presence marker, then the value when present
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrefsRequest> {
        override fun createFromParcel(parcel: Parcel): PrefsRequest {
            return PrefsRequest(parcel)
        }

        override fun newArray(size: Int): Array<PrefsRequest?> {
            return arrayOfNulls(size)
        }
    }
}
