package com.zaltatro.dorvatia.core.modul.photo.entity;

/**
 * One album of the phone's pictures: its name (the key its photos are listed under), the path of
 * the picture that stands for it and how many pictures it holds.
 */
public class PhotoAlbumEntity {
    public String albumName;
    public String coverPath;
    public int photoCount;
}
