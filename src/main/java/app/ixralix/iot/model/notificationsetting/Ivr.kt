/*
 * Holds two nullable Booleans, settable and default, and parcels each as a presence int followed
 * by a 0/1 value int. The CREATOR reads them back in the same order.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Ivr(
    var settable : Boolean?,
    var default:Boolean?=null
) : Parcelable{
    companion object CREATOR : Parcelable.Creator<Ivr> {
        override fun createFromParcel(parcel: Parcel): Ivr {
            // Each argument reads a flag and then, only when the flag is non-zero, a value where
            // any non-zero int means true. For example, settable=false with default=null is
            // written as 1, 0, 0 and reads back as false, null.
            return Ivr(
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0)
            )
        }

        /**
         * Returns an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<Ivr?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each value is preceded by a presence flag: 0 for null, 1 otherwise.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (settable==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // Inside this branch settable is non-null, so the comparison writes 1 for true and 0
            // for false.
            parcel.writeInt((if (settable == true) 1 else 0))
        }
        if (default==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt((if (default == true) 1 else 0))
        }
    }
}
