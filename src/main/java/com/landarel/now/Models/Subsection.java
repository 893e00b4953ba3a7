package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One titled tab of the Featured or Core section. The playlist list is created with the object and
 * never replaced: the parser adds to it and the pages' adapters are built on the same list.
 */
public class Subsection extends Respuesta implements Parcelable {
    public static final Creator<Subsection> CREATOR = new Creator<Subsection>() {
        @Override
        public Subsection createFromParcel(Parcel source) {
            return new Subsection(source);
        }

        @Override
        public Subsection[] newArray(int size) {
            return new Subsection[size];
        }
    };
    private String title;
    private ArrayList<Playlist> playlistList = new ArrayList<Playlist>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Playlist> getPlaylistList() {
        return playlistList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeTypedList(this.playlistList);
    }

    public Subsection() {
    }

    protected Subsection(Parcel in) {
        super(in);
        this.title = in.readString();
        this.playlistList = in.createTypedArrayList(Playlist.CREATOR);
    }
}
