package com.landarel.now.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every parsed server result. A bare instance is also handed to OnFinishState.onFinish as a
 * plain success signal. It carries no fields of its own, so subclasses write nothing before their
 * own fields when they call super.writeToParcel.
 */
public class Respuesta implements Parcelable {
    public static final Creator<Respuesta> CREATOR = new Creator<Respuesta>() {
        @Override
        public Respuesta createFromParcel(Parcel source) {
            return new Respuesta(source);
        }

        @Override
        public Respuesta[] newArray(int size) {
            return new Respuesta[size];
        }
    };

    /**
     * Creador overrides this; code that holds a Respuesta reaches the creator's id through it.
     */
    public String getId() {
        return null;
    }

    /**
     * Creador overrides this with its follow flag. The parameter is a boxed Boolean so that the
     * override matches.
     */
    public void setIsFollowed(Boolean isFollowed) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public Respuesta() {
    }

    /**
     * Reads nothing, mirroring writeToParcel.
     */
    protected Respuesta(Parcel in) {
    }
}
