/*
 * A plain record of a finished stream that can cross a Parcel. Setters fill its seven string
 * fields, and only the service, title and thumbnail are read back. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel holds values by position, not by
 * name.
 */
package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A creator's ended stream, shown when nothing is live. CreatorDetailed parcels its list with
 * writeList, which needs each element to be Parcelable.
 */
public class LastStream implements Parcelable {
    /**
     * Parcel readers rebuild instances through this. createFromParcel hands the whole parcel to
     * the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<LastStream> CREATOR = new Creator<LastStream>() {
        @Override
        public LastStream createFromParcel(Parcel source) {
            return new LastStream(source);
        }

        @Override
        public LastStream[] newArray(int size) {
            return new LastStream[size];
        }
    };
    /**
     * The ids and dates are held as strings and never parsed here.
     */
    private String id;
    private String created_at;
    private String updated_at;
    private String creator_id;
    private String stream_service;
    private String title;
    private String thumbnail;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getStream_service() {
        return stream_service;
    }

    public void setStream_service(String stream_service) {
        this.stream_service = stream_service;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings in a fixed order; a null field is written as a null string and read
        // back as null.
        dest.writeString(this.id);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.creator_id);
        dest.writeString(this.stream_service);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
    }

    public LastStream() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Adding a field means adding it at the
     * same position in both methods, or every later field shifts into the wrong slot.
     */
    protected LastStream(Parcel in) {
        this.id = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.creator_id = in.readString();
        this.stream_service = in.readString();
        this.title = in.readString();
        this.thumbnail = in.readString();
    }
}
