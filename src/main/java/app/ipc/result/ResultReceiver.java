/*
 * Wraps a result callback so it can be written into a Parcel and invoked from another process. On
 * the sending side, writeToParcel lazily creates a LocalResultReceiver stub and writes its binder;
 * on the receiving side, the Parcel constructor reads that binder back and wraps it through
 * ResultReceiverApi.ResultReceiverStub.asInterface. Results that reach the stub's deliverResult
 * are routed back to the owning instance's onReceiveResult, either directly or through the
 * handler.
 */
package app.ipc.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    /**
     * Rebuilds an instance through the Parcel constructor, which reads the one binder written by
     * writeToParcel.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    /**
     * When non-null, results are posted to this handler instead of running on the thread that
     * called deliverResult.
     */
    final Handler handler;
    final boolean isLocal;
    /**
     * Stays null on a locally created instance until the first writeToParcel; an unparceled
     * instance gets it from the Parcel.
     */
    ResultReceiverApi receiver;

    ResultReceiver(Parcel parcel) {
        this.isLocal = false;
        this.handler = null;
        this.receiver = ResultReceiverApi.ResultReceiverStub.asInterface(parcel.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses override this to receive results; the default does nothing.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The lock stops two concurrent writes from each creating a stub, which would send
        // different binders for the same receiver.
        synchronized (this) {
            // Lazily create a local binder so the receiver can be passed across processes.
            if (this.receiver == null) {
                this.receiver = new LocalResultReceiver();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    /**
     * Binder stub whose deliverResult forwards to the enclosing ResultReceiver.
     */
    class LocalResultReceiver extends ResultReceiverApi.ResultReceiverStub {
        @Override
        public void deliverResult(int resultCode, Bundle resultData) {
            if (ResultReceiver.this.handler != null) {
                ResultReceiver.this.handler.post(ResultReceiver.this.new ReceiveResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }

        }
    }

    /**
     * Captures the code and bundle so the call can run later on the handler's thread.
     */
    class ReceiveResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiveResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }
}
