/*
 * Parcelable display preference made of two optional strings and an optional flag, written and
 * read in the order type, caption, enabled.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class DisplayPrefs(
    var type : String?,
    var caption : String?,
    var enabled : Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(caption)
        if (enabled == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled!!) 1 else 0)
        }
    }
    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<DisplayPrefs> {
        override fun createFromParcel(parcel: Parcel) = DisplayPrefs(parcel)
        override fun newArray(size: Int): Array<DisplayPrefs?> = arrayOfNulls(size)
    }
}
