/*
 * Feeds an autocomplete dropdown with live suggestions. Filter's performFiltering runs on a worker
 * thread, where it calls JsonParse over the network and builds a fresh list of strings;
 * publishResults then runs on the UI thread, swaps that list in and notifies the view. getCount
 * and getItem read that list rather than ArrayAdapter's own storage, so it alone decides what the
 * dropdown shows.
 */
package com.wellavio.downloader.music.mp3.songs.Suggestions;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<String> {
    protected static final String TAG = "SuggestionAdapter";
    private List<String> suggestions;
    String suggest;

    public SuggestionAdapter(Activity context, String nameFilter) {
        // No items are passed to the superclass; the suggestions field is the backing list.
        super(context, android.R.layout.simple_dropdown_item_1line);
        suggestions = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index is logged and the previously returned item comes back, or null if
        // none was ever read.
        try {
            suggest = suggestions.get(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return suggest;
    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                JsonParse jsonp = new JsonParse();
                // A null constraint leaves values null and count 0, so publishResults keeps the
                // old list but invalidates the dropdown.
                if (constraint != null) {
                    List<SuggestGetSet> newlists = jsonp.getParseJsonWCF(constraint
                            .toString());
                    // A new list, so the one the dropdown reads is not changed on this thread.
                    List<String> found = new ArrayList<String>();
                    for (int i = 0; i < newlists.size(); i++) {
                        found.add(newlists.get(i).getName());
                    }
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                // The new result replaces the previous suggestions here, on the UI thread. Missing
                // or empty results invalidate the dropdown; otherwise it is redrawn with the new
                // items.
                if (results != null && results.values != null) {
                    suggestions = (List<String>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
        return myFilter;
    }

}
