/*
 * Reads external audio entries from MediaStore and turns each row into a NewSong. Files larger
 * than 800,000 bytes are kept, and names containing a hyphen are split into singer and song.
 */
package com.belbetro.moshengren.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belbetro.moshengren.entity.NewSong;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicLoader {

    /**
     * 将毫秒转换为 m:ss 格式
     */
    public static String formatSongDuration(int milliseconds) {
        // Truncates to whole seconds. For example, 125400 ms → 125 s → "2:05".
        int totalSeconds = milliseconds / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return seconds < 10 ? minutes + ":0" + seconds : minutes + ":" + seconds;
    }

    /**
     * 获取本地音频文件列表
     */
    public static List<NewSong> loadLocalSongs(Context context) {
        List<NewSong> result = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Passed as the sort order, so IS_MUSIC orders the rows and does not filter them.
        String sortOrder = MediaStore.Audio.Media.IS_MUSIC;

        // A null cursor returns an empty list.
        Cursor cursor = resolver.query(uri, null, null, null, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NewSong music = new NewSong();
                music.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                music.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                music.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                music.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                // Keeps only files larger than 800,000 bytes.
                if (music.size > 1000 * 800) {
                    if (music.song.contains("-")) {
                        // Only the first two pieces are used. "Artist-Title.mp3" gives singer
                        // "Artist" and song "Title.mp3", so the extension stays. A name whose only
                        // hyphen is at the end splits into one piece, and reading index 1 throws.
                        String[] artistAndSong = music.song.split("-");
                        music.singer = artistAndSong[0];
                        music.song = artistAndSong[1];
                    }
                    result.add(music);
                }
            }
            cursor.close();
        }
        return result;
    }
}
