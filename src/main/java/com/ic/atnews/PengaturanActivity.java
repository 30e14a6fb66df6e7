/*
 * Offers a single logout action. The button empties the whole session file and opens the login
 * screen, which then finds no email and shows its form.
 */
package com.ic.atnews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Settings; for now only logging out, which empties the session and goes to the login screen.
 */
public class PengaturanActivity extends AppCompatActivity {

    final String LOG = "PengaturanActivity";
    SharedPreferences pref;
    Button btn_Logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // Logs the current session email, or an empty string for a guest.
        Log.d(LOG, pref.getString("email", ""));

        btn_Logout = (Button) findViewById(R.id.btnLogout);
        btn_Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear() removes every session key, "nama" as well as "email". The in-memory copy
                // is emptied at once, so the login screen's check sees no email even before the
                // write reaches disk.
                pref.edit().clear().apply();
                Toast.makeText(PengaturanActivity.this, "Berhasil Keluar", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PengaturanActivity.this, MasukActivity.class);
                // NEW_TASK and CLEAR_TOP start the login screen on a cleared task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
