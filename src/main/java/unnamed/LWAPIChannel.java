/*
 * Defines the Binder interface a client uses to reach a messaging service: register a callback,
 * query state, and send an LWMessage or a Bundle for an LWAPIAccount. ChannelStub unpacks incoming
 * transactions on the service side and calls the abstract methods; ChannelProxy packs the same
 * arguments for a remote binder. Every argument list is written and read in one fixed order, with
 * a 1 or 0 marker ahead of each nullable Parcelable. Both send calls also return the account in
 * the reply, so the proxy refreshes the caller's LWAPIAccount in place.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.laiwang.sdk.message.LWMessage;
import com.laiwang.sdk.openapi.LWAPIAccount;

public interface LWAPIChannel extends IInterface {

    public int registerCallback(LWAPIAccount account, ChannelCallback callback, int type, String json) throws RemoteException;

    public int queryState(String hackInfo) throws RemoteException;

    public int sendMessage(LWAPIAccount account, LWMessage message, int type) throws RemoteException;

    public int sendBundle(LWAPIAccount account, Bundle bundle, int type) throws RemoteException;

    abstract class ChannelStub extends Binder implements LWAPIChannel {
        /**
         * Interface token shared by this proxy and stub; it differs from the callback's token, so
         * each stub rejects calls carrying the other's token.
         */
        private static final String DESCRIPTOR = "com.laiwang.sdk.channel.IILWAPIChannel";
        /**
         * Codes run upward from FIRST_CALL_TRANSACTION in declaration order; renumbering only one
         * side would route calls to the wrong method.
         */
        private static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_queryState = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendBundle = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Returns null for a null binder, the local LWAPIChannel when the binder is in this
         * process, and a proxy otherwise.
         */
        public static LWAPIChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof LWAPIChannel)) {
                return new ChannelProxy(binder);
            }
            return (LWAPIChannel) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int result;
            // account0 starts null so the send cases leave it null when the marker is 0; only one
            // case runs per call, so no value carries over between calls.
            LWAPIAccount account0 = null;
            LWAPIAccount account1;
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    account1 = data.readInt() != 0 ? LWAPIAccount.CREATOR.createFromParcel(data) : null;
                    // Java evaluates arguments left to right, so the binder, the int type and the
                    // string are read in the order the proxy wrote them; wrapping the binder with
                    // CallbackStub.asInterface gives the service a callback it can call into the
                    // client through.
                    result = registerCallback(account1, ChannelCallback.CallbackStub.asInterface(data.readStrongBinder()), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_queryState:
                    data.enforceInterface(DESCRIPTOR);
                    result = queryState(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_sendMessage:
                    LWMessage message;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        account0 = LWAPIAccount.CREATOR.createFromParcel(data);
                    }
                    if (data.readInt() != 0) {
                        message = LWMessage.CREATOR.createFromParcel(data);
                    } else {
                        message = null;
                    }
                    // The trailing int is read only after both optional objects, matching the
                    // proxy's write order.
                    result = sendMessage(account0, message, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    // Writing the account back with flag 1 lets the proxy copy changes the service
                    // made into the caller's LWAPIAccount; marker 0 tells it nothing follows.
                    if (account0 != null) {
                        reply.writeInt(1);
                        account0.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_sendBundle:
                    Bundle bundle;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        account0 = LWAPIAccount.CREATOR.createFromParcel(data);
                    }
                    account1 = account0;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    result = sendBundle(account1, bundle, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    if (account1 != null) {
                        reply.writeInt(1);
                        account1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not recognize.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class ChannelProxy implements LWAPIChannel {
            private IBinder remote;

            ChannelProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int registerCallback(LWAPIAccount account, ChannelCallback callback, int type, String json) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        parcel.writeInt(1);
                        account.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Sends the callback's binder rather than the object, so the service gets a
                    // reference it can call back through; a null callback is written as a null
                    // binder.
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    parcel.writeInt(type);
                    parcel.writeString(json);
                    // Blocks until the service replies, since flag 0 does not mark the call
                    // one-way.
                    remote.transact(TRANSACTION_registerCallback, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int queryState(String hackInfo) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // hackInfo is sent as a plain string, and the service's int answer is returned
                    // unchanged.
                    parcel.writeString(hackInfo);
                    remote.transact(TRANSACTION_queryState, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int sendMessage(LWAPIAccount account, LWMessage message, int flag) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        parcel.writeInt(1);
                        account.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    if (message != null) {
                        parcel.writeInt(1);
                        message.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(flag);
                    remote.transact(TRANSACTION_sendMessage, parcel, reply, 0);
                    reply.readException();
                    // The flag parameter is reused to hold the service's int result.
                    flag = reply.readInt();
                    // A nonzero marker means the service sent the account back, and its fields are
                    // read into the caller's account object in place.
                    if (reply.readInt() != 0) {
                        account.readFromParcel(reply);
                    }
                    return flag;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int sendBundle(LWAPIAccount account, Bundle bundle, int flag) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        parcel.writeInt(1);
                        account.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(flag);
                    remote.transact(TRANSACTION_sendBundle, parcel, reply, 0);
                    reply.readException();
                    // Same reply layout as sendMessage: result int, then marker and optional
                    // account.
                    flag = reply.readInt();
                    if (reply.readInt() != 0) {
                        account.readFromParcel(reply);
                    }
                    return flag;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even if transact
                    // throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
