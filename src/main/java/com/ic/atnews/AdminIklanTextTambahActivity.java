package com.ic.atnews;

import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

/** Adds a text ad: a title, a text and a photo by camera or gallery; then the text ads' list. */
public class AdminIklanTextTambahActivity extends AdminVideoBelumDetailFotoActivity {
    {
        // Sets the inherited layout, list screen and upload URL before the parent's onCreate runs.
        layout = R.layout.activity_admin_iklan_text_tambah;
        daftar = AdminIklanTextLihatActivity.class;
        updateUrl = "https://portal.example/ic/atnews-android/admin_insert_iklan_text.php";
    }

    /**
     * Returning false stops the upload. Only the title is required; email is the inherited session
     * value.
     */
    @Override
    boolean isi(HashMap<String, String> postData) {
        EditText et_Judul = (EditText) findViewById(R.id.etJudul);
        EditText et_Deskripsi = (EditText) findViewById(R.id.etDeskripsi);
        if (et_Judul.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Silahkan isi Judul", Toast.LENGTH_SHORT).show();
            return false;
        }
        postData.put("txtJudul", et_Judul.getText().toString());
        postData.put("txtDeskripsi", et_Deskripsi.getText().toString());
        postData.put("txtEmail", email);
        return true;
    }
}
