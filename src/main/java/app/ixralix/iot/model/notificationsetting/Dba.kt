/*
 * Parcelable holder for one optional caption string; writeToParcel and the secondary constructor
 * write and read that single string, so a null caption comes back as null.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Dba(
    var caption: String? = null): Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString())
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
    }
    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<Dba> {
        override fun createFromParcel(parcel: Parcel) = Dba(parcel)
        override fun newArray(size: Int): Array<Dba?> = arrayOfNulls(size)
    }

}
