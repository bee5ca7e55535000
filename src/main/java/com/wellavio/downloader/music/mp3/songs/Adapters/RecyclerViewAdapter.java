/*
 * Shows a horizontal strip of genre images with names in a RecyclerView. Each bound image opens
 * SearchTracks with the genre name as its query. onCreateViewHolder inflates layout_listitem, and
 * onBindViewHolder pulls the image id and name at the same index from two parallel lists. The
 * click handler compares the tapped name against a fixed set of genre strings, then starts the
 * activity and overrides its transition. The Context given to the constructor is cast to Activity
 * on each matching tap, so it has to be an Activity.
 */
package com.wellavio.downloader.music.mp3.songs.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.downloader.music.mp3.songs.R;
import com.wellavio.downloader.music.mp3.songs.SearchTracks;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Genre strip. mNames and mImageIds are parallel lists, so the entry at index i of one belongs
 * with the entry at index i of the other.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    /**
     * The initial empty list is replaced by the constructor, so it is never used by the adapter.
     */
    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Drawable resource ids, which Picasso loads through its int overload.
     */
    private ArrayList<Integer> mImageIds;
    /**
     * Used both to start SearchTracks and, cast to Activity, to set the slide transition.
     */
    private Context mContext;

    /**
     * Both lists are kept by reference, and the adapter does not copy or check their sizes.
     */
    public RecyclerViewAdapter(Context context, ArrayList<String> names, ArrayList<Integer> imageIds) {
        mNames = names;
        mImageIds = imageIds;
        mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listitem, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        // Only a placeholder is set here, unlike the list adapters, which also set an error
        // drawable.
        Picasso.get().load(mImageIds.get(position)).placeholder(R.drawable.music_icon).into(holder.image);


        holder.name.setText(mNames.get(position));

        // The listener captures the position given at bind time and reads mNames at that index
        // when tapped.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Each if tests the name on its own. A name can equal at most one literal, so
                    // one tap starts at most one activity. The match is exact and case-sensitive:
                    // "latin" must be lowercase and "Hip hop" must have a space. Any other name
                    // does nothing.
                    if (mNames.get(position).equals("Pop")){
                        // SearchTracks receives the displayed genre name unchanged as its "query"
                        // extra.
                        Intent intent = new Intent(mContext, SearchTracks.class);
                        intent.putExtra("query", "Pop");
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


                    }if (mNames.get(position).equals("Classical")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    intent.putExtra("query", "Classical");
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


                }if (mNames.get(position).equals("Instrumental")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    intent.putExtra("query", "Instrumental");
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


                }if (mNames.get(position).equals("Rock")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    intent.putExtra("query", "Rock");
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


                }if (mNames.get(position).equals("Electronic")){
                Intent intent = new Intent(mContext, SearchTracks.class);
                intent.putExtra("query", "Electronic");
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


            }if (mNames.get(position).equals("Hip hop")){
                Intent intent = new Intent(mContext, SearchTracks.class);
                intent.putExtra("query", "Hip hop");
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


            }if (mNames.get(position).equals("Jazz")){
                Intent intent = new Intent(mContext, SearchTracks.class);
                intent.putExtra("query", "Jazz");
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


            }if (mNames.get(position).equals("Folk")){
                Intent intent = new Intent(mContext, SearchTracks.class);
                intent.putExtra("query", "Folk");
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


            }if (mNames.get(position).equals("latin")){
                Intent intent = new Intent(mContext, SearchTracks.class);
                intent.putExtra("query", "latin");
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


            }if (mNames.get(position).equals("Country")){
                Intent intent = new Intent(mContext, SearchTracks.class);
                intent.putExtra("query", "Country");
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);


            }
            }

        });

    }

    /**
     * The row count comes from mImageIds only. mNames must have at least as many entries, or
     * onBindViewHolder throws.
     */
    @Override
    public int getItemCount() {
        return mImageIds.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter. It finds image_view and name
     * once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Only this image has a click listener, so taps on the name text do not open a search.
         */
        CircleImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
        }
    }
}
