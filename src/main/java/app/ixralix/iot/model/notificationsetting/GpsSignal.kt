/*
 * Parcelable holder for one optional caption string; writeToParcel emits only that string, and the
 * secondary constructor, reached through CREATOR.createFromParcel, reads it back, so a null
 * caption stays null.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class GpsSignal(
    var caption: String?= null): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
    }
    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<GpsSignal> {
        override fun createFromParcel(parcel: Parcel) = GpsSignal(parcel)

        override fun newArray(size: Int): Array<GpsSignal?> {
            return arrayOfNulls(size)
        }
    }
}
