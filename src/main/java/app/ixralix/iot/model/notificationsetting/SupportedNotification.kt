/*
 * Holds one notification option's text fields, three optional delivery-channel objects (Push, Ivr,
 * Sms), a selection flag and a group, and makes it Parcelable. writeToParcel writes the fields in
 * a fixed order, putting an int presence flag before each channel object through writeNullable.
 * The Parcel constructor reads them back in that same order, so the two must always be changed
 * together.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class SupportedNotification(
        var type:String?,
        var caption: String?,
        var notification:String?,
        var push:Push?,
        var ivr:Ivr?,
        var sms:Sms?,
        var isSelected:Boolean =false,
        var group:String?)
    : Parcelable {
    /**
     * Each channel object is read only when the flag int just before it is nonzero; a 0 flag
     * consumes no further bytes for that field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Push.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Ivr.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Sms.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(caption)
        parcel.writeString(notification)
        writeNullable(parcel, push, flags)
        writeNullable(parcel, ivr, flags)
        writeNullable(parcel, sms, flags)
        // A Parcel has no direct boolean write here, so the flag becomes 1 or 0 and is decoded by
        // readInt() != 0.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(group)
    }

    // Writes a presence flag (0 = null, 1 = present) followed by the value itself.
    private fun writeNullable(parcel: Parcel, value: Parcelable?, flags: Int) {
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

    /**
     * Android locates this companion through the CREATOR name when it rebuilds instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SupportedNotification> {
        override fun createFromParcel(parcel: Parcel): SupportedNotification {
            return SupportedNotification(parcel)
        }

        override fun newArray(size: Int): Array<SupportedNotification?> {
            return arrayOfNulls(size)
        }
    }
}
