/*
 * Carries one snapshot of a download's state: the percent done, the bytes written and the total
 * bytes. It flattens that snapshot into a Parcel so it can travel as an Intent extra.
 * writeToParcel and the Parcel constructor must handle progress, downloaded bytes and total bytes
 * in that same order.
 */
package app.lorvoza.com.saas.lib_base.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {
    /**
     * Whole percent set by the caller; nothing here derives it from the byte counts.
     */
    private int progress;
    private long downloadedBytes;
    private long totalBytes;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.progress);
        dest.writeLong(this.downloadedBytes);
        dest.writeLong(this.totalBytes);
    }

    public Download() {
    }

    protected Download(Parcel in) {
        this.progress = in.readInt();
        this.downloadedBytes = in.readLong();
        this.totalBytes = in.readLong();
    }

    /**
     * Parcel uses this to rebuild instances, for example when a receiver reads one back from an
     * Intent extra.
     */
    public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
