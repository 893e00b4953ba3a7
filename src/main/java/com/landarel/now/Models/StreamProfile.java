/*
 * A flat record of one account that can be sent through a Parcel: eight strings and one drawable
 * id, filled through setters, with only name, profile_url and imageResource read back.
 * writeToParcel and the Parcel constructor walk the fields in the same order, which keeps each
 * value in its own field after a round trip.
 */
package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One streaming or social account of a creator. CreatorDetailed parcels its list with writeList,
 * which needs each element to be Parcelable.
 */
public class StreamProfile implements Parcelable {
    /**
     * Rebuilds elements when the list is read back; createFromParcel defers to the protected
     * constructor.
     */
    public static final Creator<StreamProfile> CREATOR = new Creator<StreamProfile>() {
        @Override
        public StreamProfile createFromParcel(Parcel source) {
            return new StreamProfile(source);
        }

        @Override
        public StreamProfile[] newArray(int size) {
            return new StreamProfile[size];
        }
    };
    private String id;
    private String created_at;
    private String updated_at;
    private String profile_id;
    private String social_id;
    private String name;
    /**
     * Starts as "", since callers call equals on it.
     */
    private String profile_url = "";
    /**
     * The follower count is kept as a string; nothing here converts it to a number.
     */
    private String followers;
    /**
     * The drawable of the account's network; 0 when none was found.
     */
    private int imageResource;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null profile_url is written as null and comes back null, so the "" default survives a
        // round trip only if no setter replaced it with null.
        dest.writeString(this.id);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.profile_id);
        dest.writeString(this.social_id);
        dest.writeString(this.name);
        dest.writeString(this.profile_url);
        dest.writeString(this.followers);
        dest.writeInt(this.imageResource);
    }

    public StreamProfile() {
    }

    /**
     * Mirrors writeToParcel field for field, with the drawable id read last as a plain int. A new
     * field must go at the same position in both methods.
     */
    protected StreamProfile(Parcel in) {
        this.id = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.profile_id = in.readString();
        this.social_id = in.readString();
        this.name = in.readString();
        this.profile_url = in.readString();
        this.followers = in.readString();
        this.imageResource = in.readInt();
    }
}
