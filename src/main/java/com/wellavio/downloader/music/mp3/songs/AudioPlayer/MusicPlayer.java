/*
 * Shows the player screen for one song and starts its playback in the background. onCreate copies
 * the song's stream, title, cover, url, author and id from the launching intent into static
 * fields, binds the views, and runs LoadingSong, which starts MusicService if it is not already
 * running. The views and song fields are static so that static methods such as changeUI, updateUI
 * and mUpdateTimeTask can refresh the screen without an instance. The seek bar callbacks pause the
 * 100 ms progress loop while the user drags, seek MusicService.mp, then restart the loop. The
 * download button asks for storage permission when needed and queues the file with
 * DownloadManager; pressing back stops the service.
 */
package com.wellavio.downloader.music.mp3.songs.AudioPlayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.downloader.music.mp3.songs.Constants.Constants;
import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;
import com.wellavio.downloader.music.mp3.songs.R;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.net.URL;

@SuppressLint("NewApi")
public class MusicPlayer extends Activity implements OnSeekBarChangeListener {
	public static TextView textNowPlaying;
	/**
	 * Stream source from the intent's "song" extra; it is both the value handed to MusicService
	 * and the address DownloadFileAsync downloads.
	 */
	public static String playsting;
	public static String song_name;
	public static String imgname;
	public static String author_name;
	public static String song_id;
	static ImageButton btnPause;
	static ImageButton btnPlay;
	boolean isServiceRunning;
	public static SeekBar progressBar;
	public static TextView textBufferDuration, textDuration;
	public static TextView authot_textView;
	/**
	 * Replaced in init by the intent's "url" extra; a value containing "local" hides the download
	 * button in getViews.
	 */
	public static String songurl = "nourl";
	private ProgressDialog mProgressDialog;
	public static ImageView songCover_big;
	public static ImageView songcover_small;
	Intent incomingintent;
	private static final int MY_PERMISSIONS_REQUEST = 100;
	/**
	 * Set in onCreate before init so static code can reach this activity.
	 */
	public static Context context;
	public static ProgressDialog pDialog;
	ImageView download_btn;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Reset to 0 when a download task finishes queuing.
	 */
	static int downloadFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
		StartAppAd.disableSplash();
		StartAppSDK.setUserConsent(this,"pas",System.currentTimeMillis(),true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.audio_player);
		StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
		StartAppAd.disableSplash();
		// Assigned before init so the static fields and views are in place before any static
		// refresh runs.
		context=this;
		init();
	}

	/**
	 * Reads the intent extras first because getViews and setListeners both depend on them. A
	 * missing extra that surfaces as a NullPointerException in setListeners ends setup early,
	 * before the loading task and button listeners are attached.
	 */
	private void init() {
		try {
			pDialog = new ProgressDialog(MusicPlayer.this);
			pDialog.setMessage("Loading...");
			incomingintent = getIntent();
			playsting = incomingintent.getStringExtra("song");
			song_name = incomingintent.getStringExtra("name");
			imgname = incomingintent.getStringExtra("image");
			songurl = incomingintent.getStringExtra("url");
			author_name = incomingintent.getStringExtra("author");
			song_id = incomingintent.getStringExtra("song_id");
			getViews();
			setListeners();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void setListeners() {

		// Without this listener, dragging the bar would never pause the update loop or seek the
		// player.
		progressBar.setOnSeekBarChangeListener(this); // Important

		textNowPlaying.setText(song_name);
		authot_textView.setText(author_name);
		String des = "CC Licence:"+getResources().getString(R.string.ccurl);
		SpannableString content = new SpannableString(des);
		// 11 is the length of "CC Licence:", so the underline covers only the text that follows
		// the label.
		int start = 11;
		int end = content.length();
		content.setSpan(new UnderlineSpan(), start,end, 0);

		// Cover names containing "noimagefound" or "no_cover" get the bundled music_play drawable;
		// anything else is loaded by Picasso, which falls back to the same drawable on error.
		if (imgname.contains("noimagefound") || imgname.contains("no_cover")) {

			Picasso.get().
					load(R.drawable.music_play)
					.placeholder(R.drawable.music_play)
					.error(R.drawable.music_play)
					.into(songCover_big);
		} else {
			Picasso.get().
					load(imgname)
					.placeholder(R.drawable.music_play)
					.error(R.drawable.music_play)
					.into(songCover_big);
		}
		if (imgname.contains("noimagefound") || imgname.contains("no_cover")) {
			Picasso.get().
					load(R.drawable.music_play)
					.placeholder(R.drawable.music_play)
					.error(R.drawable.music_play)
					.into(songcover_small);
		} else {
			Picasso.get().
					load(imgname)
					.placeholder(R.drawable.music_play)
					.error(R.drawable.music_play)
					.into(songcover_small);
		}
		// Starts playback setup off the UI thread; the loading dialog stays up until its
		// onPostExecute.
		new LoadingSong().execute();

		btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Controls.pauseControl(getApplicationContext());
			}
		});

		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Controls.playControl(getApplicationContext());
			}
		});

		download_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the storage permission the download waits for the user's answer;
				// onRequestPermissionsResult taps this button again once it is granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								MY_PERMISSIONS_REQUEST);
						return;
			}
				// The ad is shown only when a network is available and just before the download
				// task starts.
				if (isConnected()) {
					startAppAd.showAd();
					new DownloadFileAsync().execute(playsting);
				} else {
					Toast alert_toast = Toast.makeText(MusicPlayer.this, getResources().getString(R.string.internet),
							Toast.LENGTH_LONG);
					alert_toast.setGravity(Gravity.CENTER, 0, 0);
					alert_toast.show();
				}
			}
		});
	}

	/**
	 * Static entry point that refreshes the title and covers, then the play and pause buttons,
	 * using the shared static views.
	 */
	public static void changeUI() {
		updateUI();
		changeButton();
	}

	private void getViews() {
		try {
			download_btn = findViewById(R.id.download_btn);
			btnPause = findViewById(R.id.btnPause);
			songCover_big = findViewById(R.id.img);
			songcover_small = findViewById(R.id.songs_cover_one);
			btnPlay = findViewById(R.id.btnPlay);
			textNowPlaying = findViewById(R.id.textNowPlaying);
			authot_textView = findViewById(R.id.songs_artist_name);
			progressBar = findViewById(R.id.progressBar);
			textBufferDuration = findViewById(R.id.textBufferDuration);
			textDuration = findViewById(R.id.textDuration);

			// If the url extra is missing, songurl is null here and the check throws, which is
			// caught below, so the button keeps its layout visibility.
			if (songurl.equals("local") || songurl.contains("local")) {
				download_btn.setVisibility(View.INVISIBLE);
			} else {
				download_btn.setVisibility(View.VISIBLE);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST:
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Re-runs the download click handler now that permission is granted; if it is
					// denied, nothing happens.
					download_btn.performClick();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The title and covers are refreshed only while MusicService runs, but the buttons
			// always follow SONG_PAUSED.
			isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(),
					getApplicationContext());
			if (isServiceRunning) {
				updateUI();
			}
			changeButton();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps exactly one of the two buttons visible: play while paused, pause while playing.
	 */
	public static void changeButton() {
		if (PlayerConstants.SONG_PAUSED) {
			btnPause.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
		} else {
			btnPause.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);

		}

	}

	private static void updateUI() {
		try {
			// The title comes from the shared song list at SONG_NUMBER, while the author stays the
			// value taken from the intent.
			String name = PlayerConstants.CustomListViewValuesArr
					.get(PlayerConstants.SONG_NUMBER).getTitle();
			textNowPlaying.setText(name);
			authot_textView.setText(author_name);

			if(imgname.contains("noimagefound")||imgname.contains("no_cover"))
			{
				Picasso.get().
						load(R.drawable.music_play)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songCover_big);
			}
			else
			{
				Picasso.get().
						load(imgname)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songCover_big);
			}
			if(imgname.contains("noimagefound")||imgname.contains("no_cover"))
			{
				Picasso.get().
						load(R.drawable.music_play)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songcover_small);
			}
			else
			{
				Picasso.get().
						load(imgname)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songcover_small);
			}
			} catch (Exception e) {
			e.printStackTrace();
		}

		// Separate try, so this block still runs if the first one fails. It replaces imgname with
		// the current list entry's image, then reloads both covers from that new value.
		try {
			imgname = PlayerConstants.CustomListViewValuesArr
					.get(PlayerConstants.SONG_NUMBER).getImage();
			if(imgname.contains("noimagefound")||imgname.contains("no_cover"))
			{
				Picasso.get().
						load(R.drawable.music_play)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songCover_big);
			}
			else
			{
				Picasso.get().
						load(imgname)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songCover_big);
			}
			if(imgname.contains("noimagefound")||imgname.contains("no_cover"))
			{
				Picasso.get().
						load(R.drawable.music_play)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songcover_small);
			}
			else
			{
				Picasso.get().
						load(imgname)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songcover_small);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 Toast.makeText(MusicPlayer.this, "Downloading " + song_name, Toast.LENGTH_LONG).show();

		}

		@Override
		protected String doInBackground(String... file) {
			try {
				// Building a URL first rejects a malformed address with MalformedURLException, an
				// IOException caught below, so nothing is queued.
				Uri uri = Uri.parse(new URL(file[0]).toString());
				File direct = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIRECTORY);
				direct.mkdirs();
				// The file goes to external storage under DOWNLOAD_DIRECTORY. For example, the
				// name "AC/DC Live" becomes ".../AC_DC Live.mp3".
				String localPath = direct +  "/" + toFileName(song_name) + ".mp3";
				DownloadManager.Request r = new DownloadManager.Request(uri);
				r.setTitle(song_name + ".mp3");

				r.setDescription(getResources().getString(R.string.app_name));
				r.setDestinationUri(Uri.fromFile(new File(localPath)));
				r.setVisibleInDownloadsUi(true);
				r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				// The task ends once the request is queued; DownloadManager performs the transfer
				// and shows its own notification.
				dm.enqueue(r);

			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			downloadFlag = 0;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		try {
			// Stops the periodic refresh so it does not move the thumb while the user is dragging
			// it.
			PlayerConstants.PROGRESSBAR_HANDLER
					.removeCallbacks(mUpdateTimeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			PlayerConstants.PROGRESSBAR_HANDLER
					.removeCallbacks(mUpdateTimeTask);

			int totalDuration = MusicService.mp.getDuration();
			// Turns the bar's progress and the track length into a position for seekTo.
			int currentPosition = Controls.progressToTimer(
					seekBar.getProgress(), totalDuration);

			// forward or backward to certain seconds
			MusicService.mp.seekTo(currentPosition);
			// update timer progress again
			updateProgressBar();
			// Posts a message to the progress handler with what set to 0 and the new position as
			// its object.
			PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(PlayerConstants.PROGRESSBAR_HANDLER.obtainMessage(0, currentPosition));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void updateProgressBar() {
		try {
			// The first run is 100 ms later; after that the task keeps re-posting itself.
			PlayerConstants.PROGRESSBAR_HANDLER.postDelayed (mUpdateTimeTask,100);
		} catch (Exception e) {
		}
	}

	/**
	 * Updates the time labels and the seek bar, re-posting itself every 100 ms.
	 * */
	static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				long totalDuration = MusicService.mp.getDuration();
				long currentDuration = MusicService.mp.getCurrentPosition();

				textDuration.setText(Controls.milliSecondsToTimer(totalDuration));
				textBufferDuration.setText(Controls.milliSecondsToTimer(currentDuration));
				int progress = Controls.getProgressPercentage(currentDuration,
						totalDuration);

				progressBar.setProgress(progress);
				// The re-post is inside the try, so an exception, such as MusicService.mp being
				// null, stops the loop until updateProgressBar is called again.
				PlayerConstants.PROGRESSBAR_HANDLER.postDelayed (this, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	class LoadingSong extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				// Clears the paused flag before the service check so the buttons show the playing
				// state.
				PlayerConstants.SONG_PAUSED = false;
				isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(),
						getApplicationContext());
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean args) {

			dismissProgressDialog();
			// Starts the service only if none is running, passing the stream in "song" and the
			// title in "songname".
			if (!isServiceRunning) {
				Intent i = new Intent(getApplicationContext(), MusicService.class);
				i.putExtra("song", playsting);
				i.putExtra("songname", song_name);
				startService(i);
			}

			if (imgname.contains("noimagefound")||imgname.contains("no_cover")){
				Picasso.get().
						load(R.drawable.music_play)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songCover_big);
			} else {
				Picasso.get().
						load(imgname)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songCover_big);
			}
			if (imgname.contains("noimagefound")||imgname.contains("no_cover")){
				Picasso.get().
						load(R.drawable.music_play)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songcover_small);
			} else {
				Picasso.get().
						load(imgname)
						.placeholder(R.drawable.music_play)
						.error(R.drawable.music_play)
						.into(songcover_small);
			}


		}
	}

	/**
	 * String.valueOf turns a null name into "null". Both slash kinds become underscores so the
	 * title cannot add directory levels to the download path.
	 */
	private static String toFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	private void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

    @Override
	public void onBackPressed() {
		StartAppAd.onBackPressed(this);
		isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(),
				getApplicationContext());
        if (isServiceRunning) {
			// Leaving the screen with back also ends playback, because the service is stopped
			// here.
			stopService(new Intent(getApplicationContext(), MusicService.class));
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.finish_left_to_right,R.anim.finish_right_to_left);
	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog if it is still showing when the activity is destroyed.
		dismissProgressDialog();
		super.onDestroy();
	}
}
