/** Stand-in for the Laiwang share SDK (not served by any registry): a message sent over the share channel. */
package com.laiwang.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

/** Share message; parcelled as its title then its link. */
public class LWMessage implements Parcelable {
    public static final Creator<LWMessage> CREATOR = new Creator<LWMessage>() {
        @Override
        public LWMessage createFromParcel(Parcel in) {
            LWMessage message = new LWMessage();
            message.readFromParcel(in);
            return message;
        }

        @Override
        public LWMessage[] newArray(int size) {
            return new LWMessage[size];
        }
    };

    private String title;
    private String url;

    /** Link the message points to. */
    public String getUrl() {
        return url;
    }

    /** Overwrites this message with the values written by {@link #writeToParcel}. */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
