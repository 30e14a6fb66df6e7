/*
 * Plain holder for one comment row, with nine String fields that the constructor sets and that
 * getter and setter pairs read or replace. Nothing is parsed or checked, so values such as
 * jumlahsuka or jumlahbalas stay as text, and a null passed in is kept as null.
 */
package com.ic.atnews;

public class DataBerita {
    /**
     * The fields are package-private, so code in com.ic.atnews can read them without the getters.
     */
    String id_berita_komentar;
    String nama;
    String isi_berita_komentar;
    String waktu_berita_komentar;
    String image;
    String jumlahbalas;
    String jumlahsuka;
    String jumlahtidaksuka;
    String jumlahlaporkan;

    /**
     * The arguments must follow the field order exactly; because all nine are Strings, a swapped
     * pair still compiles and is stored in the wrong field.
     */
    public DataBerita(String id_berita_komentar, String nama, String isi_berita_komentar, String waktu_berita_komentar, String image, String jumlahbalas, String jumlahsuka, String jumlahtidaksuka, String jumlahlaporkan) {
        this.id_berita_komentar = id_berita_komentar;
        this.nama = nama;
        this.isi_berita_komentar = isi_berita_komentar;
        this.waktu_berita_komentar = waktu_berita_komentar;
        this.image   = image;
        this.jumlahbalas = jumlahbalas;
        this.jumlahsuka = jumlahsuka;
        this.jumlahtidaksuka = jumlahtidaksuka;
        this.jumlahlaporkan = jumlahlaporkan;
    }

    //Getter dan Setter
    public String getId_berita_komentar() {
        return id_berita_komentar;
    }

    public void setId_berita_komentar(String id_berita_komentar) {
        this.id_berita_komentar = id_berita_komentar;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getIsi_berita_komentar() {
        return isi_berita_komentar;
    }

    public void setIsi_berita_komentar(String isi_berita_komentar) {
        this.isi_berita_komentar = isi_berita_komentar;
    }

    public String getWaktu_berita_komentar() {
        return waktu_berita_komentar;
    }

    public void setWaktu_berita_komentar(String waktu_berita_komentar) {
        this.waktu_berita_komentar = waktu_berita_komentar;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Count fields are returned as stored text, so callers must convert them before any
     * arithmetic, and a non-numeric value would fail at that point.
     */
    public String getJumlahbalas() {
        return jumlahbalas;
    }

    public void setJumlahbalas(String jumlahbalas) {
        this.jumlahbalas = jumlahbalas;
    }

    public String getJumlahsuka() {
        return jumlahsuka;
    }

    public void setJumlahsuka(String jumlahsuka) {
        this.jumlahsuka = jumlahsuka;
    }

    public String getJumlahtidaksuka() {
        return jumlahtidaksuka;
    }

    public void setJumlahtidaksuka(String jumlahtidaksuka) {
        this.jumlahtidaksuka = jumlahtidaksuka;
    }

    public String getJumlahlaporkan() {
        return jumlahlaporkan;
    }

    public void setJumlahlaporkan(String jumlahlaporkan) {
        this.jumlahlaporkan = jumlahlaporkan;
    }
}
