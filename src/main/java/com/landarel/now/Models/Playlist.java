package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One video (or, with duration 0, one still image) of a Featured or Core subsection. It travels
 * inside Subsection and as the "video" argument of the player, so every field is parcelled, parent
 * fields first.
 */
public class Playlist extends Respuesta implements Parcelable {
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
    /**
     * The neighbour and playlist ids are only handed on to the player through toMediaBundle, whose
     * previous and next buttons request those videos by id.
     */
    private String nextVideoID;
    private String previousVideoID;
    private String playlistID;
    private String dataUrl;
    private String rootEntryId;
    private int views;
    private int width;
    private int height;
    /**
     * Boxed, so the parser can tell "no tag seen yet" (null) from false.
     */
    private Boolean isSponsored;
    private int thumbnail_height;
    private int thumbnail_width;
    /**
     * 0 marks a still image; any other value is a video.
     */
    private int duration;
    private String title;
    private String description;
    private String thumbnailUrl;
    /**
     * Boxed, because callers call toString() on it.
     */
    private Integer creator_id;
    private ArrayList<PlayBtnInfo> playBtnInfoArrayList;

    public void setNextVideoID(String nextVideoID) {
        this.nextVideoID = nextVideoID;
    }

    public void setPreviousVideoID(String previousVideoID) {
        this.previousVideoID = previousVideoID;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getRootEntryId() {
        return rootEntryId;
    }

    public void setRootEntryId(String rootEntryId) {
        this.rootEntryId = rootEntryId;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Boolean getIsSponsored() {
        return isSponsored;
    }

    public void setIsSponsored(Boolean isSponsored) {
        this.isSponsored = isSponsored;
    }

    public int getThumbnail_height() {
        return thumbnail_height;
    }

    public void setThumbnail_height(int thumbnail_height) {
        this.thumbnail_height = thumbnail_height;
    }

    public int getThumbnail_width() {
        return thumbnail_width;
    }

    public void setThumbnail_width(int thumbnail_width) {
        this.thumbnail_width = thumbnail_width;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Integer getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(Integer creator_id) {
        this.creator_id = creator_id;
    }

    public ArrayList<PlayBtnInfo> getPlayBtnInfoArrayList() {
        return playBtnInfoArrayList;
    }

    public void setPlayBtnInfoArrayList(ArrayList<PlayBtnInfo> playBtnInfoArrayList) {
        this.playBtnInfoArrayList = playBtnInfoArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.nextVideoID);
        dest.writeString(this.previousVideoID);
        dest.writeString(this.playlistID);
        dest.writeString(this.dataUrl);
        dest.writeString(this.rootEntryId);
        dest.writeInt(this.views);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // writeValue keeps a null Boolean or Integer null.
        dest.writeValue(this.isSponsored);
        dest.writeInt(this.thumbnail_height);
        dest.writeInt(this.thumbnail_width);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.thumbnailUrl);
        dest.writeValue(this.creator_id);
        dest.writeTypedList(this.playBtnInfoArrayList);
    }

    public Playlist() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected Playlist(Parcel in) {
        super(in);
        this.nextVideoID = in.readString();
        this.previousVideoID = in.readString();
        this.playlistID = in.readString();
        this.dataUrl = in.readString();
        this.rootEntryId = in.readString();
        this.views = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.isSponsored = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.thumbnail_height = in.readInt();
        this.thumbnail_width = in.readInt();
        this.duration = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.thumbnailUrl = in.readString();
        this.creator_id = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList returns null when null was written, as for an item without
        // playButtonInfo.
        this.playBtnInfoArrayList = in.createTypedArrayList(PlayBtnInfo.CREATOR);
    }

    /**
     * Builds player input: the description is the subtitle, dataUrl the video URL. The neighbour
     * and playlist ids go along for the player's previous and next buttons.
     */
    public MediaBundle toMediaBundle() {
        MediaBundle mediaBundle = new MediaBundle();
        mediaBundle.setTitle(getTitle());
        mediaBundle.setSubtitle(getDescription());
        mediaBundle.setThumbnail(getThumbnailUrl());
        mediaBundle.setVideoURL(getDataUrl());
        mediaBundle.setPreviousVideoID(previousVideoID);
        mediaBundle.setNextVideoID(nextVideoID);
        mediaBundle.setPlaylistID(playlistID);
        return mediaBundle;
    }
}
