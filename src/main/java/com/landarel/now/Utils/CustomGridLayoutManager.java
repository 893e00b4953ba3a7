package com.landarel.now.Utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose scrolling can be switched off, e.g. while pull to refresh reloads the
 * list. Scrolling is enabled by default.
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
