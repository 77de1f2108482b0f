/*
 * Describes one local audio file with public fields; only the title and the path have getters, so
 * the other fields are read directly.
 */
package com.fendalin.bean;

/**
 * 本地音乐的一首歌（ScanMusicUtils 填写）。
 */
public class Song {
    public String song;
    public String singer;
    public String path;
    public int duration;
    public long size;

    public String getSong() {
        return song;
    }

    public String getPath() {
        return path;
    }
}
