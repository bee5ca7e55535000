/*
 * Holds the strings for one list entry: title, author, description, image, URL and song, artist
 * and album ids. Setters fill the fields and the matching getters return them as stored, with no
 * checks or copies. Url and description start empty, so their getters return "" rather than null
 * when never set; the other fields stay null until set.
 */
package com.wellavio.downloader.music.mp3.songs.JsonApi;

public class ListModel {

    private String Image;
    private String Url = "";
    private String description = "";
    private String title;
    private String author;
    private String songsid;
    private String artistid;
    private String albumid;


    public void setTitle(String title) {
        this.title = title;
    }
    public void setSongsid(String songsid) {
        this.songsid = songsid;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }
    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setUrl(String url) {
        Url = url;
    }


    public String getTitle() {
        return title;
    }
    /**
     * Returns the description field, or "" if it was never set.
     */
    public String getDescrition() {
      return description;
    }
    public String getAuthor() {
        return author;
    }
    public String getSongsid() {
        return songsid;
    }

    public String getArtistid() {
        return  artistid;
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
