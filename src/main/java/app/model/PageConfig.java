/*
 * Page settings passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with the same types, because a
 * Parcel holds no field names. Adding or moving a field means changing both in step. Each boolean
 * is stored as one byte, 1 for true and 0 for false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageConfig implements Parcelable {

    public String title;
    public String url;
    public String iconUrl;
    public String description;
    public int sortOrder;
    public String homeUrl;
    public String shareUrl;
    public int width;
    public int height;
    public String category;
    public String tag;
    public String appId;
    public String appName;
    public boolean fullScreen;
    public String extra;
    public boolean showTitleBar;
    public boolean showRefresh;

    public PageConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.iconUrl);
        dest.writeString(this.description);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.homeUrl);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.category);
        dest.writeString(this.tag);
        dest.writeString(this.appId);
        dest.writeString(this.appName);
        // Read back as readByte() != 0, so any non-zero byte counts as true.
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeByte(this.showTitleBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRefresh ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror writeToParcel field by field. For example, reading width before sortOrder would
     * shift every later value by one slot.
     */
    public PageConfig(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.iconUrl = in.readString();
        this.description = in.readString();
        this.sortOrder = in.readInt();
        this.homeUrl = in.readString();
        this.shareUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.category = in.readString();
        this.tag = in.readString();
        this.appId = in.readString();
        this.appName = in.readString();
        this.fullScreen = in.readByte() != 0;
        this.extra = in.readString();
        this.showTitleBar = in.readByte() != 0;
        this.showRefresh = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel. newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<PageConfig> CREATOR = new Parcelable.Creator<PageConfig>() {
        @Override
        public PageConfig createFromParcel(Parcel source) {
            return new PageConfig(source);
        }

        @Override
        public PageConfig[] newArray(int size) {
            return new PageConfig[size];
        }
    };
}
