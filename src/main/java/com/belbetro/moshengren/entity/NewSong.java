package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One local audio file, filled field by field from the MediaStore by LocalMusicLoader.
 */
public class NewSong implements Serializable {
    public String song;// 歌名
    public String singer;// 歌手
    public String path;// 文件路径
    public int duration;// 时长
    public long size;// 文件大小
}
