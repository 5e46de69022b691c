/** Stand-in for the Laiwang share SDK (not served by any registry): the app account sent over the share channel. */
package com.laiwang.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** App identity passed with every channel call; parcelled as appId then appSecret. */
public class LWAPIAccount implements Parcelable {
    public static final Creator<LWAPIAccount> CREATOR = new Creator<LWAPIAccount>() {
        @Override
        public LWAPIAccount createFromParcel(Parcel in) {
            LWAPIAccount account = new LWAPIAccount();
            account.readFromParcel(in);
            return account;
        }

        @Override
        public LWAPIAccount[] newArray(int size) {
            return new LWAPIAccount[size];
        }
    };

    private String appId;
    private String appSecret;

    public LWAPIAccount() {
    }

    public LWAPIAccount(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Overwrites this account with the values written by {@link #writeToParcel}. */
    public void readFromParcel(Parcel in) {
        appId = in.readString();
        appSecret = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appSecret);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
