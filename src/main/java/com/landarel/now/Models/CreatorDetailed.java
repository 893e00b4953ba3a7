/*
 * Extends Creador with lists of stream profiles, current streams, last streams and highlighted and
 * recent VODs. It declares its own private fields under the same names as Creador's, and its
 * getters and setters read and write these copies, not the parent's. isNotification is a separate
 * field from Creador's isNotifaction, so getIsNotification and the inherited getIsNotifaction
 * return different values. Parceling writes Creador's data through super, then this class's
 * copies, then the five lists, and the Parcel constructor reads them back in that order.
 */
package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CreatorDetailed extends Creador {
    public static final Creator<CreatorDetailed> CREATOR = new Creator<CreatorDetailed>() {
        @Override
        public CreatorDetailed createFromParcel(Parcel source) {
            return new CreatorDetailed(source);
        }

        @Override
        public CreatorDetailed[] newArray(int size) {
            return new CreatorDetailed[size];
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
    private String followers;
    private String instagran_info;
    private String status;
    private String streaming_status;
    private Boolean isFollowed;
    private Boolean isNotification;
    /**
     * Five lists follow. All are written to the Parcel after the scalar fields.
     */
    private ArrayList<StreamProfile> streamProfiles;
    private ArrayList<ActualStream> actualStreams;
    private ArrayList<LastStream> lastStreams;
    private List<ActualStream> vodHighlighted;
    private List<ActualStream> vodRecent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getPrimary_id() {
        return primary_id;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public String getPrimary_name() {
        return primary_name;
    }

    public void setPrimary_name(String primary_name) {
        this.primary_name = primary_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getTwitter_info() {
        return twitter_info;
    }

    public void setTwitter_info(String twitter_info) {
        this.twitter_info = twitter_info;
    }

    public String getFacebook_info() {
        return facebook_info;
    }

    public void setFacebook_info(String facebook_info) {
        this.facebook_info = facebook_info;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getInstagran_info() {
        return instagran_info;
    }

    public void setInstagran_info(String instagran_info) {
        this.instagran_info = instagran_info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreaming_status() {
        return streaming_status;
    }

    public void setStreaming_status(String streaming_status) {
        this.streaming_status = streaming_status;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Boolean getIsNotification() {
        return isNotification;
    }

    public void setIsNotification(Boolean isNotification) {
        this.isNotification = isNotification;
    }

    public ArrayList<StreamProfile> getStreamProfiles() {
        return streamProfiles;
    }

    public void setStreamProfiles(ArrayList<StreamProfile> streamProfiles) {
        this.streamProfiles = streamProfiles;
    }

    /**
     * getLastStream and setLastStream work on actualStreams, not on lastStreams, which has its own
     * accessors below.
     */
    public ArrayList<ActualStream> getLastStream() {
        return actualStreams;
    }

    public void setLastStream(ArrayList<ActualStream> actualStream) {
        this.actualStreams = actualStream;
    }

    public ArrayList<LastStream> getLastStreams() {
        return lastStreams;
    }

    public void setLastStreams(ArrayList<LastStream> lastStreams) {
        this.lastStreams = lastStreams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes Creador's own copies of the shared field names. The lines after it write
        // this class's copies, so both sets travel in the Parcel.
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
        dest.writeValue(this.isFollowed);
        dest.writeValue(this.isNotification);
        dest.writeList(this.streamProfiles);
        // This is the only list written typed, with no per-element class name. It must be read
        // back with createTypedArrayList and ActualStream.CREATOR.
        dest.writeTypedList(this.actualStreams);
        // writeList writes each element with a type tag through writeValue, so readList needs a
        // class loader to rebuild the elements.
        dest.writeList(this.lastStreams);
        dest.writeList(this.vodHighlighted);
        dest.writeList(this.vodRecent);
    }

    public CreatorDetailed() {
    }

    protected CreatorDetailed(Parcel in) {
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
        this.isNotification = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // readList appends into the list it is given, so an empty list is created first. A list
        // that was null when written reads back as this empty list, not as null.
        this.streamProfiles = new ArrayList<StreamProfile>();
        in.readList(this.streamProfiles, StreamProfile.class.getClassLoader());
        // Unlike the lists read with readList, a null actualStreams written by writeTypedList
        // comes back as null.
        this.actualStreams = in.createTypedArrayList(ActualStream.CREATOR);
        this.lastStreams = new ArrayList<LastStream>();
        in.readList(this.lastStreams, LastStream.class.getClassLoader());
        this.vodHighlighted = new ArrayList<ActualStream>();
        in.readList(this.vodHighlighted, ActualStream.class.getClassLoader());
        this.vodRecent = new ArrayList<ActualStream>();
        in.readList(this.vodRecent, ActualStream.class.getClassLoader());
    }

    /**
     * Never returns null. When the field is null, an empty list is created and stored, so later
     * additions through the returned list persist.
     */
    public List<ActualStream> getVodHighlighted() {
        if (vodHighlighted == null) {
            vodHighlighted = new ArrayList<>();
        }
        return vodHighlighted;
    }

    /**
     * A null stored here is replaced by an empty list on the next getVodHighlighted call.
     */
    public void setVodHighlighted(List<ActualStream> vodHighlighted) {
        this.vodHighlighted = vodHighlighted;
    }

    /**
     * Same lazy creation as getVodHighlighted. A null field becomes a stored empty list.
     */
    public List<ActualStream> getVodRecent() {
        if (vodRecent == null) {
            vodRecent = new ArrayList<>();
        }
        return vodRecent;
    }

    public void setVodRecent(List<ActualStream> vodRecent) {
        this.vodRecent = vodRecent;
    }
}
