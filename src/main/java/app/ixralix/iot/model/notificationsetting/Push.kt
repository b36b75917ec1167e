/*
 * Holds two non-null flags, settable and default, each defaulting to false. It passes them through
 * a Parcel as two ints, 1 for true and 0 for false, which are read back in the same order.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Push(
    var settable: Boolean = false,
    var default: Boolean = false
) : Parcelable {
    /**
     * Any nonzero int read here becomes true, not only 1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (settable) 1 else 0)
        parcel.writeInt(if (default) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Push> {
        override fun createFromParcel(parcel: Parcel): Push {
            return Push(parcel)
        }

        override fun newArray(size: Int): Array<Push?> {
            return arrayOfNulls(size)
        }
    }
}
