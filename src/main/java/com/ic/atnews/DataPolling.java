/*
 * Plain holder for one polling entry, with seven String fields set by the constructor and each
 * exposed through a getter and a setter. No parsing or checking is done, so ids stay as text and
 * any null passed in is kept.
 */
package com.ic.atnews;

public class DataPolling {
    String id_berita;
    String judul_berita;
    String id_polling;
    String idupload;
    String jawaban_polling;
    String pertanyaan_polling;
    String pilihan_polling;

    /**
     * All seven parameters are Strings in field order, so swapped arguments compile and end up in
     * the wrong field; id values need converting before numeric use.
     */
    public DataPolling(String id_berita, String judul_berita, String id_polling, String idupload, String jawaban_polling, String pertanyaan_polling, String pilihan_polling) {
        this.id_berita          = id_berita;
        this.judul_berita       = judul_berita;
        this.id_polling         = id_polling;
        this.idupload           = idupload;
        this.jawaban_polling    = jawaban_polling;
        this.pertanyaan_polling = pertanyaan_polling;
        this.pilihan_polling    = pilihan_polling;
    }

    //Getter dan Setter
    public String getId_berita() {
        return id_berita;
    }

    public void setId_berita(String id_berita) {
        this.id_berita = id_berita;
    }

    public String getJudul_berita() {
        return judul_berita;
    }

    public void setJudul_berita(String judul_berita) {
        this.judul_berita = judul_berita;
    }

    public String getId_polling() {
        return id_polling;
    }

    public void setId_polling(String id_polling) {
        this.id_polling = id_polling;
    }

    public String getIdupload() {
        return idupload;
    }

    public void setIdupload(String idupload) {
        this.idupload = idupload;
    }

    public String getJawaban_polling() {
        return jawaban_polling;
    }

    /**
     * Each setter replaces one field only; the object holds no derived values, so nothing else
     * needs updating.
     */
    public void setJawaban_polling(String jawaban_polling) {
        this.jawaban_polling = jawaban_polling;
    }

    public String getPertanyaan_polling() {
        return pertanyaan_polling;
    }

    public void setPertanyaan_polling(String pertanyaan_polling) {
        this.pertanyaan_polling = pertanyaan_polling;
    }

    public String getPilihan_polling() {
        return pilihan_polling;
    }

    public void setPilihan_polling(String pilihan_polling) {
        this.pilihan_polling = pilihan_polling;
    }
}
