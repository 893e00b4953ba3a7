/*
 * A creator detail row with no views or binding beyond the base holder's listener storage.
 */
package com.landarel.now.view.viewholder.detail;

import android.content.Context;
import android.view.View;

public class CreatorNoVODHolder extends DetailViewHolder {
    public CreatorNoVODHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
