/*
 * Holds one record decoded from the server's JSON: a news item, a video, a poll, a payment or an
 * uploader. Each public field takes its value from the JSON key named in its @SerializedName. A
 * record fills only the fields its endpoint sends, and the others keep their defaults. views is
 * kept as text, so any code that counts with it has to parse it first.
 */
package com.ic.atnews;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable lets a whole record be put into a Bundle or an Intent extra.
 */
public class Berita implements Serializable {
    @SerializedName("id_berita")
    public int id_berita;
    /**
     * This is an int, so a reply without this key leaves it at 0.
     */
    @SerializedName("id_video")
    public int id_video;
    @SerializedName("judul_berita")
    public String judul_berita;
    @SerializedName("judul_video")
    public String judul_video;
    @SerializedName("kategori_berita")
    public String kategori_berita;
    @SerializedName("berita_kategori")
    public String berita_kategori;
    @SerializedName("kategori_video")
    public String kategori_video;
    @SerializedName("video_kategori")
    public String video_kategori;
    @SerializedName("nama_kategori")
    public String nama_kategori;
    @SerializedName("isi_berita")
    public String isi_berita;
    @SerializedName("isi_berita_html")
    public String isi_berita_html;
    /**
     * The link can contain spaces; the video screen encodes them before playing it.
     */
    @SerializedName("link_video")
    public String link_video;
    @SerializedName("gambar_video")
    public String gambar_video;
    @SerializedName("email")
    public String email;
    @SerializedName("slide_poto1")
    public String slide_poto1;
    @SerializedName("slide_poto2")
    public String slide_poto2;
    @SerializedName("slide_poto3")
    public String slide_poto3;
    @SerializedName("slide_poto4")
    public String slide_poto4;
    @SerializedName("ket_slide1")
    public String ket_slide1;
    @SerializedName("ket_slide2")
    public String ket_slide2;
    @SerializedName("ket_slide3")
    public String ket_slide3;
    @SerializedName("ket_slide4")
    public String ket_slide4;
    @SerializedName("waktu_publish")
    public String waktu_publish;
    @SerializedName("waktu_buat")
    public String waktu_buat;
    /**
     * The video screen parses this text, adds one, and stores the result back here as text.
     */
    @SerializedName("views")
    public String views;
    @SerializedName("id_polling")
    public String id_polling;
    @SerializedName("jawaban_polling")
    public String jawaban_polling;
    @SerializedName("pilihan_polling")
    public String pilihan_polling;
    @SerializedName("pajak")
    public String pajak;
    @SerializedName("kode_bayar")
    public String kode_bayar;
    @SerializedName("status_bayar")
    public String status_bayar;
    @SerializedName("bayar")
    public String bayar;
    @SerializedName("idupload")
    public String idupload;
    @SerializedName("nama")
    public String nama;
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("stokview")
    public String stokview;
}
