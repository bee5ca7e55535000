/*
 * Checks that a fetch whose answer can't be read leaves the track count at zero.
 */
package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;

import com.wellavio.downloader.music.mp3.songs.JsonApi.JsonApi;

import org.junit.Test;

import stubserver.ReplacementServer;

public class JsonApiTest {

    @Test
    public void aFailedFetchEndsWithNoTracks() throws Exception {
        ReplacementServer.start();
        JsonApi list = new JsonApi("http://api.xiami.com/api/no/such/list?id=");
        // parsingComplete turns false in fetch's finally block, so the busy loop below ends even
        // when the fetch fails.
        list.fetchJSON();
        while (list.parsingComplete) ;
        assertEquals(0, list.getCountValue());
    }
}
