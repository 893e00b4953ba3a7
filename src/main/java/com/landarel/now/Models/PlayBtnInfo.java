/*
 * A small Parcelable record of two ints and a string, rebuilt through CREATOR when a Playlist's
 * typed list is read back.
 */
package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A time window of a video, in whole seconds, during which the player shows a button that opens
 * url. Parcelled as part of a Playlist.
 */
public class PlayBtnInfo implements Parcelable {
    public static final Creator<PlayBtnInfo> CREATOR = new Creator<PlayBtnInfo>() {
        @Override
        public PlayBtnInfo createFromParcel(Parcel source) {
            return new PlayBtnInfo(source);
        }

        @Override
        public PlayBtnInfo[] newArray(int size) {
            return new PlayBtnInfo[size];
        }
    };
    /**
     * Nothing here checks that start is at most end or that either is non-negative; both default
     * to 0.
     */
    private int start;
    private int end;
    private String url;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is start, end, url, and the Parcel constructor must read in the same order,
        // since swapping the two ints would silently exchange the window's bounds.
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeString(this.url);
    }

    public PlayBtnInfo() {
    }

    protected PlayBtnInfo(Parcel in) {
        this.start = in.readInt();
        this.end = in.readInt();
        this.url = in.readString();
    }
}
