/*
 * Stand-in for the persistent-search library's SearchResult
 * (com.quinny898.library.persistentsearch): one suggestion, its title and icon.
 */
package com.quinny898.library.persistentsearch;

import android.graphics.drawable.Drawable;

public class SearchResult {
    public String title;
    public Drawable icon;

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return title;
    }
}
