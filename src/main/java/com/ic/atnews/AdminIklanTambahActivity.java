/*
 * Shows a screen of buttons, each of which starts another admin screen, with every button wired
 * through tombol.
 */
package com.ic.atnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The buttons of AdminActivity's "Tambah Iklan" dialog as a screen (opened from AdminFragment). */
public class AdminIklanTambahActivity extends AppCompatActivity {

    /**
     * Read in onCreate, so a subclass can replace it from an instance initializer, which runs
     * before onCreate; AdminIklanLihatActivity does this.
     */
    int layout = R.layout.activity_admin_iklan_tambah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tombol(R.id.btnIklanText, AdminIklanTextTambahActivity.class);
        tombol(R.id.btnIklanVideo, AdminIklanVideoTambahActivity.class);
    }

    /**
     * The id has to exist in the current layout. Calling tombol again for the same id replaces the
     * earlier listener, which is how AdminIklanLihatActivity retargets the two buttons set here.
     */
    void tombol(int id, final Class<?> layar) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(AdminIklanTambahActivity.this, layar);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
            }
        });
    }
}
