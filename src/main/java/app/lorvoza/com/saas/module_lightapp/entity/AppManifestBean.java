/*
 * Carries five string values with plain getters and setters and makes them Parcelable so the
 * object can travel in an Intent or Bundle. writeToParcel and the Parcel constructor handle the
 * fields in one fixed order, and that order is the only thing that ties a written value to its
 * field.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class AppManifestBean extends BaseBean implements Parcelable {

    String repository;
    String current;
    String md5;
    String uuid;
    String main;


    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (repository, current, md5, uuid, main) must match the reads in the Parcel
        // constructor. Adding or reordering a field in only one place shifts every later value
        // into the wrong field.
        dest.writeString(this.repository);
        dest.writeString(this.current);
        dest.writeString(this.md5);
        dest.writeString(this.uuid);
        dest.writeString(this.main);
    }

    public AppManifestBean() {
    }

    /**
     * Used only by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    protected AppManifestBean(Parcel in) {
        this.repository = in.readString();
        this.current = in.readString();
        this.md5 = in.readString();
        this.uuid = in.readString();
        this.main = in.readString();
    }

    public static final Parcelable.Creator<AppManifestBean> CREATOR = new Parcelable.Creator<AppManifestBean>() {
        @Override
        public AppManifestBean createFromParcel(Parcel source) {
            return new AppManifestBean(source);
        }

        @Override
        public AppManifestBean[] newArray(int size) {
            return new AppManifestBean[size];
        }
    };
}
