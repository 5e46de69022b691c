/*
 * Wraps a single WorkBenchMemberItem and parcels it as a nested Parcelable. The field has no
 * accessors and is package-private, so only code in this package can set or read it.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class DashboardBean extends BaseBean implements Parcelable {

    WorkBenchMemberItem item;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.item, flags);
    }

    public DashboardBean() {
    }

    protected DashboardBean(Parcel in) {
        // The item class's loader lets the parcel find the concrete type. A null item written by
        // writeParcelable comes back as null.
        this.item = in.readParcelable(WorkBenchMemberItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<DashboardBean> CREATOR = new Parcelable.Creator<DashboardBean>() {
        @Override
        public DashboardBean createFromParcel(Parcel source) {
            return new DashboardBean(source);
        }

        @Override
        public DashboardBean[] newArray(int size) {
            return new DashboardBean[size];
        }
    };
}
