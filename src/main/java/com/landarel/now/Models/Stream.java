package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live stream or VOD row of the Now tabs and the search results. The search lists are
 * parcelled, so the class has its own CREATOR; parent fields are written first.
 */
public class Stream extends Respuesta implements Parcelable {
    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel source) {
            return new Stream(source);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };
    private String videoId;
    private String stream_url;
    private String title;
    private String description;
    private String channelTitle;
    private String thumbnail;
    private String source;
    /**
     * Kept as the String received.
     */
    private String viewers;
    /**
     * UI state only: whether this row is the one in the player. Not from JSON.
     */
    private boolean playing;
    private Creador creador;

    public Creador getCreador() {
        return creador;
    }

    public void setCreador(Creador creador) {
        this.creador = creador;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getViewers() {
        return viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoId);
        dest.writeString(this.stream_url);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.channelTitle);
        dest.writeString(this.thumbnail);
        dest.writeString(this.source);
        dest.writeString(this.viewers);
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
        // writeParcelable records the class, so the Creador comes back through its own CREATOR.
        dest.writeParcelable(this.creador, flags);
    }

    public Stream() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected Stream(Parcel in) {
        super(in);
        this.videoId = in.readString();
        this.stream_url = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.channelTitle = in.readString();
        this.thumbnail = in.readString();
        this.source = in.readString();
        this.viewers = in.readString();
        this.playing = in.readByte() != 0;
        this.creador = in.readParcelable(Creador.class.getClassLoader());
    }

    /**
     * Builds player input. As for ActualStream, the thumbnail is the creator's image, not the
     * stream's.
     */
    public MediaBundle toMediaBundle() {
        MediaBundle mediaBundle = new MediaBundle();
        mediaBundle.setTitle(getTitle());
        mediaBundle.setSubtitle(getDescription());
        mediaBundle.setThumbnail(getCreador().getProfile_image());
        mediaBundle.setVideoURL(getStream_url());
        return mediaBundle;
    }
}
