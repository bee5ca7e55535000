/*
 * Holds one search-result track as plain strings: title, author, description, image, URL, song
 * ids, artist and album ids, and album name. Each setter stores its argument unchanged and the
 * paired getter returns it, so a caller must fill the fields it later reads.
 */
package com.wellavio.downloader.music.mp3.songs.JsonApi;

public class ListModelSearchTracks {


    /**
     * Url and description start as "", so their getters return null only if null is set
     * explicitly; every other field is null until its setter runs.
     */
    private String Url = "";
    private String Image;
    private String description = "";
    private String title;
    private String author;
    private String songsids;
    private String artistid;
    private String albumid;
    private String albumname;






    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSongsids(String songsids) {
        this.songsids = songsids;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }
    public void setImage(String image) {
        Image = image;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        Url = url;
    }


    public String getTitle() {
        return title;
    }
    public String getDescrition() {
        return description;
    }
    public String getAuthor() {
        return author;
    }
    public String getSongsids() {
        return songsids;
    }

    public String getArtistid() {
        return  artistid;
    }
    public String getAlbumname() {
        return  albumname;
    }
    public String getAlbumid() {
        return  albumid;
    }
    public String getImage() {
        return Image;
    }
    public String getUrl() {
        return Url;
    }
}
