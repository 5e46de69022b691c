/*
 * Plain holder for one workbench entry that can be passed between components as a Parcelable. The
 * Parcel constructor and writeToParcel move the six fields in one fixed order: app_id, name,
 * avatar, scheme, member_type, saveTime. A new field must be added at the same position in both,
 * or every later field is read from the wrong bytes. app_id and member_type have no setters and
 * are filled only by parsing or unparcelling. saveTime stays 0 for an entry that was never saved.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a workbench group: a light app (or the dashboard page, member_type 3) with its
 * name, avatar and the scheme that opens it. Offline and debug apps are read back from the stored
 * app info JSON, which also carries saveTime, the moment they were saved.
 */
public class WorkBenchMemberItem implements Parcelable {

    private String app_id;
    private String name;
    private String avatar;
    private String scheme;
    private int member_type;
    private long saveTime;

    public String getApp_id() {
        return app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getMember_type() {
        return member_type;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * Declared explicitly because the Parcel constructor removes the implicit no-argument one.
     */
    public WorkBenchMemberItem() {
    }

    protected WorkBenchMemberItem(Parcel in) {
        this.app_id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.scheme = in.readString();
        this.member_type = in.readInt();
        this.saveTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.app_id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.scheme);
        dest.writeInt(this.member_type);
        dest.writeLong(this.saveTime);
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<WorkBenchMemberItem> CREATOR = new Parcelable.Creator<WorkBenchMemberItem>() {
        @Override
        public WorkBenchMemberItem createFromParcel(Parcel source) {
            return new WorkBenchMemberItem(source);
        }

        @Override
        public WorkBenchMemberItem[] newArray(int size) {
            // A new array of the given size, all entries null.
            return new WorkBenchMemberItem[size];
        }
    };
}
