package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.squareup.picasso.PicassoProvider;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicPlayer;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;
import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * What the tests share: the replacement server, the host's part (Picasso's provider, a media
 * player that plays any source, the device's list of running services), the storage permission
 * that the user grants, and the user's steps.
 */
abstract class AppTestBase {

    static final int TRACK_MS = 180000;
    Application app;

    @Before
    public void startHost() throws Exception {
        ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // As at a fresh start, no listing has filled its rows yet.
        PlayerConstants.CustomListViewValuesArr.clear();
    }

    void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static boolean loadingDialogShows() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Runs the main looper, with time passing, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    <T extends Activity> T open(Class<T> screen, String server) {
        return open(screen, new Intent(app, screen).putExtra("server", server));
    }

    /** The screen that the given one started, opened with the intent that it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Types the keywords into a search screen, taps search and waits for the list. */
    static ListView search(Activity screen, String keywords) throws InterruptedException {
        ((AutoCompleteTextView) screen.findViewById(R.id.autoComplete)).setText(keywords, false);
        screen.findViewById(R.id.search).performClick();
        ListView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Opens a row's menu with its dots and picks an item. */
    static void rowMenu(ListView list, int position, int item) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Lists the tracks of the first search result's artist or album. */
    TracksListing openListing(String keywords, int menuItem) throws InterruptedException {
        SearchTracks search = open(SearchTracks.class, "server1");
        rowMenu(search(search, keywords), 0, menuItem);
        TracksListing listing = next(search, TracksListing.class);
        ListView list = listing.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return listing;
    }

    /**
     * Opens the player that the screen started, and the service that the player started, which
     * the device then reports as running.
     */
    MusicPlayer play(Activity from) throws InterruptedException {
        MusicPlayer player = next(from, MusicPlayer.class);
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        waitUntil(() -> MusicService.mp.isPlaying());
        return player;
    }

    /**
     * Taps a download while storage is not yet allowed: nothing starts until the user allows it
     * when asked, and then the download is queued.
     */
    String[] downloadOnceAllowed(Activity screen, Runnable tap) throws InterruptedException {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int toasts = ShadowToast.shownToastCount();
        tap.run();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(loadingDialogShows());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return queuedDownload();
    }

    /** The single download that was queued: its URL and the path of its file. */
    String[] queuedDownload() throws InterruptedException {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitUntil(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        return new String[]{shadowOf(request).getUri().toString(), shadowOf(request).getDestination().getPath()};
    }
}
