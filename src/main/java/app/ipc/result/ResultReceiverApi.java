/*
 * Declares the binder interface used by ResultReceiver, with a local stub and a remote proxy. The
 * stub registers itself under DESCRIPTOR, so asInterface returns it directly for a same-process
 * binder and wraps any other binder in ResultReceiverProxy. Incoming transaction code 1 is
 * unmarshalled as an int result code followed by a nullable Bundle and handed to deliverResult.
 */
package app.ipc.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverApi extends IInterface {
    /**
     * Built once at class load by turning each '$' into '.'; both sides must use the same token,
     * because it is attached, enforced and reported below.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void deliverResult(int resultCode, Bundle resultData);

    public static abstract class ParcelUtil {
        /**
         * The writer sends a presence int first. A nonzero value means a parcelable follows and
         * the creator reads it; zero returns null and reads nothing more.
         */
        private static Object readNullableParcelable(Parcel in, Parcelable.Creator<?> c) {
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            }
            return null;
        }
    }

    public static abstract class ResultReceiverStub extends Binder implements ResultReceiverApi {
        /**
         * Attaching under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
         * object in the same process.
         */
        public ResultReceiverStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the stub itself, with no
         * marshalling. Any other binder gets a proxy.
         */
        public static ResultReceiverApi asInterface(IBinder binder) {
            Object result;
            if (binder == null) {
                result = null;
            } else {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local != null && local instanceof ResultReceiverApi) {
                    result = (ResultReceiverApi) local;
                } else {
                    result = new ResultReceiverProxy(binder);
                }
            }

            return (ResultReceiverApi) result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION carry the interface
            // token, so only they are checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }

            // INTERFACE_TRANSACTION asks for the descriptor instead of making a call.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Read order must match the writer: the int result code, then the presence flag
                // and Bundle.
                this.deliverResult(data.readInt(), (Bundle) ParcelUtil.readNullableParcelable(data, Bundle.CREATOR));
                return true;
            }
        }

        /**
         * Holds a remote binder; asBinder returns that same binder, so writing it to a Parcel
         * sends the original remote object back.
         */
        private static class ResultReceiverProxy implements ResultReceiverApi {
            private IBinder binder;

            ResultReceiverProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void deliverResult(int resultCode, Bundle resultData) {
            }
        }
    }
}
