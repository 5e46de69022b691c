/*
 * Parcelable value type for one card message, so items can travel in an Intent or Bundle to the
 * detail screen. writeToParcel and the Parcel constructor must move the three strings in the same
 * order: message, content, ctime. CREATOR is what Android uses to rebuild instances.
 */
package app.lorvoza.com.saas.module_contact.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card message shown on the message detail screen: its title line, its text and when it was
 * sent (as the server wrote it).
 */
public class MsgItem implements Parcelable {

    private String message;
    private String content;
    /**
     * Kept as the server's string; nothing here parses it.
     */
    private String ctime;

    /**
     * Creates an empty item that is then filled through the setters.
     */
    public MsgItem() {
    }

    /**
     * Reads in the same order that writeToParcel writes. Changing one order without the other
     * would swap fields.
     */
    protected MsgItem(Parcel in) {
        message = in.readString();
        content = in.readString();
        ctime = in.readString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(content);
        dest.writeString(ctime);
    }

    public static final Creator<MsgItem> CREATOR = new Creator<MsgItem>() {
        @Override
        public MsgItem createFromParcel(Parcel source) {
            return new MsgItem(source);
        }

        @Override
        public MsgItem[] newArray(int size) {
            // Used by Android to size arrays of parcelled items.
            return new MsgItem[size];
        }
    };
}
