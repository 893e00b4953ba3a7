/*
 * Builds a sectioned RecyclerView list for one detailed creator: an info row, then either a single
 * no-VOD row or a highlighted-VOD section and a recent-VOD section sized by their list lengths,
 * then a social row. The constructor fixes the section list and total row count once, so a new
 * adapter is needed if the creator's VOD lists change. getItemViewType maps a flat position to a
 * section index, and onCreateViewHolder uses that index to inflate the section's layout and build
 * its holder by reflection. onBindViewHolder finds the section again and passes the offset inside
 * it, the creator and the listener to the holder.
 */
package com.landarel.now.Adapters.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landarel.now.Models.ActualStream;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.R;
import com.landarel.now.view.viewholder.detail.CreatorInfoViewHolder;
import com.landarel.now.view.viewholder.detail.CreatorNoVODHolder;
import com.landarel.now.view.viewholder.detail.CreatorSocialViewHolder;
import com.landarel.now.view.viewholder.detail.CreatorVideoHighligtedViewHolder;
import com.landarel.now.view.viewholder.detail.CreatorVideoViewHolder;
import com.landarel.now.view.viewholder.detail.DetailViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CreatorDetailAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    /**
     * One run of consecutive rows that share a layout and holder class; count is how many flat
     * positions the run takes, and title is shown only on its first row.
     */
    class CreatorDetailSection {
        private String title;
        private Integer count;
        private Integer layout;
        /**
         * Holder subclasses need a public (View, Context) constructor, since onCreateViewHolder
         * looks that constructor up by reflection.
         */
        private Class<DetailViewHolder> viewHolderClass;

        /**
         * Single-row section with no title, used for the info, no-VOD and social rows.
         */
        public CreatorDetailSection(Class viewHolderClass, Integer layout) {
            this.viewHolderClass = viewHolderClass;
            this.layout = layout;
            this.count = 1;
        }

        public CreatorDetailSection(Class viewHolderClass, Integer layout, Integer count) {
            this(viewHolderClass, layout);
            this.count = count;
        }
        public CreatorDetailSection(Class viewHolderClass, Integer layout, Integer count, String title) {
            this(viewHolderClass, layout, count);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Integer getLayout() {
            return layout;
        }

        public void setLayout(Integer layout) {
            this.layout = layout;
        }

        public Class<DetailViewHolder> getViewHolderClass() {
            return viewHolderClass;
        }

        public void setViewHolderClass(Class<DetailViewHolder> viewHolderClass) {
            this.viewHolderClass = viewHolderClass;
        }
    }

    private CreatorDetailed creatorDetailed;
    /**
     * Sections in display order; an index into this list is the view type returned by
     * getItemViewType and read back in onCreateViewHolder.
     */
    private List<CreatorDetailSection> viewHolders;
    /**
     * Sum of all section counts, computed once in the constructor and returned by getItemCount.
     */
    private Integer count;
    private Listener listener;

    public CreatorDetailAdapter(CreatorDetailed creatorDetailed) {
        super();

        this.creatorDetailed = creatorDetailed;
        this.viewHolders = new ArrayList<CreatorDetailSection>();

        this.viewHolders.add(new CreatorDetailSection(CreatorInfoViewHolder.class, R.layout.creator_info_holder));
        // The no-VOD row replaces both VOD sections only when both lists are empty; if just one is
        // empty, its section still exists with count 0 and takes no rows.
        if (creatorDetailed.getVodHighlighted().isEmpty() && creatorDetailed.getVodRecent().isEmpty()) {
            this.viewHolders.add(new CreatorDetailSection(CreatorNoVODHolder.class, R.layout.creator_no_vod_holder));
        } else {
            this.viewHolders.add(new CreatorDetailSection(CreatorVideoHighligtedViewHolder.class, R.layout.creator_video_holder, creatorDetailed.getVodHighlighted().size(), "VOD Highlighted"));
            this.viewHolders.add(new CreatorDetailSection(CreatorVideoViewHolder.class, R.layout.creator_video_holder, creatorDetailed.getVodRecent().size(), "VOD Recent"));
        }
        this.viewHolders.add(new CreatorDetailSection(CreatorSocialViewHolder.class, R.layout.creator_social_holder));

        // Example: 2 highlighted and 3 recent VODs give counts 1, 2, 3, 1, so count is 7.
        count = 0;
        for (CreatorDetailSection section : this.viewHolders) {
            count += section.getCount();
        }
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CreatorDetailSection section = this.viewHolders.get(viewType);
        View v = LayoutInflater.from(parent.getContext()).inflate(section.getLayout(), parent,false);
        DetailViewHolder detailViewHolder = null;
        try {
            // If the holder class has no public (View, Context) constructor or construction
            // throws, the exception is printed and null is returned.
            detailViewHolder = section.getViewHolderClass().getConstructor(View.class, Context.class).newInstance(v, parent.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detailViewHolder;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        Integer last = 0;
        Integer previous;
        Integer realPosition = 0;
        CreatorDetailSection section = this.viewHolders.get(0);
        // Walks the sections with running bounds [previous, last) to find the one holding position
        // and the offset inside it; with counts 1, 2, 3, 1, position 4 falls in [3, 6), the
        // recent-VOD section, at offset 1.
        for (CreatorDetailSection viewHolder : this.viewHolders) {
            previous = last;
            last += viewHolder.getCount();
            if (position >= previous && position < last) {
                realPosition = position - previous;
                section = viewHolder;
                break;
            }
        }

        // Cleared first because holders are recycled; otherwise a title from an earlier binding
        // would stay on a row that is not first in its section.
        holder.setSectionTitle(null);
        if (realPosition == 0) {
            holder.setSectionTitle(section.getTitle());
        }

        // The holder picks its item from creatorDetailed by the in-section offset; listener stays
        // null until setListener is called.
        holder.bind(this.creatorDetailed, this.listener, realPosition);
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public int getItemViewType(int position) {
        Integer last = 0;
        Integer previous;
        Integer i = 0;

        // Counts the sections passed before the one whose [previous, last) range holds position; a
        // zero-count section is passed over because its range is empty.
        for (CreatorDetailSection viewHolder : this.viewHolders) {
            previous = last;
            last += viewHolder.getCount();
            if (position >= previous && position < last) {
                break;
            }
            i++;
        }

        return i;
    }

    /**
     * Actions a holder can forward to the host screen; each receives the creator or stream
     * involved, and follow and unfollow also receive a Button.
     */
    public interface Listener {
        void play(ActualStream actualStream);
        void playLastStream(CreatorDetailed creatorDetailed);
        void follow(CreatorDetailed creatorDetailed, Button button);
        void unfollow(CreatorDetailed creatorDetailed, Button button);
        void notify(CreatorDetailed creatorDetailed);
        void unNotify(CreatorDetailed creatorDetailed);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
