/*
 * Defines a two-method Binder callback and the IPC code that carries it: CallbackStub receives
 * transactions and dispatches them to onDisplay or onAnswer, while CallbackProxy packs the same
 * calls into Parcels for a remote IBinder. Both sides must agree on the descriptor token, the
 * transaction codes and the order of fields in each Parcel, or calls break. A nullable Parcelable
 * travels as an int marker, 1 or 0, followed by the object only when present.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.laiwang.sdk.message.LWMessage;

public interface ChannelCallback extends IInterface {

    public int onDisplay(LWMessage message) throws RemoteException;

    public int onAnswer(int response) throws RemoteException;

    abstract class CallbackStub extends Binder implements ChannelCallback {
        /**
         * Interface token that the proxy writes first and the stub checks with enforceInterface,
         * which throws on a mismatch instead of dispatching.
         */
        private static final String CALLBACK_DESCRIPTOR = "com.laiwang.sdk.openapi.IILWAPICallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so ON_DISPLAY is that code and ON_ANSWER
         * the next; stub and proxy pick the method by these numbers alone.
         */
        private static final int ON_DISPLAY = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final int ON_ANSWER = IBinder.FIRST_CALL_TRANSACTION + 1;

        public CallbackStub() {
            // Registers this object under the descriptor so queryLocalInterface returns the stub
            // itself, letting same-process callers skip marshaling.
            attachInterface(this, CALLBACK_DESCRIPTOR);
        }

        public static ChannelCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process and is used directly;
            // otherwise calls are wrapped in a proxy that goes through transact.
            IInterface iInterface = binder.queryLocalInterface(CALLBACK_DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ChannelCallback)) {
                return new CallbackProxy(binder);
            }
            return (ChannelCallback) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            LWMessage message;
            switch (code) {
                case ON_DISPLAY:
                    data.enforceInterface(CALLBACK_DESCRIPTOR);
                    // Marker 0 means the caller passed null, so no message bytes follow.
                    if (data.readInt() != 0) {
                        message = LWMessage.CREATOR.createFromParcel(data);
                    } else {
                        message = null;
                    }
                    int result = onDisplay(message);
                    // Writes the no-exception header that the proxy's readException consumes
                    // before reading the int result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The message goes back after the result, written with flag 1 as a return
                    // value, so the proxy can copy any changes into the caller's object.
                    if (message != null) {
                        reply.writeInt(1);
                        message.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case ON_ANSWER:
                    data.enforceInterface(CALLBACK_DESCRIPTOR);
                    result = onAnswer(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(CALLBACK_DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class CallbackProxy implements ChannelCallback {
            private IBinder remote;

            CallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int onDisplay(LWMessage message) throws RemoteException {
                Parcel pData = Parcel.obtain();
                Parcel pReps = Parcel.obtain();
                try {
                    pData.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                    if (message != null) {
                        pData.writeInt(1);
                        message.writeToParcel(pData, 0);
                    } else {
                        pData.writeInt(0);
                    }
                    // Flag 0 makes this a blocking call that waits for the reply Parcel.
                    remote.transact(ON_DISPLAY, pData, pReps, 0);
                    // Rethrows an exception the stub side reported, before any result is read.
                    pReps.readException();
                    int result = pReps.readInt();
                    if (pReps.readInt() != 0) {
                        message.readFromParcel(pReps);
                    }
                    return result;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    pReps.recycle();
                    pData.recycle();
                }
            }

            @Override
            public int onAnswer(int response) throws RemoteException {
                Parcel pData = Parcel.obtain();
                Parcel pReps = Parcel.obtain();
                try {
                    pData.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                    pData.writeInt(response);
                    remote.transact(ON_ANSWER, pData, pReps, 0);
                    pReps.readException();
                    return pReps.readInt();
                } finally {
                    pReps.recycle();
                    pData.recycle();
                }
            }
        }
    }
}
