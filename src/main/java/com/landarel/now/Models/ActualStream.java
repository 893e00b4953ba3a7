/*
 * Parcelable model of one stream entry, built on Respuesta, holding ids, URLs, text fields, a
 * viewer count and VOD data. writeToParcel writes the superclass state and then each field in a
 * fixed order, and the Parcel constructor reads them back in exactly that order, so adding,
 * removing or reordering a field means changing both together. toMediaBundle turns the entry into
 * the playback bundle and uses the resolved stream URL.
 */
package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class ActualStream extends Respuesta implements Parcelable {
    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor, and to allocate arrays of them.
     */
    public static final Creator<ActualStream> CREATOR = new Creator<ActualStream>() {
        @Override
        public ActualStream createFromParcel(Parcel source) {
            return new ActualStream(source);
        }

        @Override
        public ActualStream[] newArray(int size) {
            return new ActualStream[size];
        }
    };
    private String video_id;
    private String stream_url;
    private String description;
    private String creator;
    private String title;
    private String thumbnail;
    /**
     * A primitive int, so an unset count is 0, not null.
     */
    private int viewers;
    private String source;
    private String creator_thumbnail;
    private String creator_id;
    private String vodURL;
    private String vodDate;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    // A VOD URL, when present, takes precedence over the live stream URL.
    public String getStream_url() {
        return vodURL != null ? vodURL : stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public int getViewers() {
        return viewers;
    }

    public void setViewers(int viewers) {
        this.viewers = viewers;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreator_thumbnail() {
        return creator_thumbnail;
    }

    public void setCreator_thumbnail(String creator_thumbnail) {
        this.creator_thumbnail = creator_thumbnail;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setVodDate(String vodDate) {
        this.vodDate = vodDate;
    }

    public String getVodDate() {
        return vodDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first. The Parcel constructor calls super(in) first for
        // the same reason: both sides must consume Respuesta's bytes before these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.video_id);
        dest.writeString(this.stream_url);
        dest.writeString(this.description);
        dest.writeString(this.creator);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.viewers);
        dest.writeString(this.source);
        dest.writeString(this.creator_thumbnail);
        dest.writeString(this.creator_id);
        // writeString accepts null and readString returns null for it, so a missing VOD URL
        // survives the round trip and getStream_url still falls back to stream_url afterwards.
        dest.writeString(this.vodURL);
        dest.writeString(this.vodDate);
    }

    public ActualStream() {
    }

    /**
     * Field reads must mirror writeToParcel one for one. A single mismatch shifts every later
     * value, for example putting a string where viewers expects an int.
     */
    protected ActualStream(Parcel in) {
        super(in);
        this.video_id = in.readString();
        this.stream_url = in.readString();
        this.description = in.readString();
        this.creator = in.readString();
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.viewers = in.readInt();
        this.source = in.readString();
        this.creator_thumbnail = in.readString();
        this.creator_id = in.readString();
        this.vodURL = in.readString();
        this.vodDate = in.readString();
    }

    public String getVodURL() {
        return vodURL;
    }

    public void setVodURL(String vodURL) {
        this.vodURL = vodURL;
    }

    public MediaBundle toMediaBundle() {
        MediaBundle mediaBundle = new MediaBundle();
        mediaBundle.setTitle(getTitle());
        mediaBundle.setSubtitle(getDescription());
        // The bundle's thumbnail comes from the creator's thumbnail, not from this entry's own
        // thumbnail field.
        mediaBundle.setThumbnail(getCreator_thumbnail());
        // This goes through getStream_url, so with vodURL set the bundle plays the VOD. With
        // vodURL null it plays stream_url. vodDate and viewers are not carried over.
        mediaBundle.setVideoURL(getStream_url());
        return mediaBundle;
    }
}
