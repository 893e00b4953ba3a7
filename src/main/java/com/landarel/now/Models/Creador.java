/*
 * Parcelable creator profile built on Respuesta. It holds ids, timestamps, names, a profile image,
 * social info, status strings and two nullable Boolean flags. followers and viewers are stored as
 * strings, not numbers. Serialization writes the superclass state, then the strings, then the
 * flags through writeValue, then viewers. The Parcel constructor reads in the same sequence, so
 * both methods must change together.
 */
package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Creador extends Respuesta implements Parcelable {
    public static final Creator<Creador> CREATOR = new Creator<Creador>() {
        @Override
        public Creador createFromParcel(Parcel source) {
            return new Creador(source);
        }

        @Override
        public Creador[] newArray(int size) {
            return new Creador[size];
        }
    };
    private String id;
    private String created_at;
    private String updated_at;
    private String primary_id;
    private String primary_name;
    private String profile_image;
    private String twitter_info;
    private String facebook_info;
    /**
     * Kept as a String, like viewers, so any numeric use needs parsing by the caller.
     */
    private String followers;
    private String instagran_info;
    private String status;
    private String streaming_status;
    /**
     * Boxed Boolean, so it can be null when never set. Unboxing a null result of getIsFollowed
     * into a boolean throws NullPointerException.
     */
    private Boolean isFollowed;
    private Boolean isNotifaction;
    private String viewers;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public void setPrimary_name(String primary_name) {
        this.primary_name = primary_name;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setTwitter_info(String twitter_info) {
        this.twitter_info = twitter_info;
    }

    public void setFacebook_info(String facebook_info) {
        this.facebook_info = facebook_info;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setInstagran_info(String instagran_info) {
        this.instagran_info = instagran_info;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreaming_status(String streaming_status) {
        this.streaming_status = streaming_status;
    }

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getPrimary_id() {
        return primary_id;
    }

    public String getPrimary_name() {
        return primary_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getTwitter_info() {
        return twitter_info;
    }

    public String getFacebook_info() {
        return facebook_info;
    }

    public String getFollowers() {
        return followers;
    }

    public String getInstagran_info() {
        return instagran_info;
    }

    public String getStatus() {
        return status;
    }

    public String getStreaming_status() {
        return streaming_status;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Boolean getIsNotifaction() {
        return isNotifaction;
    }

    public void setIsNotifaction(Boolean isNotifaction) {
        this.isNotifaction = isNotifaction;
    }

    public String getViewers() {
        return viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Respuesta's state goes first, matching super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.primary_id);
        dest.writeString(this.primary_name);
        dest.writeString(this.profile_image);
        dest.writeString(this.twitter_info);
        dest.writeString(this.facebook_info);
        dest.writeString(this.followers);
        dest.writeString(this.instagran_info);
        dest.writeString(this.status);
        dest.writeString(this.streaming_status);
        // writeValue stores a type tag with the value, so a null Boolean is written as null
        // instead of failing. readValue then returns null or a Boolean.
        dest.writeValue(this.isFollowed);
        dest.writeValue(this.isNotifaction);
        // viewers is written after the two flags, and the reader must take it last as well.
        dest.writeString(this.viewers);
    }

    public Creador() {
    }

    /**
     * Reads mirror writeToParcel field for field. The Boolean.class loader is passed to readValue,
     * and the result is cast back to Boolean.
     */
    protected Creador(Parcel in) {
        super(in);
        this.id = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.primary_id = in.readString();
        this.primary_name = in.readString();
        this.profile_image = in.readString();
        this.twitter_info = in.readString();
        this.facebook_info = in.readString();
        this.followers = in.readString();
        this.instagran_info = in.readString();
        this.status = in.readString();
        this.streaming_status = in.readString();
        this.isFollowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isNotifaction = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.viewers = in.readString();
    }
}
