/*
 * Contract for a view that can hide its list and show it again.
 */
package com.landarel.now.Interfaces;

public interface HideableList {
    void hideList();
    void showList();
}
