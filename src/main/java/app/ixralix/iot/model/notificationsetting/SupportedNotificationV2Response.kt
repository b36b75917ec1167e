/*
 * Holds two non-null lists of notification entries and parcels each one as a count followed by its
 * entries, lg300 first and then gt08. createFromParcel rebuilds fresh mutable lists from those
 * counts, so both sides must keep the list order.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class SupportedNotificationV2Response(
    var lg300: MutableList<SupportedNotificationV2> = mutableListOf(),
    var gt08: MutableList<SupportedNotificationV2> = mutableListOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SupportedNotificationV2Response> {
        override fun createFromParcel(parcel: Parcel): SupportedNotificationV2Response {
            val lg300 = mutableListOf<SupportedNotificationV2>()
            // The count drives how many entries are read. A count of 0 leaves the list empty, and
            // the next int read is then gt08's count.
            val lg300Size = parcel.readInt()
            repeat(lg300Size) {
                lg300.add(SupportedNotificationV2.CREATOR.createFromParcel(parcel))
            }
            val gt08 = mutableListOf<SupportedNotificationV2>()
            val gt08Size = parcel.readInt()
            repeat(gt08Size) {
                gt08.add(SupportedNotificationV2.CREATOR.createFromParcel(parcel))
            }
            return SupportedNotificationV2Response(lg300, gt08)
        }

        override fun newArray(size: Int): Array<SupportedNotificationV2Response?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The lists are never null, so the size prefix alone bounds each one. For example, two
        // lg300 entries write 2, then each entry's fields in turn.
        parcel.writeInt(lg300.size)
        lg300.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(gt08.size)
        gt08.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
