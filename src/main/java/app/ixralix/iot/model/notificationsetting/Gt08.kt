/*
 * Holds ten notification entries, each a nullable Ignition that defaults to a fresh Ignition with
 * a null caption, and carries them across an Android Parcel. writeToParcel emits the entries in
 * declaration order, and the CREATOR rebuilds them by reading in that same order. The parcel
 * carries no field names. Adding, removing or reordering an entry on one side without the other
 * shifts every later read onto the wrong slot.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Gt08(
    var ignition: Ignition?=Ignition(),
    var towing: Ignition?=Ignition(),
    var vibration: Ignition?=Ignition(),
    var tamper: Ignition?=Ignition(),
    var geoFence: Ignition?=Ignition(),
    var sos: Ignition?=Ignition(),
    var accident: Ignition?=Ignition(),
    var fall: Ignition?=Ignition(),
    var power: Ignition?=Ignition(),
    var sound: Ignition?=Ignition(),
) :Parcelable{
    companion object CREATOR : Parcelable.Creator<Gt08> {
        override fun createFromParcel(parcel: Parcel): Gt08 {
            // Kotlin evaluates constructor arguments left to right, so each argument consumes its
            // flag and its caption in the order ignition through sound. For example, if only
            // ignition is null, the first int read is 0 and no string is read. The next int is 1,
            // which is followed by the towing caption.
            return Gt08(
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel),
                if (parcel.readInt()==0) null else Ignition.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested length with every slot null, as Parcelable.Creator
         * requires for typed array reads.
         */
        override fun newArray(size: Int): Array<Gt08?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no entry holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each value is preceded by a presence flag: 0 for null, 1 otherwise.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (ignition==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            // Ignition writes only its caption string and adds no flag of its own, so the reader
            // above calls Ignition.createFromParcel directly after seeing a 1.
            ignition!!.writeToParcel(parcel, flags)
        }
        if (towing==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            towing!!.writeToParcel(parcel, flags)
        }
        if (vibration==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            vibration!!.writeToParcel(parcel, flags)
        }
        if (tamper==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            tamper!!.writeToParcel(parcel, flags)
        }
        if (geoFence==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            geoFence!!.writeToParcel(parcel, flags)
        }
        if (sos==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            sos!!.writeToParcel(parcel, flags)
        }
        if (accident==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            accident!!.writeToParcel(parcel, flags)
        }
        if (fall==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            fall!!.writeToParcel(parcel, flags)
        }
        if (power==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            power!!.writeToParcel(parcel, flags)
        }
        if (sound==null){
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            // The last value in the record, so anything parcelled after a Gt08 begins right after
            // this caption.
            sound!!.writeToParcel(parcel, flags)
        }
    }


}
