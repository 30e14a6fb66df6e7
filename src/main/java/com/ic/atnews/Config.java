/*
 * Holds shared string constants: two upload endpoint URLs and the JSON key names that server
 * responses are read with. In the activity above, showJSON uses JSON_ARRAY to find the result
 * array and KEY_PERTANYAAN_1 to 5 to read the question texts from its first element.
 */
package com.ic.atnews;

public class Config {

    /**
     * The upload endpoints are kept here, while the request URLs in BeritaDetailPollingActivity
     * are written inline.
     */
    public static final String UPLOAD = "https://atnews.example/ic/atnews-android/upload_video.php";
    public static final String UPLOADPOPUP = "https://atnews.example/ic/atnews-android/upload_popup.php";

    public static final String KEY_NAMA = "nama";
    public static final String KEY_IDBERITA = "id_berita";
    public static final String KEY_JUDULBERITA = "judul_berita";
    /**
     * KEY_WAKTUPUBLISH and KEY_WAKTU_PUBLISH below hold the same value, so both read the same JSON
     * field.
     */
    public static final String KEY_WAKTUPUBLISH = "waktu_publish";
    public static final String KEY_SLIDERPOTO1 = "slide_poto1";
    public static final String KEY_SLIDERPOTO2 = "slide_poto2";
    public static final String KEY_SLIDERPOTO3 = "slide_poto3";
    public static final String KEY_SLIDERPOTO4 = "slide_poto4";
    public static final String KEY_ISIBERITAHTML = "isi_berita_html";
    public static final String KEY_PUBLISHER = "publisher";
    public static final String KEY_VIEWS = "views";
    public static final String KEY_JUMLAHKOMENTAR = "jumlahkomentar";
    public static final String KEY_KODEOTP = "otp";

    public static final String KEY_TENTANG = "tentang_kami";
    public static final String KEY_VISIMISI = "visi_misi";
    public static final String KEY_SUSUNAN_REDAKSI = "susunan_redaksi";

    public static final String KEY_ID_IKLAN_POPUP = "id_iklan_popup";
    public static final String KEY_DURASI = "durasi";
    public static final String KEY_MASA_TUNGGU = "masa_tunggu";
    public static final String KEY_WAKTU_EDIT = "waktu_edit";
    public static final String KEY_WAKTU_PUBLISH = "waktu_publish";

    public static final String KEY_HAKAKSES = "hak_akses";

    public static final String KEY_LINK_VIDEO = "link_video";
    public static final String KEY_JUDUL_VIDEO = "judul_video";
    public static final String KEY_GAMBAR_VIDEO = "gambar_video";
    public static final String KEY_STATUS_VIDEO = "status_video";

    /**
     * Field names for the five question texts in the response read by showJSON; if the server
     * renames one, that key fails and it and any later questions stay empty and hidden.
     */
    public static final String KEY_PERTANYAAN_1 = "pertanyaan_polling_1";
    public static final String KEY_PERTANYAAN_2 = "pertanyaan_polling_2";
    public static final String KEY_PERTANYAAN_3 = "pertanyaan_polling_3";
    public static final String KEY_PERTANYAAN_4 = "pertanyaan_polling_4";
    public static final String KEY_PERTANYAAN_5 = "pertanyaan_polling_5";

    //comments
    public static final String KEY_JUMLAHKOMENTARBALAS = "jumlahkomentarbalas";

    //  CONSTANTS
    public static final String JSON_ARRAY = "result";
}
