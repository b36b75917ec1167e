/*
 * Carries a notification-settings request across Android Parcel boundaries: two optional flags and
 * three optional lists of PrefsRequest. Parcel stores no field names, so the secondary constructor
 * must read fields in exactly the order writeToParcel writes them. CREATOR is the entry point
 * Android uses to rebuild an instance.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class ConfigNotificationRequest(
    var enabled: Boolean? = null,
    var sosCall: Boolean? = null,
    var pushPrefs: ArrayList<PrefsRequest>? = null,
    var ivrPrefs: ArrayList<PrefsRequest>? = null,
    var smsPrefs: ArrayList<PrefsRequest>? = null
) : Parcelable {
    /**
     * Each nullable Boolean arrives as a presence int followed, only when present, by a value int:
     * true is read as 1 then 1, false as 1 then 0, and null as a single 0. Kotlin evaluates these
     * argument expressions left to right, which keeps the reads aligned with the writes.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0)
            null
        else {
            // Each list uses the same presence marker, then a size, then that many PrefsRequest
            // records, so an empty list (marker 1, size 0) stays distinct from null (marker 0).
            val size = parcel.readInt()
            val list = ArrayList<PrefsRequest>(size)
            for (index in 0 until size)
                list.add(PrefsRequest.CREATOR.createFromParcel(parcel))
            list
        },
        if (parcel.readInt() == 0)
            null
        else {
            val size = parcel.readInt()
            val list = ArrayList<PrefsRequest>(size)
            for (index in 0 until size)
                list.add(PrefsRequest.CREATOR.createFromParcel(parcel))
            list
        },
        if (parcel.readInt() == 0)
            null
        else {
            val size = parcel.readInt()
            val list = ArrayList<PrefsRequest>(size)
            for (index in 0 until size)
                list.add(PrefsRequest.CREATOR.createFromParcel(parcel))
            list
        }
    ) {
    }

    /**
     * A change in field order or marker format here that is not matched in the reading constructor
     * would shift every later field when the object is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (enabled == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled!!) 1 else 0)
        }
        if (sosCall == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (sosCall!!) 1 else 0)
        }
        if (pushPrefs == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(pushPrefs!!.size)
            for (item in pushPrefs!!)
                item.writeToParcel(parcel, flags)
        }
        if (ivrPrefs == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(ivrPrefs!!.size)
            for (item in ivrPrefs!!)
                item.writeToParcel(parcel, flags)
        }
        if (smsPrefs == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(smsPrefs!!.size)
            for (item in smsPrefs!!)
                item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigNotificationRequest> {
        override fun createFromParcel(parcel: Parcel): ConfigNotificationRequest {
            return ConfigNotificationRequest(parcel)
        }

        override fun newArray(size: Int): Array<ConfigNotificationRequest?> {
            return arrayOfNulls(size)
        }
    }

}
