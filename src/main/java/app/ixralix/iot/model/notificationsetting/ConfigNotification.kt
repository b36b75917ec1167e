/*
 * Parcelable notification settings with two optional switches and three lists of Prefs, flattened
 * into a parcel and rebuilt in the same field order. writeToParcel emits enabled, sosCall,
 * pushPrefs, ivrPrefs and smsPrefs in that order, and the Parcel constructor reads them back in
 * exactly that order. Any added field must go in at matching positions in both. Each Prefs element
 * is handled by its own writeToParcel and by Prefs.CREATOR.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class ConfigNotification (
    var enabled: Boolean? = null,
    var sosCall: Boolean? = null,
    var pushPrefs: ArrayList<Prefs> = arrayListOf(),
    var ivrPrefs: ArrayList<Prefs> = arrayListOf(),
    var smsPrefs: ArrayList<Prefs> = arrayListOf()
) : Parcelable {

    // Nullable booleans are stored as a presence flag followed by the value;
    // lists as their size followed by each element without a marker.
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { v -> if(v == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { v -> if(v == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { size -> ArrayList<Prefs>(size).apply { var i = 0; while (i != size) { add(Prefs.CREATOR.createFromParcel(parcel)); i++ } } },
        parcel.readInt().let { size -> ArrayList<Prefs>(size).apply { var i = 0; while (i != size) { add(Prefs.CREATOR.createFromParcel(parcel)); i++ } } },
        parcel.readInt().let { size -> ArrayList<Prefs>(size).apply { var i = 0; while (i != size) { add(Prefs.CREATOR.createFromParcel(parcel)); i++ } } })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, null writes a single 0, true writes 1 then 1, and false writes 1 then 0, so
        // the reader sees the presence flag first.
        enabled.let { v ->
            if (v == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (v) 1 else 0) } }
        sosCall.let { v ->
            if (v == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (v) 1 else 0) } }
        // The size must come before the elements because the reader uses it as its loop count; an
        // empty list writes just 0.
        parcel.apply { writeInt(pushPrefs.size); pushPrefs.map { v -> v.writeToParcel(this, flags) } }
        parcel.apply { writeInt(ivrPrefs.size); ivrPrefs.map { v -> v.writeToParcel(this, flags) } }
        parcel.apply { writeInt(smsPrefs.size); smsPrefs.map { v -> v.writeToParcel(this, flags) } }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ConfigNotification> {
        override fun createFromParcel(parcel: Parcel) = ConfigNotification(parcel)
        override fun newArray(size: Int): Array<ConfigNotification?> = arrayOfNulls(size)
    }
}
