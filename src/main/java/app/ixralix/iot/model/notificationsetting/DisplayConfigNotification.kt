/*
 * Parcelable wrapper around a non-null list of DisplayPrefs, flattened as a count followed by each
 * item's own record.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class DisplayConfigNotification(
    var displayPrefs: ArrayList<DisplayPrefs>
): Parcelable {
    /**
     * Reads the count written by writeToParcel, then asks DisplayPrefs.CREATOR for that many
     * items. A count of 0 yields an empty list, and there is no null marker because the list
     * itself is never null.
     */
    constructor(parcel: Parcel) : this(
        kotlin.run {
            val size = parcel.readInt()
            val list = ArrayList<DisplayPrefs>(size)
            for (index in 0 until size)
                list.add(DisplayPrefs.CREATOR.createFromParcel(parcel))
            list
        }
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(displayPrefs.size)
        for (item in displayPrefs)
            item.writeToParcel(parcel, flags)
    }
    override fun describeContents(): Int = 0
    companion object CREATOR : Parcelable.Creator<DisplayConfigNotification> {
        override fun createFromParcel(parcel: Parcel): DisplayConfigNotification {
            return DisplayConfigNotification(parcel)
        }
        override fun newArray(size: Int): Array<DisplayConfigNotification?> {
            return arrayOfNulls(size)
        }
    }
}
