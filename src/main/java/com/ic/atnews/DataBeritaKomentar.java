/*
 * Plain holder for one reply entry: five String fields set by the constructor, each with a getter
 * and a setter, with no parsing or checks.
 */
package com.ic.atnews;

public class DataBeritaKomentar {
    /**
     * The fields are package-private, so they can be reached directly from the same package as
     * well as through the accessors.
     */
    String id_berita_komentar_balas;
    String nama;
    String isi_berita_komentar_balas;
    String waktu_berita_komentar_balas;
    String image;

    /**
     * Parameters come in field order; since all are Strings, a swapped argument compiles and is
     * stored in the wrong field.
     */
    public DataBeritaKomentar(String id_berita_komentar_balas, String nama, String isi_berita_komentar_balas, String waktu_berita_komentar_balas, String image) {
        this.id_berita_komentar_balas = id_berita_komentar_balas;
        this.nama = nama;
        this.isi_berita_komentar_balas = isi_berita_komentar_balas;
        this.waktu_berita_komentar_balas = waktu_berita_komentar_balas;
        this.image   = image;
    }

    //Getter dan Setter
    public String getId_berita_komentar_balas() {
        return id_berita_komentar_balas;
    }

    public void setId_berita_komentar_balas(String id_berita_komentar_balas) {
        this.id_berita_komentar_balas = id_berita_komentar_balas;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getIsi_berita_komentar_balas() {
        return isi_berita_komentar_balas;
    }

    public void setIsi_berita_komentar_balas(String isi_berita_komentar_balas) {
        this.isi_berita_komentar_balas = isi_berita_komentar_balas;
    }

    public String getWaktu_berita_komentar_balas() {
        return waktu_berita_komentar_balas;
    }

    public void setWaktu_berita_komentar_balas(String waktu_berita_komentar_balas) {
        this.waktu_berita_komentar_balas = waktu_berita_komentar_balas;
    }

    public String getImage() {
        return image;
    }

    /**
     * Each setter replaces the stored value as given, including null.
     */
    public void setImage(String image) {
        this.image = image;
    }
}
