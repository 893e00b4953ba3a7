package com.landarel.now.Models;

import android.os.Parcel;

/**
 * One video loaded by its id within a playlist (deep links and the player's previous and next
 * buttons). It has Playlist's fields plus the video's source; toMediaBundle is Playlist's, so the
 * neighbour and playlist ids go on to the player.
 */
public class StreamDetailed extends Playlist {
    public static final Creator<StreamDetailed> CREATOR = new Creator<StreamDetailed>() {
        @Override
        public StreamDetailed createFromParcel(Parcel source) {
            return new StreamDetailed(source);
        }

        @Override
        public StreamDetailed[] newArray(int size) {
            return new StreamDetailed[size];
        }
    };
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Playlist's fields first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.source);
    }

    public StreamDetailed() {
    }

    protected StreamDetailed(Parcel in) {
        super(in);
        this.source = in.readString();
    }
}
