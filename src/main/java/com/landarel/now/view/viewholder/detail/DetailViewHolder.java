/*
 * Base for the creator detail rows: it keeps the Context given at construction and the adapter
 * listener passed to bind, which subclasses call back through getListener. setSectionTitle does
 * nothing here, and getListener returns null before the first bind.
 */
package com.landarel.now.view.viewholder.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landarel.now.Adapters.detail.CreatorDetailAdapter;

public class DetailViewHolder extends RecyclerView.ViewHolder {

    private CreatorDetailAdapter.Listener listener;
    private Context context;

    public DetailViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public void bind(Object object, CreatorDetailAdapter.Listener _listener, Integer position) {
        this.listener = _listener;
    }

    public CreatorDetailAdapter.Listener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public void setSectionTitle(String title) {
    }
}
