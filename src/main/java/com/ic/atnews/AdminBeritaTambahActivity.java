/*
 * Collects a news item's title, category and rich-text body, and posts them with a random idupload
 * and the session email as publisher. A blank title stops the save with an error on its field.
 * When the reply contains "success", AdminBeritaNewsSlide1Activity opens with the same idupload,
 * so the first slide photo is stored against this item.
 */
package com.ic.atnews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Writes a new news item (title, category, body); it is stored unverified under a new idupload,
 * and the slide photo screen follows.
 */
public class AdminBeritaTambahActivity extends AppCompatActivity {
    final String LOG = "AdminBeritaTambahActivity";

    /** The news categories, in the order of their ids "1".."11". */
    static final String[] KATEGORI = {"Lingkungan", "Pariwisata", "Ekonomi", "Pendidikan", "Politik", "Teknologi",
            "Olahraga", "Kesehatan", "Makanan", "Gaya Hidup", "Adventorial"};

    /**
     * Generated once, when the activity instance is constructed, so repeated saves from one screen
     * all send the same id, while a new screen gets a new id.
     */
    String idupload = UUID.randomUUID().toString();
    String email;
    SharedPreferences pref;
    EditText et_judul;
    TextInputLayout ii_judul;
    Spinner sp_kategori;
    private RichEditor mEditor;
    Button btn_simpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_tambah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        et_judul = (EditText) findViewById(R.id.etJudul);
        ii_judul = (TextInputLayout) findViewById(R.id.input_layout_judul);
        sp_kategori = (Spinner) findViewById(R.id.spKategori);
        // The spinner shows KATEGORI in array order, which is what lets its position double as the
        // category id.
        sp_kategori.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, KATEGORI));
        mEditor = (RichEditor) findViewById(R.id.editor);
        // Editor height 300 and font size 14 are passed straight to RichEditor.
        mEditor.setEditorHeight(300);
        mEditor.setEditorFontSize(14);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("Isi berita");
        btn_simpan = (Button) findViewById(R.id.btnSimpanBerita);

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only titles count as empty; the body and category are not checked.
                if (et_judul.getText().toString().trim().isEmpty()) {
                    ii_judul.setError("Judul Kosong");
                    Toast.makeText(AdminBeritaTambahActivity.this, "Silahkan isi Judul", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtIdupload", idupload);
                postData.put("txtJudul", et_judul.getText().toString());
                // Positions are zero-based and ids start at 1, so picking "Olahraga" at position 6
                // sends "7".
                postData.put("txtKategori", "" + (sp_kategori.getSelectedItemPosition() + 1));
                // A null body from getHtml is sent as an empty string.
                postData.put("txtKeterangan", mEditor.getHtml() == null ? "" : mEditor.getHtml());
                postData.put("txtPublisher", email);
                postData.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaTambahActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply containing "success" counts as saved; otherwise the input
                        // stays on screen for another try.
                        if (s.contains("success")) {
                            Toast.makeText(AdminBeritaTambahActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminBeritaTambahActivity.this, AdminBeritaNewsSlide1Activity.class);
                            intent.putExtra("KirimIdBerita", idupload);
                            intent.putExtra("KirimPesan", "Silahkan upload foto slider berita");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AdminBeritaTambahActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://berita-admin.example/android/admin_insert_berita.php");
            }
        });
    }
}
