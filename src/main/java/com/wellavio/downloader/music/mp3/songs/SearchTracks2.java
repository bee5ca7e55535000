/*
 * Runs a track search screen that queries one of three back ends, chosen by the "server" extra,
 * lists the results, and lets each row be played or downloaded. A search click builds
 * server_calling_url, then LoadingData fetches results in the background through getListData into
 * four index-aligned lists, and setListData copies them into the shared PlayerConstants list
 * behind the adapter. A row's popup either resolves a file link with LoadingSong or
 * GettingTrackUrl, or for server5 uses the stored id as the link directly, then opens MusicPlayer
 * or hands the link to DownloadFileAsync, which queues it with DownloadManager. Steps pass state
 * through fields such as server_calling_url, final_url, obj, title and songid, so each URL must be
 * set before the task that reads it starts.
 */
package com.wellavio.downloader.music.mp3.songs;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.wellavio.downloader.music.mp3.songs.Adapters.CustomAdapter2;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicPlayer;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.UtilFunctions;
import com.wellavio.downloader.music.mp3.songs.Constants.Constants;
import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;
import com.wellavio.downloader.music.mp3.songs.JsonApi.JsonApi;
import com.wellavio.downloader.music.mp3.songs.JsonApi.ListModelSearchTracks;
import com.wellavio.downloader.music.mp3.songs.Suggestions.SuggestionAdapter;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class SearchTracks2 extends AppCompatActivity {

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * on results that carry this value.
     */
    private static final int MY_PERMISSIONS_REQUEST = 100;
    /**
     * The download choice that waits for the storage permission, picked again once it is granted.
     */
    private PopupMenu.OnMenuItemClickListener pendingDownload;
    /**
     * The popup item that was picked when the permission request was made, handed back to
     * pendingDownload once permission is granted.
     */
    private MenuItem pendingDownloadItem;
    /**
     * Static, so it is shared by every instance of this screen; the shown code only resets it to 0
     * after a download attempt.
     */
    static int downloadStatus;
    /**
     * Static fields set from the popup's chosen row and read later by the background tasks, the
     * download toast and the file name, so a newer pick overwrites them for any task still
     * running.
     */
    static String title, songid;
    /**
     * Holds this activity once setListData runs, and is handed to CustomAdapter2 as its owner.
     */
    public SearchTracks2 CustomListSearchTracks = null;
    /**
     * titletext, imgtext, artistnametext and songsids are filled in step by getListData, so index
     * i of each describes the same track and the row at position i in the list.
     */
    ArrayList<String> artistnametext = new ArrayList<>();
    ArrayList<String> titletext = new ArrayList<>();
    ArrayList<String> urlstext = new ArrayList<>();
    ArrayList<String> imgtext = new ArrayList<>();
    ArrayList<String> artistidtext = new ArrayList<>();
    ArrayList<String> albumidtext = new ArrayList<>();
    ArrayList<String> albumnametext = new ArrayList<>();
    ArrayList<String> songsids = new ArrayList<>();
    /**
     * server_calling_url is built by one of the replce methods and then extended with keywords or
     * a song id; the task started next reads it, so it must be complete before execute.
     */
    String server_calling_url, server, author_name, img, final_url;
    boolean isServiceRunning;
    int height;
    ImageView notrack_imge;
    Intent incomingIntent;
    ImageButton search_btn;
    private final Handler handler = new Handler();
    /**
     * Number of result rows from the last search; setListData loops to this count over the
     * parallel lists and shows the no-track image when it is 0.
     */
    int main_count_limit;
    /**
     * Single loading dialog shared by LoadingData, LoadingSong and GettingTrackUrl; each shows it
     * before its work and dismisses it in onPostExecute.
     */
    private ProgressDialog pDialog;
    /***
     * Variables used in Progress Dialog
     **/
    private ProgressDialog mProgressDialog;
    /**
     * Replaced with a new JsonApi for each fetch; the list and link getters are read from
     * whichever instance was assigned last.
     */
    private JsonApi obj;
    ListView list;
    CustomAdapter2 adapter;
    /**
     * Ad object bound to this activity, shown when a download is started.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Sets up the screen, ad SDK, loading dialog and search field, and wires the search button;
     * the "server" extra must be present, since every later branch calls contains on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity while a task
        // holds references to its views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Initialising StartApp ads
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        // Records ad consent with the current time as its timestamp; the "pas" string is passed as
        // it stands.
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);

        setContentView(R.layout.custom_listview);
        search_btn = findViewById(R.id.search);
        incomingIntent = getIntent();

        /* Here we are getting (server) variable from the starting intent */
        server = incomingIntent.getStringExtra("server");

        // Non-cancelable, so the user cannot dismiss it while a fetch is still running; only
        // dismissProgressDialog closes it.
        pDialog = new ProgressDialog(SearchTracks2.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Replaces the thread policy with one that permits every operation on this thread, so
            // StrictMode raises no penalty for network or disk work here.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //            Autocomplete edittext
        final AutoCompleteTextView textView = findViewById(R.id.autoComplete);
        // The suggestion adapter receives the field's text as it stands at creation, before the
        // user has typed anything.
        SuggestionAdapter adapter = new SuggestionAdapter(SearchTracks2.this, textView.getText().toString());
        textView.setAdapter(adapter);

        //            Listening for clicks
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time; LoadingData checks the network again in the background
                // before fetching.
                if (isConnected()) {
                    final String keywords = textView.getText().toString();
                    // An empty field only shows a toast; no URL is built and no task starts.
                    if (keywords.isEmpty()) {
                        Toast.makeText(SearchTracks2.this, getResources().getString(R.string.emptysearch), Toast.LENGTH_LONG).show();
                    } else {
                        // Encoded as one query value. For example, "love song" becomes
                        // "love%20song", and "a&b" becomes "a%26b".
                        final String AmendedKeywords = Uri.encode(keywords);
                        // The three server checks are independent ifs, so each marker the server
                        // string contains runs its own branch.
                        if (server.contains("server3")) {
                            replcefunchiasearch(); // setting search url
                            // Appends the encoded keywords and then fixed query parameters,
                            // including a page size of 100, to the search base URL set just above.
                            server_calling_url += AmendedKeywords+"&code=csn22052018&per_page=100";
                            new LoadingData().execute();
                            hide_keyboard();
                        }
                        if (server.contains("server4")) {
                            replcefunnachsearch(); // setting search url
                            // For server4 the encoded keywords are the last part of the URL, with
                            // nothing appended after them.
                            server_calling_url += AmendedKeywords;
                            new LoadingData().execute();
                            hide_keyboard();
                        }
                        if (server.contains("server5")) {
                            replcefunnachsearch(); // setting search url
                            // The server5 URL is built wholly from the mgui resource, the keywords
                            // and fixed parameters for type and 100 rows, so the value set by
                            // replcefunnachsearch is overwritten.
                            server_calling_url = getResources().getString(R.string.mgui) + AmendedKeywords + "&type=2&rows=100";
                            new LoadingData().execute();
                            hide_keyboard();
                        }
                    }
                }
                else {
                    Toast toast = Toast.makeText(SearchTracks2.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        //  Not Track Image View
        notrack_imge = findViewById(R.id.notrack_imgview);
        // Stays hidden until setListData finds zero tracks or one of the catch blocks shows it.
        notrack_imge.setVisibility(View.INVISIBLE); // Hiding the no track image in the start
    }

    // Listview Data filling
    public void setListData() {
        // Runs on the UI thread from LoadingData.onPostExecute, after getListData has filled the
        // parallel lists and set main_count_limit.
        try {
            CustomListSearchTracks = SearchTracks2.this;
            Resources res = getResources();
            list = findViewById(R.id.list);

            // The adapter is bound to the shared list before the loops fill it, so
            // notifyDataSetChanged afterwards is what makes the new rows appear.
            adapter = new CustomAdapter2(CustomListSearchTracks, PlayerConstants.CustomListValuesSearchTracks, res);
            list.setAdapter(adapter);

            // If zero Tracks Found
            if (main_count_limit == 0) {
                // With no results the list is hidden and the image shown; for example, a server5
                // search whose entries all lack "http" ends here with a count of 0.
                notrack_imge.setVisibility(View.VISIBLE);
                list.setVisibility(View.INVISIBLE);
            }
            else {
                notrack_imge.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);
                // Each branch copies title, id, author and image for indexes 0 to main_count_limit
                // minus 1 into a new ListModelSearchTracks row.
                if (server.contains("server3")) {
                    for (int i = 0; i < main_count_limit; i++) {
                        ListModelSearchTracks song = new ListModelSearchTracks();
                        song.setTitle(titletext.get(i));
                        song.setSongsids(songsids.get(i));
                        song.setAuthor(artistnametext.get(i));
                        song.setImage(imgtext.get(i));
                        PlayerConstants.CustomListValuesSearchTracks.add(song);
                    }
                }
                if (server.contains("server4")) {
                    for (int i = 0; i < main_count_limit; i++) {
                        ListModelSearchTracks song = new ListModelSearchTracks();
                        song.setTitle(titletext.get(i));
                        song.setSongsids(songsids.get(i));
                        song.setAuthor(artistnametext.get(i));
                        song.setImage(imgtext.get(i));
                        PlayerConstants.CustomListValuesSearchTracks.add(song);
                    }
                }
                if (server.contains("server5")) {
                    for (int i = 0; i < main_count_limit; i++) {
                        ListModelSearchTracks song = new ListModelSearchTracks();
                        song.setTitle(titletext.get(i));
                        song.setSongsids(songsids.get(i));
                        song.setAuthor(artistnametext.get(i));
                        song.setImage(imgtext.get(i));
                        PlayerConstants.CustomListValuesSearchTracks.add(song);
                    }
                }
                // Tells the list the backing data changed after the rows were added.
                adapter.notifyDataSetChanged();
            }
        }
        catch (IndexOutOfBoundsException e) {
            // An index past the end of a parallel list stops the copying and shows the no-track
            // image; rows already added stay in the shared list.
            notrack_imge.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            notrack_imge.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Getting data from server and adding to arraylists
    public void getListData() {
        // Runs on the LoadingData background thread and leaves the parsed results in the four
        // parallel lists and main_count_limit for setListData to read.
        try {
            // Emptied before every fetch so the shared list holds only the new search's rows;
            // setListData appends to it without clearing.
            PlayerConstants.CustomListValuesSearchTracks.clear(); // Clearing
            // Each branch clears the four lists first, so a previous search's entries do not stay
            // at the front of the new results.
            if (server.contains("server3")) {
                titletext.clear();
                imgtext.clear();
                artistnametext.clear();
                songsids.clear();
                obj = new JsonApi(server_calling_url);
                obj.fetchChiaTracks();
                while (obj.parsingComplete) ;
                // The count reported by the parser sets how many entries are copied; a list
                // shorter than the count throws IndexOutOfBoundsException and ends in the catch
                // below.
                main_count_limit = obj.getCountValue();
                for (int i = 0; i < main_count_limit; i++) {
                    titletext.add(obj.get_names().get(i));
                    imgtext.add(obj.get_images().get(i));
                    artistnametext.add(obj.get_artistNames().get(i));
                    songsids.add(obj.get_SongsIds().get(i));
                }
            }
            if (server.contains("server4")) {
                titletext.clear();
                imgtext.clear();
                artistnametext.clear();
                songsids.clear();
                obj = new JsonApi(server_calling_url);
                obj.fetchNachJSON();
                while (obj.parsingComplete) ;
                main_count_limit = obj.getCountValue();
                for (int i = 0; i < main_count_limit; i++) {
                    titletext.add(obj.get_names().get(i));
                    imgtext.add(obj.get_images().get(i));
                    songsids.add(obj.get_SongsIds().get(i));
                    artistnametext.add(obj.get_artistNames().get(i));
                }
                // songsids.size() equals the count here, since the loop adds exactly one id per
                // index.
                main_count_limit = songsids.size();
            }
            if (server.contains("server5")) {
                titletext.clear();
                imgtext.clear();
                artistnametext.clear();
                songsids.clear();
                obj = new JsonApi(server_calling_url);
                obj.fetchMguiJSON();
                while (obj.parsingComplete) ;
                // For server5 the parser's count is only an upper bound; the filter below can keep
                // fewer.
                main_count_limit = obj.getCountValue();
                for (int i = 0; i < main_count_limit; i++) {
                    // Only entries whose id contains "http" are kept, since on server5 the id
                    // itself is later used as the play and download link.
                    if (obj.get_SongsIds().get(i).contains("http")) {
                        titletext.add(obj.get_names().get(i));
                        imgtext.add(obj.get_images().get(i));
                        songsids.add(obj.get_SongsIds().get(i));
                        artistnametext.add(obj.get_artistNames().get(i));
                    }
                }
                // Resets the count to the kept entries; for example, a count of 10 with 7 ids
                // holding "http" gives 7 rows in the list.
                main_count_limit = titletext.size();
            }
        }
        catch (IndexOutOfBoundsException e) {
            notrack_imge.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            notrack_imge.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onItemClick(int mPosition) {
    }

    // Play and Downlaod button functionality
    public void dotesClicked(final int mPosition, ImageView imageView) {
        // Shows a popup for one row; its play and download choices read that row's data from the
        // parallel lists at mPosition and start the matching task for the current server.
        PopupMenu popup = new PopupMenu(SearchTracks2.this, imageView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.album_artist_menu, popup.getMenu());
        // The listener reads mPosition at click time; it can also be called again later from
        // onRequestPermissionsResult, so it must not depend on the popup still being open.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.play:
                        // SONG_NUMBER is stored for MusicPlayer and LoadingSong, and every field
                        // below is read at that same index so they describe one track.
                        PlayerConstants.SONG_NUMBER = mPosition;
                        songid = songsids.get(PlayerConstants.SONG_NUMBER);
                        title = titletext.get(PlayerConstants.SONG_NUMBER);
                        img = imgtext.get(PlayerConstants.SONG_NUMBER);
                        author_name = artistnametext.get(PlayerConstants.SONG_NUMBER);
//                                                If internet is connected playing music
                        if (isConnected()) {
                            // On API levels below this check nothing happens, since
                            // executeOnExecutor and the branches below are skipped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // server3 and server4 ids are not links; a lookup URL ending in
                                // the id is built, and LoadingSong resolves it into final_url
                                // before the player opens.
                                if (server.contains("server3")) {
                                    replcefunchiatrack(); // setting play url
                                    server_calling_url += songid;
//                                                            playing song async
                                    // On the thread pool this task may run alongside other tasks
                                    // that share obj, final_url and server_calling_url.
                                    new LoadingSong().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                if (server.contains("server4")) {
                                    replcefunnachtrack(); // setting play url
                                    server_calling_url += songid;
//                                                            playing song async
                                    new LoadingSong().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                if (server.contains("server5")) {
                                    // For server5 the stored id already holds a link, so the
                                    // player opens at once with songid as both the file and the
                                    // id.
                                    final Intent intent = new Intent(SearchTracks2.this, MusicPlayer.class);
                                    intent.putExtra("song", songid);        // file url to play
                                    intent.putExtra("name", title);
                                    intent.putExtra("image", img);
                                    intent.putExtra("author", author_name);
                                    intent.putExtra("song_id", songid);        // song id
                                    intent.putExtra("url", "jamendo"); // To diffrentiate jamendo
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.start_slide_in_left,
                                            R.anim.start_slide_out_left);
                                }
                            }
                        }
                        else {
                            Toast toast = Toast.makeText(SearchTracks2.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    // Download stores only title and songid; the image and author fields keep
                    // whatever an earlier play set.
                    case R.id.download:
                        PlayerConstants.SONG_NUMBER = mPosition;
                        title = titletext.get(PlayerConstants.SONG_NUMBER);
                        songid = songsids.get(PlayerConstants.SONG_NUMBER);
                        //            Getting Permission on Marshmallows Devices
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 and up, writing to shared storage needs a runtime grant
                            // before the download can be queued.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST);
                                // Saves this listener and the item so the same choice runs again
                                // after the grant; if permission is denied nothing is replayed.
                                pendingDownload = this;
                                pendingDownloadItem = item;
                                // Leaves the switch without starting a download; the replayed call
                                // from onRequestPermissionsResult does that.
                                break;
                            }
                        }
//                                                if internet is connected downloading the music
                        if (isConnected()) {
                            // An ad is shown at the start of each connected download, before the
                            // server branch runs.
                            startAppAd.showAd();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                if (server.contains("server3")) {
                                    replcefunchiatrack(); // setting play url
                                    server_calling_url += songid;
//                                                            download song async
                                    new GettingTrackUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                if (server.contains("server4")) {
                                    replcefunnachtrack(); // setting play url
                                    server_calling_url += songid;
//                                                            download song async
                                    new GettingTrackUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                // For server5 the id is the file link, so it goes straight to
                                // DownloadFileAsync with no lookup step.
                                if (server.contains("server5")) {
//                                                            downlaod song async
                                    new DownloadFileAsync().execute(songid);
                                }
                            }
                        }
                        else {
                            Toast toast = Toast.makeText(SearchTracks2.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
                // Returning true marks the click as handled, including for items that match no
                // case.
                return true;
            }
        });
        // The popup is anchored to the row's ImageView passed in by the caller.
        popup.show();
    }

//            Getting Permission on Marshmallows Devices
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the storage request code is handled; other codes fall through with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // An empty result array means the request was interrupted, which is treated the
                // same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs the saved popup listener with the saved item, so the download goes
                    // through its normal connectivity and server checks.
                    pendingDownload.onMenuItemClick(pendingDownloadItem);
                }
            }
        }
    }

//    Seting chia search url
    private void replcefunchiasearch() {
        // Loads the search base from resources and replaces one host name in it with another; on
        // any failure the stack trace is printed and server_calling_url keeps its previous value.
        try {
            server_calling_url = getResources().getString(R.string.chia_search);
            server_calling_url = server_calling_url.replace("mpi.hiacneacia.com", "search.chiasenhac.vn");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

//        Setting Chia Song Url
    private void replcefunchiatrack() {
        try {
            // Same pattern as the search method, for the song detail lookup URL that dotesClicked
            // then extends with the song id.
            server_calling_url = getResources().getString(R.string.chia_song_detail);
            server_calling_url = server_calling_url.replace("mpi.hiacneacia.com", "old.chiasenhac.vn");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the server4 search base with a host replacement; the server5 search branch also calls
     * it before overwriting the result.
     */
    private void replcefunnachsearch() {
        try {
            server_calling_url = getResources().getString(R.string.nhac_search);
            server_calling_url = server_calling_url.replace("mpi.canh.com", "api.nhac.vn");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

//            Setting Nhac Song Url
    private void replcefunnachtrack() {
        // Builds the server4 song detail base, which dotesClicked extends with the song id for
        // both play and download.
        try {
            server_calling_url = getResources().getString(R.string.nhac_song_detail);
            server_calling_url = server_calling_url.replace("mpi.canh.com", "api.nhac.vn");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

//        Check Connectivity
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so that case reports
        // false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public void onBackPressed() {
        // The ad SDK gets the back press first; super then finishes the activity, and the exit
        // animation is applied after that.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

//        To hide keyboard
    public void hide_keyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden through the search button's window token, which shares a
        // window with the text field.
        imm.hideSoftInputFromWindow(search_btn.getWindowToken(), 0);
    }

//        Fetching the track url, then downloading the song
    class GettingTrackUrl extends AsyncTask<String, Void, Boolean> {
        //  Show progress bar while fetching the track url
        @Override
        protected void onPreExecute() {
            // Resolves a song's file link from server_calling_url off the UI thread, then starts
            // the download from onPostExecute on the UI thread.
            super.onPreExecute();
            pDialog.show();
        }

        //  Fetch the track url in doInBackground method
        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // Cleared first, so a failed lookup cannot leave the link from an earlier play or
                // download in place.
                final_url = null;
                obj = new JsonApi(server_calling_url);
                // Only server3 and server4 reach this task; for any other value no fetch is
                // started before file_link is read.
                if (server.contains("server3")) {
                    obj.fetchChiaTrack();
                }
                if (server.contains("server4")) {
                    obj.fetchNachTrack();
                }
                while (obj.parsingComplete) ;
                // Any exception during the fetch is swallowed, leaving final_url null for
                // onPostExecute to report.
                final_url = obj.file_link;
            }
            catch (Exception e) {
            }
            // The result is always null; onPostExecute decides from final_url alone.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressDialog();
            // A lookup that threw or found no link starts no download.
            if (final_url == null || final_url.isEmpty()) {
                Toast.makeText(SearchTracks2.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
                return;
            }
            // The resolved link, not songid, is what gets downloaded; the file name still comes
            // from the static title.
            new DownloadFileAsync().execute(final_url);
        }
    }

//    Fetching the track url and opening the player
    class LoadingSong extends AsyncTask<String, Void, Boolean> {
//  Show progress bar before loading the song
        @Override
        protected void onPreExecute() {
            // Like GettingTrackUrl but for playing: it resolves the link, stops a running
            // MusicService, then opens MusicPlayer.
            super.onPreExecute();
            pDialog.show();
        }

//  Fetch the track url and stop a running music service in doInBackground method
        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // Reset so a failed fetch is reported as not found instead of replaying an earlier
                // link.
                final_url = null;
                obj = new JsonApi(server_calling_url);
                if (server.contains("server3")) {
                    obj.fetchChiaTrack();
                }
                if (server.contains("server4")) {
                    obj.fetchNachTrack();
                }
                while (obj.parsingComplete) ;
                final_url = obj.file_link;
                ListModelSearchTracks song = PlayerConstants.CustomListValuesSearchTracks.get(PlayerConstants.SONG_NUMBER);
                // A service that is already running is stopped before the player opens, so the new
                // track does not start alongside the old one.
                isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(), getApplicationContext());
                if (isServiceRunning) {
                    Intent i = new Intent(getApplicationContext(), MusicService.class);
                    stopService(i);
                }
            }
            catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The player opens only if a network is still present when the fetch ends, and a link
            // was found.
            dismissProgressDialog();
            // If the network dropped during the fetch, the dialog still closes but neither the
            // player nor a toast appears.
            if (isConnected()) {
                if (final_url == null || final_url.isEmpty()) {
                    Toast.makeText(SearchTracks2.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
                    return;
                }
                final Intent intent = new Intent(SearchTracks2.this, MusicPlayer.class);
                // The resolved link is passed as the file to play, while song_id keeps the row's
                // original id.
                intent.putExtra("song", final_url);        // file url to play
                intent.putExtra("name", title);
                intent.putExtra("image", img);
                intent.putExtra("author", author_name);
                intent.putExtra("url", "jamendo"); // To diffrentiate jamendo
                intent.putExtra("song_id", songid);        // song id
                startActivity(intent);
                overridePendingTransition(R.anim.start_slide_in_left,
                        R.anim.start_slide_out_left);
            }
        }
    }

    // Asynchronous Loading Class
    class LoadingData extends AsyncTask<String, Void, Boolean> {
        /**
         * Runs a search: the dialog is shown, getListData fetches off the UI thread, and
         * setListData fills the list once that returns.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // The network is checked again here, since it can drop between the click and the
                // task starting.
                if (isConnected()) {
                    getListData();
                }
                else {
                    // Toasts must be shown from the UI thread, so the no-network message is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(SearchTracks2.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
            catch (Exception e) {
            }
            // The result is unused; onPostExecute fills the list whatever happened here.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs even when the fetch was skipped or failed, so the list is rebuilt from whatever
            // the parallel lists and count now hold.
            setListData(); // Setting data to list on background completed
            // Dismissed after the list is filled, so the dialog stays up while the rows are added.
            dismissProgressDialog();
        }

    }

//            Dismissing Progress Dialog
    private void dismissProgressDialog() {
        // Checking for null and isShowing makes the call harmless when the dialog was never shown
        // or is already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    // Downloading File Asynchronous
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Queues one file with the system DownloadManager; the file is named from the static title
         * and the link comes from the first argument.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads title when the task starts, so the toast names the track chosen most recently.
            Toast.makeText(SearchTracks2.this, "Downloading:  " + title, Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // A malformed link throws MalformedURLException, an IOException, which is caught
                // below and queues nothing.
                URL url1 = new URL(aurl[0]);
                //            Downloading Url
                Uri uri = Uri.parse(url1.toString());
                //      Getting External storage Directory
                File direct = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIRECTORY);
                //      Wheather exist or Not
                if (!direct.exists()) {
                    // Creates the download folder and any missing parents under external storage
                    // before a destination inside it is named.
                    direct.mkdirs();
                }
                //      Destination path for downloading song
                String path = direct + "/" + title + ".mp3";
                //      The destination has to stay inside the download folder
                File target = new File(path);
                // The canonical path must start with the folder's canonical path plus a separator;
                // for example, a title of "../x" resolves outside the folder, so null is returned
                // and nothing is queued.
                if (!target.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
                    return null;
                }
                // The DownloadManager request uses the parsed link; the system service does the
                // transfer outside this task.
                DownloadManager.Request request = new DownloadManager.Request(uri);
                //       Title shown for the download
                request.setTitle(title + ".mp3");
                // The app name is used as the download's description in the system UI.
                request.setDescription(getResources().getString(R.string.app_name));
                //            pass the detination path here
                request.setDestinationUri(Uri.fromFile(target));
                // The download is listed in the system downloads screen and shown in the
                // notification bar while it runs.
                request.setVisibleInDownloadsUi(true);
                //            Check the requested data appering in notification bar
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) SearchTracks2.this.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns once the request is queued; the transfer continues outside this
                // activity.
                manager.enqueue(request);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null on every path, so onPostExecute gets no success or failure signal.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // downloadStatus is reset to 0 once the enqueue attempt ends, whether it succeeded or
            // not.
            downloadStatus = 0;
        }
    }

//            While On Destroy method called then also removing progress dialog
        @Override
    protected void onDestroy() {
        // Closes the shared loading dialog if a task left it open, so it does not outlive this
        // activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }

}
