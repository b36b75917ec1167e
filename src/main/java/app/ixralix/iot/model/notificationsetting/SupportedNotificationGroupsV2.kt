/*
 * Carries two optional nested groups across Android Parcels. Each group is written as a 0/1
 * presence flag, followed by that group's own parcel data when the flag is 1. The groups are read
 * back in the same order they were written.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class SupportedNotificationGroupsV2(
    var lg300: Lg300? = Lg300(),
    var gt08: Gt08? = Gt08()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SupportedNotificationGroupsV2> {
        override fun createFromParcel(parcel: Parcel): SupportedNotificationGroupsV2 {
            // Each readInt consumes a presence flag from writeToParcel. A 0 yields null and skips
            // the nested read, so lg300 must stay before gt08 here as it does in the writer.
            return SupportedNotificationGroupsV2(
                if(parcel.readInt() == 0) null else Lg300.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else Gt08.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SupportedNotificationGroupsV2?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With lg300 null and gt08 present, the parcel holds 0, then 1, then gt08's data.
        if(lg300 == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lg300?.writeToParcel(parcel, flags)
        }
        if(gt08 == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            gt08?.writeToParcel(parcel, flags)
        }
    }
}
