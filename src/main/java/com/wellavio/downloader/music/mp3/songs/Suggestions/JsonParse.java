/*
 * Fetches suggestions for a query from Google's suggest endpoint with ds=yt and wraps each
 * suggested string in a SuggestGetSet, all in one blocking call.
 */
package com.wellavio.downloader.music.mp3.songs.Suggestions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonParse {

    double current_longitude;
    double current_latitude;

    public JsonParse() {

    }

    public JsonParse(double current_latitude, double current_longitude) {
        this.current_latitude = current_latitude;
        this.current_longitude = current_longitude;
    }

    public List<SuggestGetSet> getParseJsonWCF(String requesturl) {
        List<SuggestGetSet> suggestions = new ArrayList<SuggestGetSet>();

        URLConnection d_conn = null;

        try {
            URL d_url = null;
            // Encoding keeps spaces, & and other reserved characters from breaking the query
            // string.
            String newreq = URLEncoder.encode(requesturl, "UTF-8");

            d_url = new URL("http://suggestqueries.google.com/complete/search?hl=en&ds=yt&q="
                    + newreq + "&output=firefox");
            d_conn = d_url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(d_conn.getInputStream()));

            String firstLine = in.readLine();
            in.close();

            // Element 1 of the array must be the array of suggestion strings.
            JSONArray json = new JSONArray(firstLine);

            for (int i = 0; i < json.getJSONArray(1).length(); i++) {
                suggestions.add(new SuggestGetSet(json.getJSONArray(1).getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return suggestions;
    }
}
