/*
 * Parcelable wrapper around one optional caption string, which is written and read back as a
 * single parcel string.
 */
package app.ixralix.iot.model.notificationsetting

import android.os.Parcel
import android.os.Parcelable

data class Accident (var caption: String? = null) : Parcelable {

  /**
   * Reads the caption in the same single-field order that writeToParcel writes it, so a null
   * caption comes back as null.
   */
  constructor(parcel: Parcel) : this(parcel.readString()) {}

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(caption)
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<Accident> {
    override fun createFromParcel(parcel: Parcel) = Accident(parcel)
    override fun newArray(size: Int): Array<Accident?> = arrayOfNulls(size)
  }

}
