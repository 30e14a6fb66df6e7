package com.ic.atnews;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Adds a category's video: the video ad screen with a category picker; the video is stored
 * unverified until a Redaksi account verifies it.
 */
public class AdminVideoTambahActivity extends AdminIklanVideoTambahActivity {

    /** The categories with a video tab, by id and name (table kategori). */
    static final String[] ID_KATEGORI = {"1", "2", "3", "5", "6", "7", "8", "9", "10", "11"};
    /**
     * Parallel to ID_KATEGORI: position i sends ID_KATEGORI[i], e.g. Politik at position 3 sends
     * "5". Both arrays must keep the same length and order.
     */
    static final String[] NAMA_KATEGORI = {"Lingkungan", "Pariwisata", "Ekonomi", "Politik", "Teknologi", "Olahraga",
            "Kesehatan", "Makanan", "Gaya Hidup", "Adventorial"};

    Spinner sp_Kategori;

    {
        layout = R.layout.activity_admin_video_tambah;
        insertUrl = "https://portal.example/ic/atnews-android/admin_insert_video.php";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which sets this class's layout, so the layout must hold
        // spKategori.
        sp_Kategori = (Spinner) findViewById(R.id.spKategori);
        sp_Kategori.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, NAMA_KATEGORI));
    }

    @Override
    String kategori() {
        return ID_KATEGORI[sp_Kategori.getSelectedItemPosition()];
    }
}
