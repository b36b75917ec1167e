/*
 * Holds a type, a three-state enabled flag and a caption, and writes them to a Parcel in that
 * order; the Parcel constructor reads them back in the same sequence.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Prefs(
    var type:String?,
    var enabled:Boolean?,
    var caption:String?
):Parcelable{
    /**
     * The marker is read first, and a 0 marker yields null without reading a value int. So true
     * travels as 1,1, false as 1,0 and null as a lone 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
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
        parcel.writeString(caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Prefs> {
        override fun createFromParcel(parcel: Parcel): Prefs {
            return Prefs(parcel)
        }

        override fun newArray(size: Int): Array<Prefs?> {
            return arrayOfNulls(size)
        }
    }
}
