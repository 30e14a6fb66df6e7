/*
 * Admin screen with two buttons, one opening the about-us editor and one opening the
 * editorial-staff editor. Both launches use NEW_TASK with CLEAR_TOP, so an existing instance of
 * the target is brought forward with the screens above it cleared.
 */
package com.ic.atnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AdminKelolaAboutActivity extends AppCompatActivity {

    Button btn_TentangKami,btn_SusunanRedaksi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kelola_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_TentangKami = (Button) findViewById(R.id.btnTentangKami);
        btn_SusunanRedaksi = (Button) findViewById(R.id.btnSusunanRedaksi);

        // Opens the about-us editing screen.
        btn_TentangKami.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminKelolaAboutActivity.this, AdminKelolaAboutTentangActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Opens the editorial-staff editing screen.
        btn_SusunanRedaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminKelolaAboutActivity.this, AdminKelolaAboutSusunanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
