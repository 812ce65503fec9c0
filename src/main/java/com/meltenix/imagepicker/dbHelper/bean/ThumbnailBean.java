/*
 * Carries a media item between screens as a Parcelable, along with the picker's per-item state
 * (checked, auto-play). The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so adding a field means changing both together. equals and hashCode use only the
 * path, so a list or set of checked items finds a bean by its path even when it is a different
 * object with other flags.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenix.imagepicker.utils.MediaTypeUtil;

/**
 * One picture or video: its original path, and for a hidden one the decrypted temp copy that is shown.
 * Two beans are equal when their paths are.
 */
public class ThumbnailBean implements Parcelable {

    /**
     * There is no setter, so a bean's equality key is fixed once it is built.
     */
    private String path;
    private String name;
    private long date;
    private String type;
    private long size;
    /**
     * Null unless it is set; for a hidden item without one, EncryptUtils derives the temp path
     * from the md5 of path.
     */
    private String tempPath;
    /** 1: a hidden file, shown from its temp copy */
    private int sourceType;
    private boolean checked;
    private boolean autoPlay;

    public ThumbnailBean(String path, String name, long date, String type, long size) {
        this.path = path;
        this.name = name;
        this.date = date;
        this.type = type;
        this.size = size;
    }

    /**
     * The order must match writeToParcel, or values are read into the wrong fields.
     */
    protected ThumbnailBean(Parcel in) {
        path = in.readString();
        name = in.readString();
        date = in.readLong();
        type = in.readString();
        size = in.readLong();
        tempPath = in.readString();
        sourceType = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        checked = in.readByte() != 0;
        autoPlay = in.readByte() != 0;
    }

    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {
        @Override
        public ThumbnailBean createFromParcel(Parcel in) {
            return new ThumbnailBean(in);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeString(tempPath);
        dest.writeInt(sourceType);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (autoPlay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Decided from the MIME type string, not from the file's contents.
     */
    public boolean isGif() {
        return MediaTypeUtil.getInstance().isGif(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThumbnailBean)) {
            return false;
        }
        String other = ((ThumbnailBean) o).path;
        // Two beans whose paths are both null count as equal.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
