package com.wellavio.downloader.music.mp3.songs.Constants;

import java.util.Random;

public interface Constants {

    String DOWNLOAD_DIRECTORY = "Mp3 Music Tracks Downloader";
    public static final String[] YOUTUNES_CLIENT_ID={"YOUR_CLIENT_ID_1","YOUR_CLIENT_ID_2","YOUR_CLIENT_ID_3","YOUR_CLIENT_ID_4","YOUR_CLIENT_ID_5","YOUR_CLIENT_ID_6"};

    static Random rn = new Random();
    /**
     * Interface fields are static and final, so this index is drawn once per class load and stays
     * fixed.
     */
    int clientIdIndex =  rn.nextInt(YOUTUNES_CLIENT_ID.length);
    // one of the client ids, chosen at random when the interface is loaded
    String CLIENT_ID = YOUTUNES_CLIENT_ID[clientIdIndex];

}
