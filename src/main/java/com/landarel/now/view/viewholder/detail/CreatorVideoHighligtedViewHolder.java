/*
 * A video row that reads its video from the creator's highlighted VOD list instead of the recent
 * one, using the row position as a direct index; everything else comes from
 * CreatorVideoViewHolder.
 */
package com.landarel.now.view.viewholder.detail;

import android.content.Context;
import android.view.View;

import com.landarel.now.Models.ActualStream;
import com.landarel.now.Models.CreatorDetailed;

public class CreatorVideoHighligtedViewHolder extends CreatorVideoViewHolder {
    public CreatorVideoHighligtedViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected ActualStream getVideo(Integer position, CreatorDetailed creatorDetailed) {
        return creatorDetailed.getVodHighlighted().get(position);
    }
}
