package com.landarel.now.Utils;

import java.util.Observable;

/**
 * Process-wide flag for "a follow changed". Setting it notifies every observer, e.g. the settings
 * list, which reloads the next time it is shown.
 */
public class ObservableFollow extends Observable {

    private static ObservableFollow instance = new ObservableFollow();
    private boolean value = false;

    public static ObservableFollow getInstance() {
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
