/*
 * Shows one creator video as a row with a relative date, title, source and thumbnail, and plays it
 * on tap. bind picks the video through getVideo, which subclasses override to read another list,
 * and stores it in the stream field. The click listener set in the constructor reads that field,
 * so a tap always plays the video of the latest bind.
 */
package com.landarel.now.view.viewholder.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landarel.now.Adapters.detail.CreatorDetailAdapter;
import com.landarel.now.Models.ActualStream;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.R;
import com.landarel.now.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class CreatorVideoViewHolder extends DetailViewHolder {

    private TextView sectionTitleTextView, titleTextView, subtitleTextView, vodDate;
    private ImageView imageView;
    /**
     * Null until the first bind, and replaced each time a recycled row is bound again.
     */
    private ActualStream stream;


    public CreatorVideoViewHolder(View itemView, Context context) {
        super(itemView, context);


        vodDate = (TextView) itemView.findViewById(R.id.vod_date);
        sectionTitleTextView = (TextView) itemView.findViewById(R.id.sectionTitle);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTap();
            }
        });

    }

    @Override
    public void bind(Object object, CreatorDetailAdapter.Listener _listener, Integer position) {
        super.bind(object, _listener, position);

        final CreatorDetailed creadorDetailed = (CreatorDetailed)object;
        final ActualStream actualStream = getVideo(position, creadorDetailed);

        // The date text is relative, built by Utils from the parsed VOD date.
        Date date = Utils.parseDate(actualStream.getVodDate());
        vodDate.setText(Utils.getDateDifference(date));

        titleTextView.setText(actualStream.getTitle());
        subtitleTextView.setText("On " + actualStream.getSource());

        Picasso.with(getContext()).load(actualStream.getThumbnail()).into(imageView);

        stream = actualStream;
    }

    private void onTap() {
        getListener().play(stream);
    }


    @Override
    public void setSectionTitle(String title) {
        // A null title hides the header view entirely; any other value, even an empty one, makes
        // it visible.
        if (title == null) {
            sectionTitleTextView.setVisibility(View.GONE);
        } else {
            sectionTitleTextView.setText(title);
            sectionTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position is used as it is, as an index into the recent VOD list.
     */
    protected ActualStream getVideo(Integer position, CreatorDetailed creatorDetailed) {
        return creatorDetailed.getVodRecent().get(position);
    }

}
