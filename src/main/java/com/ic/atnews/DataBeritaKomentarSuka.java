/*
 * Plain holder for one entry made of an id, nama, a time string and image, all Strings set by the
 * constructor and exposed through getter and setter pairs.
 */
package com.ic.atnews;

public class DataBeritaKomentarSuka {
    String id_berita_komentar_suka_tidaksuka;
    String nama;
    String waktu_berita_komentar_suka_tidaksuka;
    String image;

    /**
     * Four String parameters in field order; nothing is validated, so null or empty text is stored
     * just as passed.
     */
    public DataBeritaKomentarSuka(String id_berita_komentar_suka_tidaksuka, String nama, String waktu_berita_komentar_suka_tidaksuka, String image) {
        this.id_berita_komentar_suka_tidaksuka = id_berita_komentar_suka_tidaksuka;
        this.nama = nama;
        this.waktu_berita_komentar_suka_tidaksuka = waktu_berita_komentar_suka_tidaksuka;
        this.image                  = image;
    }

    //Getter dan Setter

    public String getId_berita_komentar_suka_tidaksuka() {
        return id_berita_komentar_suka_tidaksuka;
    }

    public void setId_berita_komentar_suka_tidaksuka(String id_berita_komentar_suka_tidaksuka) {
        this.id_berita_komentar_suka_tidaksuka = id_berita_komentar_suka_tidaksuka;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getWaktu_berita_komentar_suka_tidaksuka() {
        return waktu_berita_komentar_suka_tidaksuka;
    }

    public void setWaktu_berita_komentar_suka_tidaksuka(String waktu_berita_komentar_suka_tidaksuka) {
        this.waktu_berita_komentar_suka_tidaksuka = waktu_berita_komentar_suka_tidaksuka;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
