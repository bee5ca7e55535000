package com.wellavio.downloader.music.mp3.songs.Suggestions;

/**
 * One suggestion text, as JsonParse reads it.
 */
public class SuggestGetSet {

    private String name;

    public SuggestGetSet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
