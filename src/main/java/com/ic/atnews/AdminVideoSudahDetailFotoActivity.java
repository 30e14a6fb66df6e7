package com.ic.atnews;

/** Replaces the thumbnail of a verified video; back to the verified list. */
public class AdminVideoSudahDetailFotoActivity extends AdminVideoBelumDetailFotoActivity {
    {
        layout = R.layout.activity_admin_video_sudah_detail_foto;
        daftar = AdminVideoSudahActivity.class;
        // Verified videos store the new thumbnail through a different update script from the
        // unverified parent.
        updateUrl = "https://newsapp.example/api/admin_update_video_gambar.php";
    }
}
