/*
 * Lets the user search for tracks, lists the results and offers artist, album, play and download
 * actions for each row. A tap on the search button builds a request URL from a string resource
 * plus the encoded query. LoadingData then runs getListData on a worker thread to fill eight
 * parallel lists from JsonApi, and setListData on the main thread turns those lists into
 * ListModelSearchTracks rows in the shared PlayerConstants.CustomListValuesSearchTracks list
 * behind the adapter. Row menu actions read the same parallel lists by position and hand the
 * values to TracksListing, MusicPlayer or the system DownloadManager. Searches and the artist and
 * album actions only act when the server extra contains "server1".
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

import com.wellavio.downloader.music.mp3.songs.Adapters.CustomAdapter;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicPlayer;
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

public class SearchTracks extends AppCompatActivity {
    /**
     * Set to this activity in setListData and passed to CustomAdapter, so the adapter gets this
     * activity as its owner.
     */
    public SearchTracks CustomListSearchTracks = null;
    CustomAdapter adapter;
    ListView list;
    private ProgressDialog pDialog;
    private final Handler handler = new Handler();
    /**
     * Eight parallel lists: index i in each one describes the same track. getListData adds to all
     * of them together, so a row position from the list view can index any of them.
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
     * server_calling_url is rebuilt by replcefun before each search, so one query's text is never
     * carried into the next.
     */
    String final_url, server, server_calling_url, img, author_name;
    ImageButton search_btn;
    /**
     * After getListData, this holds the number of tracks kept. A value of 0 makes setListData show
     * the no-track image instead of the list.
     */
    int main_count_limit;
    int height;
    Intent incomingIntent;
    ImageView notrack_imge;
    boolean isServiceRunning;
    private JsonApi obj;
    /**
     * These static fields are shared between the popup listener and DownloadFileAsync. The task
     * reads title when it runs, so a later menu pick overwrites what an earlier download will use.
     */
    static int downloadStatus;
    static String songid, title, songurl;
    /**
     * This request code ties the storage permission request in dotesClicked to the matching branch
     * in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 100;
    /**
     * The download choice that waits for the storage permission, picked again once it is granted.
     */
    private PopupMenu.OnMenuItemClickListener pendingDownload;
    /**
     * Holds the menu item that goes with pendingDownload. It is passed back to that listener so
     * the same download case runs again.
     */
    private MenuItem pendingDownloadItem;
    /**
     * Built in a field initializer with the activity as its context, before onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(SearchTracks.this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        StartAppSDK.setUserConsent(SearchTracks.this,"pas",System.currentTimeMillis(),true);
        setContentView(R.layout.custom_listview);
        search_btn = findViewById(R.id.search);
        incomingIntent = getIntent();
        // The server extra decides whether a search runs at all. After the empty-text check, a
        // value without "server1" makes the button do nothing.
        server = incomingIntent.getStringExtra("server");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        final AutoCompleteTextView textView = findViewById(R.id.autoComplete);
        SuggestionAdapter adapter=new SuggestionAdapter(this, textView.getText().toString());
        textView.setAdapter(adapter);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first. When offline, only a centred toast is shown and
                // no URL is built.
                if(isConnected()) {
                    String search_txt = textView.getText().toString();
                    if (search_txt.isEmpty()) {
                        Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.emptysearch), Toast.LENGTH_LONG).show();
                    } else {
                        // Encoded as one query value, e.g. "lost song" becomes "lost%20song" and
                        // "rock & roll" becomes "rock%20%26%20roll".
                        String mod_search = Uri.encode(search_txt);
                        // replcefun resets the URL to the resource base, then the query is
                        // appended. For example, base B with the text "lost song" gives B +
                        // "lost%20song".
                        if(server.contains("server1")) {
                            replcefun();
                            server_calling_url = server_calling_url + mod_search;
                            // LoadingData shows the dialog, fetches on a worker thread and fills
                            // the list when done. The keyboard is hidden after the task has
                            // started.
                            new LoadingData().execute();
                            hide_keyboard();
                        }
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(SearchTracks.this,getResources().getString(R.string.internet),Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        notrack_imge = findViewById(R.id.notrack_imgview);
        notrack_imge.setVisibility(View.INVISIBLE);
        // A genre tapped in the launcher's strip comes as "query", to be searched on server1.
        String query = incomingIntent.getStringExtra("query");
        // A query extra forces server to "server1" so the simulated click passes the server check.
        // Passing false to setText skips filtering, so the suggestion dropdown does not open.
        // performClick runs the same handler as a tap, including the connectivity check.
        if (query != null) {
            server = "server1";
            textView.setText(query, false);
            search_btn.performClick();
        }
    }
    /**
     * Runs on the main thread from LoadingData.onPostExecute. It sets a fresh adapter over the
     * shared list, then appends one row per kept track; getListData has already cleared that list,
     * so rows from earlier searches are not kept.
     */
    public void setListData() {
        try {
            CustomListSearchTracks = this;
            Resources res = getResources();
            list = findViewById(R.id.list);
            adapter = new CustomAdapter(CustomListSearchTracks, PlayerConstants.CustomListValuesSearchTracks, res);
            list.setAdapter(adapter);
            // With zero results, the no-track image replaces the list view.
            if (main_count_limit == 0) {
                notrack_imge.setVisibility(View.VISIBLE);
                list.setVisibility(View.INVISIBLE);
            } else {
                notrack_imge.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);
                 if(server.contains("server1")) {
                    // The loop reads all eight lists at the same index. getListData gives them
                    // equal length and sets main_count_limit to that length, so i stays in range.
                    for (int i = 0; i < main_count_limit; i++) {
                        final ListModelSearchTracks objItems = new ListModelSearchTracks();
                        objItems.setUrl(urlstext.get(i));
                        objItems.setTitle(titletext.get(i));
                        objItems.setSongsids(songsids.get(i));
                        objItems.setAuthor(artistnametext.get(i));
                        objItems.setArtistid(artistidtext.get(i));
                        objItems.setAlbumid(albumidtext.get(i));
                        objItems.setAlbumname(albumnametext.get(i));
                        objItems.setImage(imgtext.get(i));
                        PlayerConstants.CustomListValuesSearchTracks.add(objItems);
                    }
                    // The adapter was attached before the rows were added, so it has to be told
                    // about the change.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e1) {
            notrack_imge.setVisibility(View.VISIBLE);
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            notrack_imge.setVisibility(View.VISIBLE);
            e1.printStackTrace();
        } catch (final IllegalStateException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Called from LoadingData.doInBackground, so it runs on a worker thread.
     */
    public void getListData() {
        try {
            // The shared row list is cleared even when the server check fails below, so old
            // results never linger behind a new search.
            PlayerConstants.CustomListValuesSearchTracks.clear();
            if(server.contains("server1")) {
                titletext.clear();
                imgtext.clear();
                urlstext.clear();
                artistnametext.clear();
                artistidtext.clear();
                albumidtext.clear();
                albumnametext.clear();
                songsids.clear();
                // JsonApi is given the full request URL. The loop below waits while
                // parsingComplete reads true, and the counts and lists are read only after it
                // turns false.
                obj = new JsonApi(server_calling_url);
                obj.fetchJSON();
                while (obj.parsingComplete) ;
                // This first value is the raw count from JsonApi and bounds the loop. It is
                // replaced once filtering is done.
                main_count_limit = obj.getCountValue();
                for (int i = 0; i < main_count_limit; i++) {
                    // Entries whose URL lacks "http" are left out of all eight lists at once. For
                    // example, 10 results with 2 such URLs leave 8 rows.
                    if (obj.Listurls().get(i).contains("http")) {
                        titletext.add(obj.get_names().get(i));
                        urlstext.add(obj.Listurls().get(i));
                        imgtext.add(obj.get_images().get(i));
                        songsids.add(obj.get_SongsIds().get(i));
                        artistnametext.add(obj.get_artistNames().get(i));
                        artistidtext.add(obj.get_ArtistIds().get(i));
                        albumidtext.add(obj.get_Albumids().get(i));
                        albumnametext.add(obj.get_AlbumNames().get(i));
                    }
                }
                // The count is reset to the number of kept entries, so setListData never indexes
                // past the filtered lists.
                main_count_limit = titletext.size();
            }
        }
        catch (final IllegalStateException e1)
        {
            e1.printStackTrace();
        }
        catch (IndexOutOfBoundsException e1) {
            notrack_imge.setVisibility(View.VISIBLE);
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            notrack_imge.setVisibility(View.VISIBLE);
            e1.printStackTrace();
        }

    }
    public void onItemClick(int mPosition)
    {

    }
    /**
     * Opens a popup menu anchored to the row's dots view. mPosition is the row index into the
     * parallel lists, and each action also stores it in the shared PlayerConstants.SONG_NUMBER.
     */
    public void dotesClicked(final int mPosition, ImageView dotes_item) {
        PopupMenu popup = new PopupMenu(SearchTracks.this, dotes_item);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    // Opens TracksListing of type "artists" with this row's artist id, artist name
                    // and image.
                    case R.id.artist:
                        PlayerConstants.SONG_NUMBER = mPosition;
                        if(server.contains("server1")) {
                            String cat_name;
                            String cat_img;
                            songid = artistidtext.get(PlayerConstants.SONG_NUMBER);
                            cat_name= artistnametext.get(PlayerConstants.SONG_NUMBER);
                            cat_img= imgtext.get(PlayerConstants.SONG_NUMBER);
                            Intent intent_trackslisting = new Intent(SearchTracks.this, TracksListing.class);
                            intent_trackslisting.putExtra("type", "artists");
                            intent_trackslisting.putExtra("songid", songid);
                            intent_trackslisting.putExtra("cat_name", cat_name);
                            intent_trackslisting.putExtra("image", cat_img);
                            intent_trackslisting.putExtra("server", "server1");
                            startActivity(intent_trackslisting);
                            overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        break;
                    case R.id.album:
                        if(server.contains("server1")) {
                            String cat_name;
                            String cat_img;
                            PlayerConstants.SONG_NUMBER = mPosition;
                            // The album id goes into the static songurl field and is sent as the
                            // "songid" extra. This overwrites any track URL stored there before.
                            songurl = albumidtext.get(PlayerConstants.SONG_NUMBER);
                            cat_name = albumnametext.get(PlayerConstants.SONG_NUMBER);
                            cat_img= imgtext.get(PlayerConstants.SONG_NUMBER);
                            Intent intent_trackslisting = new Intent(SearchTracks.this, TracksListing.class);
                            intent_trackslisting.putExtra("type", "albums");
                            intent_trackslisting.putExtra("songid", songurl);
                            intent_trackslisting.putExtra("cat_name",cat_name );
                            intent_trackslisting.putExtra("image",cat_img );
                            intent_trackslisting.putExtra("server", "server1");
                            startActivity(intent_trackslisting);
                            overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        break;
                    // Title and URL are stored in the statics that DownloadFileAsync reads. They
                    // are set before the permission check, so a replay after a grant sets them
                    // again from the same position.
                    case R.id.download:
                        PlayerConstants.SONG_NUMBER = mPosition;
                        title = titletext.get(PlayerConstants.SONG_NUMBER);
                        songurl = urlstext.get(PlayerConstants.SONG_NUMBER);
                        // On API 23 and later, if write permission is missing, it is requested and
                        // this listener and item are remembered. Nothing downloads now.
                        // onRequestPermissionsResult replays the pick if permission is granted,
                        // and a denial leaves nothing started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
                                pendingDownload = this;
                                pendingDownloadItem = item;
                                break;
                            }
                        }
                        if(isConnected()) {
                            // The ad is shown first, then the download is handed to the background
                            // task with the stored URL.
                            startAppAd.showAd();
                            new DownloadFileAsync().execute(SearchTracks.songurl);
                        }
                        else
                        {
                            Toast toast = Toast.makeText(SearchTracks.this,getResources().getString(R.string.internet),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    // Copies the row's URL, title, id, image and artist name and opens MusicPlayer
                    // with them. The "url" extra is a fixed string, and below HONEYCOMB nothing is
                    // opened.
                    case R.id.play:
                        PlayerConstants.SONG_NUMBER = mPosition;
                        songurl = urlstext.get(PlayerConstants.SONG_NUMBER);
                        title = titletext.get(PlayerConstants.SONG_NUMBER);
                        songid = songsids.get(PlayerConstants.SONG_NUMBER);
                        img = imgtext.get(PlayerConstants.SONG_NUMBER);
                        author_name = artistnametext.get(PlayerConstants.SONG_NUMBER);
                        if(isConnected())
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                Intent playMusic = new Intent(SearchTracks.this, MusicPlayer.class);
                                playMusic.putExtra("song", SearchTracks.songurl);
                                playMusic.putExtra("name", SearchTracks.title);
                                playMusic.putExtra("image", img);
                                playMusic.putExtra("author", author_name);
                                playMusic.putExtra("song_id", songid);
                                playMusic.putExtra("url", "jamendo");
                                startActivity(playMusic);
                                overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                            }
                        }
                        else
                        {
                            Toast toast = Toast.makeText(SearchTracks.this,getResources().getString(R.string.internet),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
                // Returns true for every item, including any id without a case, so the click
                // always counts as handled.
                return true;
            }
        });
        popup.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        pendingDownload.onMenuItemClick(pendingDownloadItem);
                    }
                }
            }
        }
    }


    // The stored URL has a masked host; restore the real API host
    private void replcefun() {

        try {
            // Starts from the resource each time, so the previous query is dropped before the new
            // one is appended. If this throws, the error is logged and the old URL is kept.
            server_calling_url = getResources().getString(R.string.xia_search);
            server_calling_url = server_calling_url.replace("mpi.miasm", "api.xiami");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void replcefunJam() {

        try {
            server_calling_url = getResources().getString(R.string.jam_base_url);
            server_calling_url = server_calling_url.replace("mpi.miasm", "api.jamendo");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when an active network exists and reports connected. A null active network
     * counts as offline.
     */
    public boolean isConnected(){
        ConnectivityManager cm =
                (ConnectivityManager)SearchTracks.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnected()) {
            return true;
        }
        else
            return false;
    }

    /**
     * onPreExecute shows the non-cancelable dialog, which blocks further taps while loading.
     * doInBackground always returns null, and onPostExecute rebuilds the list and dismisses the
     * dialog whatever happened in the background.
     */
    class LoadingData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            try
            {
                if(isConnected()) {
                    getListData();
                }
                else
                {
                    // doInBackground runs on a worker thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(SearchTracks.this,getResources().getString(R.string.internet),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
            catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            setListData();
            dismissProgressDialog();
        }
    }
    @Override
    public void onBackPressed() {
        // The ad library is told about the back press before the activity finishes.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);

    }

    /**
     * Hands the file to the system DownloadManager instead of fetching the bytes itself.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Toast toast=Toast.makeText(SearchTracks.this, "Downloading:  " + title, Toast.LENGTH_LONG);
            toast.show();
        }
        @Override
        protected String doInBackground(String... aurl) {
            try {
                // A malformed URL throws here and is caught below, so nothing is queued.
                URL url = new URL(aurl[0]);
                Uri uri = Uri.parse(url.toString());
                File mydir = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIRECTORY);
                mydir.mkdirs();
                // The file is named from the track title plus ".mp3" inside the app's download
                // folder on external storage.
                File saveFile = new File(mydir, title + ".mp3");
                String baseDirPath = mydir.getCanonicalPath() + File.separator;
                // Both paths are resolved before comparing, so a title such as "../x" lands
                // outside mydir and the method returns without queuing. For example, mydir
                // /sdcard/D with title "a" gives /sdcard/D/a.mp3, which passes. The trailing
                // separator stops a sibling folder like /sdcard/D2 from matching.
                if (!saveFile.getCanonicalPath().startsWith(baseDirPath)) {
                    return null;
                }
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(title+".mp3");
                request.setDescription(getResources().getString(R.string.app_name));
                request.setDestinationUri(Uri.fromFile(saveFile));
                request.setVisibleInDownloadsUi(true);
                // The system notification stays visible while downloading and remains after the
                // download completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                DownloadManager manager = (DownloadManager) SearchTracks.this.getSystemService(Context.DOWNLOAD_SERVICE);
                // The id that enqueue returns is not kept. Progress and completion are left to the
                // system notification.
                manager.enqueue(request);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String unused) {
            // Resets the static status once the request is queued, not when the file finishes
            // downloading.
            SearchTracks.downloadStatus = 0;
        }
    }

    public void hide_keyboard()
    {
        InputMethodManager imm = (InputMethodManager) SearchTracks.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The button's window token is used; the whole window shares it, so the keyboard closes
        // wherever the focus is.
        imm.hideSoftInputFromWindow(search_btn.getWindowToken(), 0);
    }
    /**
     * The guard avoids dismissing a dialog that was never shown, for example when the activity is
     * destroyed before any search.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

}
