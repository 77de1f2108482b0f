/*
 * Reads audio entries from the MediaStore external volume into Song objects and formats
 * millisecond durations as minutes and seconds. getMusicData keeps only files larger than 800000
 * bytes and, when the display name contains a dash, takes singer and title from that name instead
 * of the ARTIST column. A missing storage permission surfaces as a SecurityException, which ends
 * the scan and returns what was gathered.
 */
package com.fendalin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fendalin.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class ScanMusicUtils {
    public static List<Song> getMusicData(Context context) {
        List<Song> songList = new ArrayList<Song>();
        try {
            ContentResolver resolver = context.getContentResolver();
            // The fifth argument is the sort order, so rows are ordered by the IS_MUSIC column
            // rather than filtered by it.
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Song song = new Song();

                    song.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    if (song.size > 800000L) {//大于800000字节的歌曲
                        if(!TextUtils.isEmpty(song.song) && song.song.contains("-")){
                            // "Artist - Title.mp3" gives singer "Artist " and song " Title.mp3":
                            // spaces and the extension are kept, and any text after a second dash
                            // is dropped.
                            String[] split = song.song.split("-");
                            song.singer = split[0];
                            song.song = split[1];
                        }


                        songList.add(song);
                    }
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return songList;

    }

    public static String formatTime(int duration) {
        // 125000 ms becomes 125 s and "2:05"; minutes are not capped at 60, so 3725000 ms gives
        // "62:05".
        duration = duration / 1000;
        if (duration % 60 < 10) {
            return duration / 60 + ":0" + duration % 60;
        }
        return duration / 60 + ":" + duration % 60;
    }
}
