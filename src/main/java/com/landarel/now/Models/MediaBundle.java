/*
 * Serializable holder for one playable item, with title, subtitle, video URL and thumbnail, plus
 * previous and next video ids and a playlist id. equals and hashCode use only the first four
 * fields, so two bundles that differ only in navigation or playlist ids count as equal.
 */
package com.landarel.now.Models;

import java.io.Serializable;

public class MediaBundle implements Serializable {
    private String title;
    private String subtitle;
    private String videoURL;
    private String thumbnail;
    private String previousVideoID;
    private String nextVideoID;
    private String playlistID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaBundle that = (MediaBundle) o;

        // Each clause is true when both values are null or both are equal. For example, titles
        // null and null match, while null and "a" do not.
        return !(title != null ? !title.equals(that.title) : that.title != null)
                && !(subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
                && !(videoURL != null ? !videoURL.equals(that.videoURL) : that.videoURL != null)
                && !(thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null);

    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with 0 for null. When all
        // four fields are null the hash is 0. The same four fields as equals are used, so equal
        // bundles always hash alike.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (videoURL != null ? videoURL.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    public void setPreviousVideoID(String previousVideoID) {
        this.previousVideoID = previousVideoID;
    }

    public String getPreviousVideoID() {
        return previousVideoID;
    }

    public void setNextVideoID(String nextVideoID) {
        this.nextVideoID = nextVideoID;
    }

    public String getNextVideoID() {
        return nextVideoID;
    }

    public String getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }
}
