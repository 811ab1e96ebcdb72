/*
 * A file entry with music metadata (album id, title, performer, length and album art), each behind
 * a getter and a setter. BaseFileInfo.create builds it for code 5.
 */
package com.privorix.sdclip.bean;

/**
 * Music entry; file type code 5.
 */
public class MusicFileInfo extends BaseFileInfo {
    private int albumId;
    private String musicName;
    private String musicSinger;
    private int during;
    private String alburtArt;

    /**
     * Always 5, whatever setFileType stored, so an entry made directly with new still reports
     * music.
     */
    @Override
    public int getFileType() {
        return 5;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicSinger() {
        return musicSinger;
    }

    public void setMusicSinger(String musicSinger) {
        this.musicSinger = musicSinger;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public String getAlburtArt() {
        return alburtArt;
    }

    public void setAlburtArt(String alburtArt) {
        this.alburtArt = alburtArt;
    }
}
