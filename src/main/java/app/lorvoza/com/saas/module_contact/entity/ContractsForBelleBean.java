/*
 * Wraps a response whose result is a ContractsResult, and is made Parcelable through CREATOR,
 * which rebuilds instances with the Parcel constructor.
 */
package app.lorvoza.com.saas.module_contact.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class ContractsForBelleBean extends BaseBean implements Parcelable {

    ContractsResult result;

    public ContractsResult getResult() {
        return result;
    }

    public void setResult(ContractsResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no fields, and the Parcel constructor reads none. If fields are added, both must
     * handle the same fields in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ContractsForBelleBean() {
    }

    protected ContractsForBelleBean(Parcel in) {
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and final
     * and keep the name CREATOR.
     */
    public static final Creator<ContractsForBelleBean> CREATOR = new Creator<ContractsForBelleBean>() {
        @Override
        public ContractsForBelleBean createFromParcel(Parcel source) {
            return new ContractsForBelleBean(source);
        }

        @Override
        public ContractsForBelleBean[] newArray(int size) {
            return new ContractsForBelleBean[size];
        }
    };
}
