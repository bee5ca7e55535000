/*
 * Binds a list of ListModel tracks to tracksitem_xml rows for a ListView hosted by TracksListing.
 * It follows the same flow as the search adapters: getCount reports at least one row, getView
 * recycles views through a tagged ViewHolder, shortens long titles, loads covers with Picasso,
 * animates rows by scroll direction, and sends taps to the activity's onItemClick or dotesClicked.
 * No exceptions are caught while binding, so a bad position, a null field or a wrong element type
 * throws out of getView. The fields vi, tempValues and lastPosition are shared between calls, so
 * binding relies on the UI thread's one-at-a-time calls.
 */
package com.wellavio.downloader.music.mp3.songs.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.downloader.music.mp3.songs.CircleTransform.CircleTransform;
import com.wellavio.downloader.music.mp3.songs.JsonApi.ListModel;
import com.wellavio.downloader.music.mp3.songs.R;
import com.wellavio.downloader.music.mp3.songs.TracksListing;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TracksAdapter extends BaseAdapter implements OnClickListener {

    static String title;
    static String songid;
    View vi;
    /**
     * The element of the row being bound, reset on each getView call.
     */
    ListModel tempValues = null;
    int i = 0;
    private Activity activity;
    private ArrayList<?> data;
    public Resources res;

    /**
     * The inflater of the activity that this adapter was built for.
     */
    private LayoutInflater inflater = null;
    /**
     * Starts at -1, so the first bound row animates up_from_bottom.
     */
    private int lastPosition = -1;




    /**
     * Keeps the caller's list by reference and gets the layout inflater from the Activity straight
     * away.
     */
    public TracksAdapter(Activity a, ArrayList<?> d, Resources resLocal) {

        activity = a;

        data = d;
        res = resLocal;


        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    public int getCount() {

        // An empty list still shows one (hidden) row
        if (data.size() <= 0)
            return 1;
        return data.size();

    }

    @Override
    public Object getItem(int position) {

        // Reports the position as the item rather than the ListModel at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    public View getView(final int button_position, View convertView, ViewGroup parent) {


        vi = convertView;
        final ViewHolder holder;
        CircleTransform circelimg;


        if (convertView == null) {

            // Inflated without a parent view, so the root's XML layout params are not resolved
            // against the list.
            vi = inflater.inflate(R.layout.tracksitem_xml, null);


            holder = new ViewHolder();
            holder.textview_title = vi.findViewById(R.id.tv_title);
            holder.textView_artist = vi.findViewById(R.id.tv_artist);
            holder.rel_layout = vi.findViewById(R.id.rl_parent);
            holder.image_track = vi.findViewById(R.id.img_track);
            holder.dots_img = vi.findViewById(R.id.iv_dots);
            circelimg = new CircleTransform();


            // Keeping the holder in the tag spares later recycled calls the view lookups.
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // For an empty list, the single row that getCount reports is made INVISIBLE but still
        // takes its space.
        if (data.size() <= 0) {
            holder.rel_layout.setVisibility(View.INVISIBLE);
        } else {
            // A view reused from the hidden row is shown again.
            holder.rel_layout.setVisibility(View.VISIBLE);


            // Nothing here catches exceptions, so an index past the end, a non-ListModel element
            // or a null title or image throws out of getView.
            tempValues = (ListModel) data.get(button_position);


            String title = tempValues.getTitle();
            String artist = tempValues.getAuthor();

            // Example: an 18-character title becomes 14 characters plus "...", 17 in all. Titles
            // of 15 or fewer characters stay as they are.
            if (title.length() > 15) {

                title = Return_Trim_String(title);


            }


            holder.textview_title.setText(title);
            holder.textView_artist.setText(artist);

            // An empty or noimagefound image falls back to the bundled music_icon, so Picasso
            // never gets an empty path.
            if (tempValues.getImage().isEmpty() || tempValues.getImage().equals("noimagefound")) {

                Picasso.get().load(R.drawable.music_icon).placeholder(R.drawable.music_icon)
                        .error(R.drawable.music_icon)
                        .into(holder.image_track);


            } else {

                Picasso.get().load(tempValues.getImage()).placeholder(R.drawable.music_icon)
                        .error(R.drawable.music_icon)
                        .into(holder.image_track);
            }


            // Example: binding position 5 after 4 slides up_from_bottom, and binding 3 after 4
            // slides down_from_top.
            Animation animation = AnimationUtils.loadAnimation(activity, (button_position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            vi.startAnimation(animation);
            lastPosition = button_position;


            // Replaced on every bind so a recycled view reports its new position.
            vi.setOnClickListener(new OnItemClickListener(button_position));


            holder.dots_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TracksListing) activity).dotesClicked(button_position, holder.dots_img);
                }
            });

            // A tap on rl_parent goes to dotesClicked with the dots view, the same as tapping the
            // icon.
            holder.rel_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TracksListing) activity).dotesClicked(button_position, holder.dots_img);
                }
            });

        }
        return vi;


    }

    /**
     * Present only to implement OnClickListener. The row listeners handle clicks.
     */
    @Override
    public void onClick(View v) {
    }

    public String Return_Trim_String(String param) {

        // Keeps the first 14 characters and adds "...". getView calls it only for titles over 15,
        // so substring never runs past the end.
        return param.substring(0, 14) + "...";
    }


    /**
     * Holds the position captured at bind time and passes taps to TracksListing.onItemClick.
     */
    private class OnItemClickListener implements OnClickListener {

        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {


            ((TracksListing) activity).onItemClick(mPosition);

        }
    }

    /**
     * One instance per inflated row, stored in the row's tag to cache its child views.
     */
    public static class ViewHolder {


        public TextView textview_title;
        public RelativeLayout rel_layout;
        public CircleImageView image_track;


        public ImageView dots_img;
        public TextView textView_artist;


    }


}
