/*
 * Shows a text ad passed as a Berita in the "berita" extra: its title, plain text and the photo at
 * slide_poto1, loaded by Picasso. The back key and the toolbar arrow both reopen the text ads list
 * through kembali.
 */
package com.ic.atnews;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

/** Shows one text ad ("berita" extra): its title, photo and text. */
public class AdminIklanTextLihatDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_iklan_text_lihat_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kembali();
            }
        });

        Berita berita = (Berita) getIntent().getSerializableExtra("berita");
        // Without the extra, the views keep their layout contents.
        if (berita != null) {
            ((TextView) findViewById(R.id.tvJudul)).setText(berita.judul_berita);
            ((TextView) findViewById(R.id.tvIsi)).setText(berita.isi_berita);
            // The photo is loaded asynchronously into ivFoto from the slide_poto1 URL.
            Picasso.with(getApplicationContext()).load(berita.slide_poto1).into((ImageView) findViewById(R.id.ivFoto));
        }
    }

    /**
     * If the list is already in the task, CLEAR_TOP closes the screens above it.
     */
    private void kembali() {
        Intent intent = new Intent(this, AdminIklanTextLihatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            kembali();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
