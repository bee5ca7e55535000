/*
 * Shows the tracks of one album or artist named by the launching intent, and lets the user play or
 * download each track while banner and interstitial ads are shown. onCreate builds a lookup URL
 * from a string resource plus the intent's id. LoadingData then fetches titles and ids off the UI
 * thread through getListData, and setListData turns them into list rows. The popup from
 * dotesClicked stores the picked position in PlayerConstants.SONG_NUMBER and the title and id in
 * static fields, and rebuilds searchurl for that one track. It then starts either LoadingSong,
 * which opens MusicPlayer, or GettingTrackUrl, which hands the file link to DownloadFileAsync.
 * searchurl, obj, titletext and songsids are shared by these steps, so each task reads whatever
 * the previous step left there.
 */
package com.wellavio.downloader.music.mp3.songs;

import android.Manifest;
import android.app.Dialog;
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
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wellavio.downloader.music.mp3.songs.Adapters.TracksAdapter;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicPlayer;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.UtilFunctions;
import com.wellavio.downloader.music.mp3.songs.Constants.Constants;
import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;
import com.wellavio.downloader.music.mp3.songs.JsonApi.JsonApi;
import com.wellavio.downloader.music.mp3.songs.JsonApi.ListModel;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class TracksListing extends AppCompatActivity implements Constants {
    /**
     * Request code matched in onRequestPermissionsResult; results arriving with any other code are
     * ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST = 100;
    /**
     * The download choice that waits for the storage permission, picked again once it is granted.
     */
    private PopupMenu.OnMenuItemClickListener pendingDownload;
    /**
     * Set together with pendingDownload, so the replayed click sees the same menu item the user
     * picked.
     */
    private MenuItem pendingDownloadItem;
    /**
     * Dialog id that onCreateDialog turns into the horizontal download progress dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    CircleImageView img_view;
    String type_jamedo_call;
    public String searchurl;
    TextView category_name;
    ImageView notrack_imge;
    String img;
    String image_name = null;
    String server = null;
    ListView list;
    TracksAdapter adapter;
    /**
     * Set to this activity in setListData and handed to TracksAdapter as its owner.
     */
    public TracksListing CustomListView = null;
    /**
     * titletext and songsids are parallel lists: index i in both describes the same track, and
     * dotesClicked reads both by the row position.
     */
    ArrayList<String> titletext = new ArrayList<String>();
    ArrayList<String> urlstext = new ArrayList<String>();
    ArrayList<String> songsids = new ArrayList<String>();
    ArrayList<String> artisttext = new ArrayList<String>();
    ArrayList<String> imgtext = new ArrayList<String>();
    ArrayList<String> cat_text = new ArrayList<String>();
    private ProgressDialog pDialog;
    private JsonApi obj;
    /**
     * Track count reported by the parser; the loops in getListData and setListData index the
     * parallel lists from 0 up to this value.
     */
    int main_count_limit;
    Intent incomingIntent;
    String final_url;
    String cat_name = null;
    /**
     * File link found by GettingTrackUrl; it is static, so it keeps the previous lookup's value
     * when a new lookup throws before assigning it.
     */
    static String songurl;
    private StartAppAd startAppAd = new StartAppAd(this);
    AdView mAdView;
    public String author_name;
    private ProgressDialog mProgressDialog;
    /**
     * title and songid are set from the picked row in dotesClicked and read later by LoadingSong
     * and DownloadFileAsync.
     */
    static String title;
    static int downloadStatus;
    static String songid;
    boolean isServiceRunning;
    static Context context;
    int height;
    TextView tv_songs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Initialises the StartApp SDK with the id from resources before startAppAd is used for
        // the interstitial after a download starts.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        // Records ad consent as granted, stamped with the current time.
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);

        setContentView(R.layout.tracksdisplay_xml);
        mAdView = findViewById(R.id.ad_view);
        // Create ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The "songid" extra is the album or artist id appended to the lookup URL, "type" picks
        // albums or artists, and "image" is drawn into the header and reused for every row.
        incomingIntent = getIntent();
        String albumId = incomingIntent.getStringExtra("songid");
        type_jamedo_call = incomingIntent.getStringExtra("type");
        cat_name = incomingIntent.getStringExtra("cat_name");
        image_name = incomingIntent.getStringExtra("image");
        server = incomingIntent.getStringExtra("server");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        notrack_imge = findViewById(R.id.notrack_imgview);
        category_name = findViewById(R.id.category_name);
        tv_songs = findViewById(R.id.tv_songs);
        img_view = findViewById(R.id.img_track);
        notrack_imge.setVisibility(View.INVISIBLE);
        Picasso.get()
                .load(image_name)
                .placeholder(R.drawable.music_icon)
                .error(R.drawable.music_icon)
                .into(img_view);

        // searchurl is only built when online and the source contains "server1"; for type "albums"
        // and id "123" it becomes the album resource URL followed by "123".
        if (isConnected()) {
            if (type_jamedo_call.equals("albums") && server.contains("server1")) {
                replcefunalbum();
                searchurl = searchurl + albumId;
                category_name.setText("Album: "+cat_name);
            }
            if (type_jamedo_call.equals("artists") && server.contains("server1")) {
                replcefunartist();
                searchurl = searchurl + albumId;
                category_name.setText("Artist: "+cat_name);
            }
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts StrictMode's checks for the calling thread, including network access
            // on that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


        }
        // Runs the fetch off the UI thread; setListData follows in onPostExecute.
        new LoadingData().execute();

    }

    public void setListData() {
        try {

            // The adapter is rebuilt on the shared PlayerConstants list, which getListData
            // cleared, so rows from an earlier screen are not shown.
            CustomListView = this;
            Resources res = getResources();
            list = findViewById(R.id.list);
            /**************** Create Custom Adapter *********/
            adapter = new TracksAdapter(CustomListView, PlayerConstants.CustomListViewValuesArr, res);
            list.setAdapter(adapter);
            while (obj.parsingComplete);
            main_count_limit = obj.getCountValue();
            // A count of zero swaps the list for the no-track image, but the total is still
            // written so the user sees "0".
            if (main_count_limit == 0) {   //getting count 0 is a unavailablity of songs/ Tracks
                notrack_imge.setVisibility(View.VISIBLE);
                list.setVisibility(View.INVISIBLE);
                tv_songs.setText("Total Songs:  "+main_count_limit);
            } else {
                notrack_imge.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);
                tv_songs.setText("Total Songs:  "+main_count_limit);
                // Rows are only built for the "server1" source; for any other source the count is
                // shown while the list stays empty.
                if (server.contains("server1")) {
                    for (int i = 0; i < main_count_limit; i++) {
                        final ListModel sched = new ListModel();
                        /******* Firstly take data in model object ******/
                        sched.setSongsid(songsids.get(i));
                        sched.setTitle(titletext.get(i));
                        // Each row gets the category name as its author and the header image,
                        // because the fetch stores only titles and ids.
                        sched.setAuthor(cat_name);
                        sched.setImage(image_name);
                        /******** Take Model Object in ArrayList **********/
                        PlayerConstants.CustomListViewValuesArr.add(sched);
                    }
                    // Needed because the adapter was attached before these rows were added.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Index or null errors, for example obj never having been created because the device
            // was offline, fall back to the no-track image.
            notrack_imge.setVisibility(View.VISIBLE);
            e.printStackTrace();
        } catch (NullPointerException e) {
            notrack_imge.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    public void onItemClick(int mPosition) {


    }

    ///////////////*********************************************************************************///////////////////////////////////////////
    ///////////////****************************All Tracks Data Loading ***********************///////////////////////////////////////////
    public void getListData() {
        // Runs on the LoadingData background thread and clears the shared row list first. Both
        // branches copy the first main_count_limit names and ids in the same order, keeping
        // titletext and songsids aligned.
        PlayerConstants.CustomListViewValuesArr.clear();
        if (server.contains("server1")) {

            titletext.clear();
            songsids.clear();
            // Kept in obj so setListData can read the same parser's count after this method
            // returns.
            obj = new JsonApi(searchurl);
            if (type_jamedo_call.equals("albums")) {
                obj.fetchAlbumSongsJSON();
                while (obj.parsingComplete) ;
                main_count_limit = obj.getCountValue();
                for (int i = 0; i < main_count_limit; i++) {
                    titletext.add(obj.get_names().get(i));
                    songsids.add(obj.get_SongsIds().get(i));
                }
            }
            if (type_jamedo_call.equals("artists")) {
                obj.fetchArtistSongsJSON();
                while (obj.parsingComplete) ;
                main_count_limit = obj.getCountValue();
                for (int i = 0; i < main_count_limit; i++) {
                    titletext.add(obj.get_names().get(i));
                    songsids.add(obj.get_SongsIds().get(i));
                }
            }

        }
    }

    /**
     * Resets searchurl to the jam_base_url resource with the literal fragment substituted; on an
     * exception searchurl keeps its earlier value.
     */
    private void replcefunJam() {
        try {
            searchurl = getResources().getString(R.string.jam_base_url);
            searchurl = searchurl.replace("mpi.miasm", "api.jamendo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


//////////////***************************** Dots Clicked in ListView *******************************************************


    public void dotesClicked(final int mPosition,ImageView dotes) {
        // The popup is anchored to the dots icon of the tapped row, and both choices act on that
        // row's position.
        PopupMenu popupMenu = new PopupMenu(this, dotes);
        popupMenu.getMenuInflater().inflate(R.menu.album_artist_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.download:
                        // Stored globally so LoadingSong and the replayed permission click can
                        // find the same row again.
                        PlayerConstants.SONG_NUMBER = mPosition;
                        if(server.contains("server1")){
                            try{
                            title = titletext.get(PlayerConstants.SONG_NUMBER);
                            songid = songsids.get(PlayerConstants.SONG_NUMBER);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Without the permission the URL lookup waits for the user's answer.
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
                                    // The listener and item are saved so
                                    // onRequestPermissionsResult can call onMenuItemClick again
                                    // and rerun this branch once access is granted; the break
                                    // skips the lookup for now.
                                    pendingDownload = this;
                                    pendingDownloadItem = item;
                                    break;
                                }

                            }


                            if (isConnected()) {
                                // Overwrites the album or artist URL with the track detail URL
                                // plus this track's id; for id "77" searchurl becomes the detail
                                // resource URL followed by "77".
                                replcefuntrack();
                                searchurl = searchurl + songid;
                                // The thread pool lets the lookup run without waiting behind other
                                // tasks on the default serial executor.
                                new GettingTrackUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                                toast.show();
                            }}catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.play:
                        PlayerConstants.SONG_NUMBER = mPosition;
                        if(server.contains("server1")){
                        songid = songsids.get(PlayerConstants.SONG_NUMBER);
                        title = titletext.get(PlayerConstants.SONG_NUMBER);
                        if (isConnected()) {
                            // Both branches build the same URL; only the executor differs, with
                            // the thread pool on Honeycomb and later and the default execute
                            // before it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                replcefuntrack();
                                searchurl = searchurl + songid;
                                new LoadingSong().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                replcefuntrack();
                                searchurl = searchurl + songid;
                                new LoadingSong().execute();
                            }
                        } else {
                            Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                            toast.show();
                        }}
                        break;
                }

                return true;

            }
        });


        popupMenu.show();
    }

    /**
     * Builds the non-cancelable horizontal progress dialog for DIALOG_DOWNLOAD_PROGRESS; any other
     * id yields null, so no dialog is created.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading Song Please Be Patience....Downloading Depend on your Internet Speed ");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
        case MY_PERMISSIONS_REQUEST: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                // Only the first result is checked, since exactly one permission was requested.
                int st = grantResults[0];
                if (st == PackageManager.PERMISSION_GRANTED) {
                    // Replays the stored menu click, so the download continues with the title and
                    // id already saved; on denial nothing happens.
                    pendingDownload.onMenuItemClick(pendingDownloadItem);
                }

            }
        }
    }
}

    /**
     * Album lookup base; onCreate appends the album id to the result.
     */
    private void replcefunalbum() {
        try {
            searchurl = getResources().getString(R.string.xia_album);
            searchurl = searchurl.replace("mpi.miasm", "api.xiami");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Track detail lookup base; dotesClicked appends the song id before either task starts.
     */
    private void replcefuntrack() {
        try {
            searchurl = getResources().getString(R.string.xia_songdetail);
            searchurl = searchurl.replace("mpi.miasm", "api.xiami");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Artist lookup base; onCreate appends the artist id to the result.
     */
    private void replcefunartist() {
        try {
            searchurl = getResources().getString(R.string.xia_artist);
            searchurl = searchurl.replace("mpi.miasm", "api.xiami");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when no network is active, which counts as offline
        // here.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing slide animation as the activity leaves.
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

    private void dismissProgressDialog() {
        // Guarded so it can be called from every task's onPostExecute and from onDestroy whether
        // or not the dialog is showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the loading dialog does not outlive the
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }


    /**
     * Fetches the listing in the background and fills the list afterwards; it always returns null
     * and onPostExecute ignores the result.
     */
    class LoadingData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (isConnected()) {
                    getListData();

                } else {
                    // Toasts are shown from the UI thread, so the offline message is posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // setListData runs even after an offline or failed fetch; its catch blocks then show
            // the no-track image.
            setListData();
            dismissProgressDialog();
        }
    }

    /**
     * Looks up the file link for the track URL in searchurl, then starts the download and shows an
     * interstitial ad.
     */
    class GettingTrackUrl extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                    // Any exception here is swallowed, so the result shows up only through
                    // songurl.
                    obj = new JsonApi(searchurl);
                    obj.fetchTrack();
                    while (obj.parsingComplete) ;
                    songurl = obj.file_link;

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            dismissProgressDialog();
            try {
            if (songurl.isEmpty() || songurl == null) {
                Toast.makeText(TracksListing.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
            } else {
                // The download task receives the link as its only argument, and the interstitial
                // is shown as the download starts.
                new DownloadFileAsync().execute(songurl);
                startAppAd.showAd();
            }}catch (NullPointerException e){
                e.printStackTrace();
            }


        }
    }

    /**
     * Fetches the stream link, image and author for the picked track, stops a running MusicService
     * so earlier playback ends, then opens MusicPlayer.
     */
    class LoadingSong extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                obj = new JsonApi(searchurl);

                    obj.fetchTrack();
                    while (obj.parsingComplete) ;
                    final_url = obj.file_link;
                    img = obj.song_image;
                    author_name = obj.author_name;
                    // The id is taken again from songsids at the stored position, so it matches
                    // the row the popup used.
                    songid = songsids.get(PlayerConstants.SONG_NUMBER);

                    isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(), getApplicationContext());
                    if (isServiceRunning) {
                        Intent intent1 = new Intent(getApplicationContext(), MusicService.class);
                        stopService(intent1);
                    }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the device went offline during the lookup, no player is started.
            dismissProgressDialog();
            if (isConnected()) {
                if (final_url == null || final_url.isEmpty()) {
                    Toast.makeText(TracksListing.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(TracksListing.this, MusicPlayer.class);
                    // MusicPlayer receives the link, title, image, author and id as extras, and
                    // the "url" extra is always the fixed literal.
                    i.putExtra("song", final_url);
                    i.putExtra("name", title);
                    i.putExtra("image", img);
                    i.putExtra("url", "jamendo");
                    i.putExtra("author", author_name);
                    i.putExtra("song_id", songid);
                    startActivity(i);
                    overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                }
            }

        }
    }

    /**
     * Queues the file with the system DownloadManager, so the transfer itself runs in the system
     * download service and onPostExecute fires once the request is queued.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(TracksListing.this,"Downloading:  "+title,Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Building a URL first checks the link's format; a malformed link throws an
                // IOException subclass, which is caught below.
                Uri Download_Uri = Uri.parse(new URL(aurl[0]).toString());

                // DOWNLOAD_DIRECTORY comes from the Constants interface; mkdirs creates any
                // missing folders and leaves an existing one as it is.
                File direct = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIRECTORY);


                direct.mkdirs();

                // For the title "AC/DC Live" the target is the download folder followed by "/AC_DC
                // Live.mp3".
                String strpath = direct + "/" + toFileName(title) + ".mp3";
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                request.setTitle(title + ".mp3");
                request.setDescription(getResources().getString(R.string.app_name));
                request.setDestinationUri(Uri.fromFile(new File(strpath)));

                request.setVisibleInDownloadsUi(true);
                // VISIBILITY_VISIBLE shows the notification while the download runs.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // The shared downloadStatus is reset once the request is queued, or once the attempt
            // fails.
            downloadStatus = 0;
        }

        /**
         * String.valueOf turns a null title into "null", and both slash kinds become underscores
         * so the title cannot add path levels; "a\b/c" becomes "a_b_c".
         */
        private String toFileName(String name) {
            return String.valueOf(name).replace('/', '_').replace('\\', '_');
        }
    }
}
