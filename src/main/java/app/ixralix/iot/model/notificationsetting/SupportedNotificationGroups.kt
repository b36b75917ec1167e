/*
 * Bundles thirteen named notification categories, each an optional Ignition, and makes the whole
 * set Parcelable. Every property defaults to a fresh Ignition(), so a no-argument instance has all
 * thirteen groups present. writeToParcel writes, in declaration order, an int presence flag and
 * then the Ignition body for each group. The Parcel constructor reads thirteen flag/body pairs
 * back by position.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class SupportedNotificationGroups(
        var ignition: Ignition?=Ignition(),
        var ride: Ignition?=Ignition(),
        var geoFence: Ignition?=Ignition(),
        var theft: Ignition?=Ignition(),
        var sos: Ignition?=Ignition(),
        var accident: Ignition?=Ignition(),
        var dba: Ignition?=Ignition(),
        var gpsSignal: Ignition?=Ignition(),
        var power: Ignition?=Ignition(),
        var towing: Ignition?=Ignition(),
        var tamper: Ignition?=Ignition(),
        var fall: Ignition?=Ignition(),
        var vibration: Ignition?=Ignition()
):Parcelable {
    /**
     * Arguments are positional, so the nth pair read fills the nth property. For example, if ride
     * was null when written, the second flag is 0 and no Ignition bytes are consumed, so the next
     * readInt is geoFence's flag. A group written as null is restored as null, not as the default
     * Ignition().
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ignition.CREATOR.createFromParcel(parcel)) {
    }

    /**
     * The order here must match both the property declarations and the constructor's reads.
     * Reordering, adding or removing a group on one side only shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeNullable(parcel, ignition, flags)
        writeNullable(parcel, ride, flags)
        writeNullable(parcel, geoFence, flags)
        writeNullable(parcel, theft, flags)
        writeNullable(parcel, sos, flags)
        writeNullable(parcel, accident, flags)
        writeNullable(parcel, dba, flags)
        writeNullable(parcel, gpsSignal, flags)
        writeNullable(parcel, power, flags)
        writeNullable(parcel, towing, flags)
        writeNullable(parcel, tamper, flags)
        writeNullable(parcel, fall, flags)
        writeNullable(parcel, vibration, flags)
    }

    // Writes a presence flag (0 = null, 1 = present) followed by the value itself.
    private fun writeNullable(parcel: Parcel, value: Ignition?, flags: Int) {
        // Writing only the 0 flag for null keeps the stream aligned with the constructor, which
        // skips createFromParcel whenever it reads 0.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SupportedNotificationGroups> {
        override fun createFromParcel(parcel: Parcel): SupportedNotificationGroups {
            return SupportedNotificationGroups(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<SupportedNotificationGroups?> {
            return arrayOfNulls(size)
        }
    }
}
