/*
 * Carries one torrent between screens as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, with the files written as a count followed by path and length
 * pairs, or every later field is read out of place.
 */
package com.torratro.search.client.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One torrent of a search or browse reply. files may list fewer entries than files_num.
 */
public class SearchResultEntity implements Parcelable {

    public long id;
    public String name;
    public String info_hash;
    public String create_time;
    public long length;
    public int seeds;
    public int files_num;
    /**
     * Holds only the listed files; files_num is the full count and is written on its own.
     */
    public files[] files;

    public SearchResultEntity() {
    }

    protected SearchResultEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        info_hash = in.readString();
        create_time = in.readString();
        length = in.readLong();
        seeds = in.readInt();
        files_num = in.readInt();
        // The count that writeToParcel wrote sizes the array; for example, 3 gives three entries,
        // each read as a path and then a length.
        files = new files[in.readInt()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new files();
            files[i].path = in.readString();
            files[i].length = in.readLong();
        }
    }

    public String getName() {
        return name;
    }

    public String getInfo_hash() {
        return info_hash;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getLength() {
        return length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(info_hash);
        dest.writeString(create_time);
        dest.writeLong(length);
        dest.writeInt(seeds);
        dest.writeInt(files_num);
        // files must be non-null before parcelling, since its length is written as the count.
        dest.writeInt(files.length);
        for (files file : files) {
            dest.writeString(file.path);
            dest.writeLong(file.length);
        }
    }

    /**
     * Android uses this to rebuild the entity, and arrays of it, from a parcel.
     */
    public static final Creator<SearchResultEntity> CREATOR = new Creator<SearchResultEntity>() {
        @Override
        public SearchResultEntity createFromParcel(Parcel in) {
            return new SearchResultEntity(in);
        }

        @Override
        public SearchResultEntity[] newArray(int size) {
            return new SearchResultEntity[size];
        }
    };

    /**
     * One listed file: its path and its length.
     */
    public static class files {

        public String path;
        public long length;

        public String getPath() {
            return path;
        }

        public long getLength() {
            return length;
        }
    }
}
