package com.ic.atnews;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video or video ad row of the admin lists. Each field maps to the JSON key of the same name;
 * popup ads fill id_iklan_popup, durasi, masa_tunggu and status_video as well.
 */
public class Video implements Serializable {
    /**
     * Gson leaves an int field 0 when its key is absent, and a String field null. Serializable
     * lets a row travel in an Intent extra.
     */
    @SerializedName("id_video")
    public int id_video;
    @SerializedName("id_iklan_popup")
    public int id_iklan_popup;
    @SerializedName("judul_video")
    public String judul_video;
    @SerializedName("video_kategori")
    public String video_kategori;
    @SerializedName("gambar_video")
    public String gambar_video;
    @SerializedName("link_video")
    public String link_video;
    @SerializedName("durasi")
    public String durasi;
    @SerializedName("masa_tunggu")
    public String masa_tunggu;
    @SerializedName("status_video")
    public String status_video;
}
