package com.ic.atnews;

import android.os.Bundle;

/** The buttons of AdminActivity's "Lihat Iklan" dialog as a screen (opened from AdminFragment). */
public class AdminIklanLihatActivity extends AdminIklanTambahActivity {

    {
        // Runs before onCreate, so the parent's setContentView uses this layout.
        layout = R.layout.activity_admin_iklan_lihat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super already wired the Tambah screens to the same button ids; these calls replace those
        // listeners.
        super.onCreate(savedInstanceState);
        tombol(R.id.btnIklanText, AdminIklanTextLihatActivity.class);
        tombol(R.id.btnIklanVideo, AdminIklanVideoLihatActivity.class);
        tombol(R.id.btnIklanVideoPopup, AdminIklanVideoPopupLihatActivity.class);
    }
}
