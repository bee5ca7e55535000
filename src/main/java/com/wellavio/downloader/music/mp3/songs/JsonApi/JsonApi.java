package com.wellavio.downloader.music.mp3.songs.JsonApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads one service answer on a thread of its own. A track list is kept in parallel lists, so
 * index i of each belongs to the same track; one song's lookup fills file_link, song_image and
 * author_name. parsingComplete stays true until the fetch has ended, failed or not, and a failed
 * fetch leaves a count of 0 and an empty file_link.
 */
public class JsonApi {

    public volatile boolean parsingComplete = true;
    public String file_link = "";
    public String song_image = "";
    public String author_name = "";
    private String urlString;
    private int count;
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> songsIds = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> artistNames = new ArrayList<>();
    private ArrayList<String> artistIds = new ArrayList<>();
    private ArrayList<String> albumIds = new ArrayList<>();
    private ArrayList<String> albumNames = new ArrayList<>();

    public JsonApi(String url) {
        urlString = url;
    }

    // server1: a search, an album's and an artist's tracks all answer {"songs": [...]}
    public void fetchJSON() {
        fetch(json -> readTracks(json.getJSONArray("songs"), "id", "title", "artist", "cover"));
    }

    public void fetchAlbumSongsJSON() {
        fetchJSON();
    }

    public void fetchArtistSongsJSON() {
        fetchJSON();
    }

    // server1: one song's detail, {"song": {...}}, empty for an unknown song
    public void fetchTrack() {
        fetch(json -> {
            JSONObject song = json.getJSONObject("song");
            file_link = song.optString("file");
            song_image = song.optString("cover");
            author_name = song.optString("artist");
        });
    }

    // server3
    public void fetchChiaTracks() {
        fetch(json -> readTracks(json.getJSONArray("data"), "id", "name", "singer", "thumbnail"));
    }

    public void fetchChiaTrack() {
        fetch(json -> file_link = json.getJSONObject("data").optString("file_url"));
    }

    // server4
    public void fetchNachJSON() {
        fetch(json -> readTracks(json.getJSONObject("result").getJSONArray("songs"),
                "songId", "songName", "artistName", "thumbnail"));
    }

    public void fetchNachTrack() {
        fetch(json -> file_link = json.getJSONObject("result").optString("streamUrl"));
    }

    // server5: a song's id is its audio link
    public void fetchMguiJSON() {
        fetch(json -> readTracks(json.getJSONObject("response").getJSONArray("docs"), "id", "title", "artist", "image"));
    }

    public int getCountValue() {
        return count;
    }

    public ArrayList<String> get_names() {
        return names;
    }

    public ArrayList<String> get_SongsIds() {
        return songsIds;
    }

    public ArrayList<String> Listurls() {
        return urls;
    }

    public ArrayList<String> get_images() {
        return images;
    }

    public ArrayList<String> get_artistNames() {
        return artistNames;
    }

    public ArrayList<String> get_ArtistIds() {
        return artistIds;
    }

    public ArrayList<String> get_Albumids() {
        return albumIds;
    }

    public ArrayList<String> get_AlbumNames() {
        return albumNames;
    }

    private interface Reader {
        void read(JSONObject json) throws JSONException;
    }

    /**
     * The keys name where each service keeps a track's id, title, artist and cover; the audio
     * link, artist id, album id and album name only come from server1.
     */
    private void readTracks(JSONArray songs, String id, String name, String artist, String image)
            throws JSONException {
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            songsIds.add(song.optString(id));
            names.add(song.optString(name));
            artistNames.add(song.optString(artist));
            images.add(song.optString(image));
            urls.add(song.optString("file"));
            artistIds.add(song.optString("artist_id"));
            albumIds.add(song.optString("album_id"));
            albumNames.add(song.optString("album"));
        }
        count = songs.length();
    }

    private void fetch(final Reader reader) {
        new Thread(() -> {
            try {
                reader.read(new JSONObject(download()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                parsingComplete = false;
            }
        }).start();
    }

    private String download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        StringBuilder text = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                text.append(line);
            }
        } finally {
            connection.disconnect();
        }
        return text.toString();
    }
}
