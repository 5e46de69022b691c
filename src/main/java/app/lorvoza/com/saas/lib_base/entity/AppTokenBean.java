/*
 * Wraps an AppTokenResult on top of BaseBean's code and message so it can be passed as a
 * Parcelable.
 */
package app.lorvoza.com.saas.lib_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppTokenBean extends BaseBean implements Parcelable {

    AppTokenResult result;

    public AppTokenResult getResult() {
        return result;
    }

    public void setResult(AppTokenResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the result is parcelled; the inherited error code and message are not, so a copy
        // rebuilt from a Parcel has them at 0 and null.
        dest.writeParcelable(this.result, flags);
    }

    public AppTokenBean() {
    }

    protected AppTokenBean(Parcel in) {
        // The nested class's loader lets Parcel find the AppTokenResult creator.
        this.result = in.readParcelable(AppTokenResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppTokenBean> CREATOR = new Parcelable.Creator<AppTokenBean>() {
        @Override
        public AppTokenBean createFromParcel(Parcel source) {
            return new AppTokenBean(source);
        }

        @Override
        public AppTokenBean[] newArray(int size) {
            return new AppTokenBean[size];
        }
    };
}
