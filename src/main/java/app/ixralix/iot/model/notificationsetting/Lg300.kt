/*
 * Holds five nullable Ignition entries, each defaulting to an Ignition with a null caption, and
 * parcels them with the same flag-then-caption layout that Gt08 uses. writeToParcel and the
 * CREATOR both walk the entries in the order tamper, geoFence, power, sound, ride. The two sides
 * must change together, because a mismatch makes every following read consume the wrong bytes.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Lg300(
    var tamper:Ignition?=Ignition(),
    var geoFence:Ignition?=Ignition(),
    var power:Ignition?=Ignition(),
    var sound:Ignition?=Ignition(),
    var ride:Ignition?=Ignition(),
):Parcelable{
    companion object CREATOR : Parcelable.Creator<Lg300> {
        override fun createFromParcel(parcel: Parcel): Lg300 {
            // Arguments are evaluated left to right, so the reads match constructor order. For
            // example, if only ride is null, the reader consumes four 1-and-caption pairs and then
            // a single 0.
            return Lg300(
                if (parcel.readInt() == 0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Ignition.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<Lg300?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each value is preceded by a presence flag: 0 for null, 1 otherwise.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (tamper==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // Ignition writes just its caption string, which is exactly what
            // Ignition.createFromParcel reads after a 1 flag.
            tamper!!.writeToParcel(parcel,flags)
        }
        if (geoFence==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            geoFence!!.writeToParcel(parcel,flags)
        }
        if (power==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            power!!.writeToParcel(parcel,flags)
        }
        if (sound==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            sound!!.writeToParcel(parcel,flags)
        }
        if (ride==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The final entry, so any data parcelled after this Lg300 follows immediately after
            // the ride caption.
            ride!!.writeToParcel(parcel,flags)
        }
    }


}
