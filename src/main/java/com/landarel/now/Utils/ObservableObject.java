package com.landarel.now.Utils;

import java.util.Observable;

/**
 * Process-wide flag for "cast can be set up", set once Play services check out. Every update
 * notifies the observers, e.g. the video player, which then sets up Chromecast again.
 */
public class ObservableObject extends Observable {

    private static ObservableObject instance = new ObservableObject();
    private boolean value = false;

    public static ObservableObject getInstance() {
        return instance;
    }

    public void updateValue(boolean value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
