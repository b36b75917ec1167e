/*
 * Carries a caption, an on/off flag and a list of SupportedNotificationV2 entries, and moves them
 * across a Parcel. writeToParcel writes the caption, then the flag as 1 or 0, then the list size,
 * then each item in turn. The Parcel constructor reads them back in that same order, so the two
 * must always change together.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class NotificationGroupModel(
    var caption: String? = "",
    var enable: Boolean = false,
    var data: MutableList<SupportedNotificationV2> = mutableListOf()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        // item count followed by the items, without per-item null markers
        MutableList(parcel.readInt()) { SupportedNotificationV2.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
        parcel.writeInt(if (enable) 1 else 0)
        // The reader builds its MutableList from this count, so an empty list writes 0 and reads
        // back as an empty list.
        parcel.writeInt(data.size)
        for (item in data) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationGroupModel> {
        override fun createFromParcel(parcel: Parcel): NotificationGroupModel {
            return NotificationGroupModel(parcel)
        }

        override fun newArray(size: Int): Array<NotificationGroupModel?> {
            return arrayOfNulls(size)
        }
    }
}
