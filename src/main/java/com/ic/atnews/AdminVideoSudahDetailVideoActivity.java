package com.ic.atnews;

/** Replaces the file of a verified video; back to the verified list. */
public class AdminVideoSudahDetailVideoActivity extends AdminVideoBelumDetailVideoActivity {
    {
        layout = R.layout.activity_admin_video_sudah_detail_video;
        daftar = AdminVideoSudahActivity.class;
        // Verified videos store the new link through their own update script; the upload still
        // goes to Config.UPLOAD.
        updateUrl = "https://newsapp.example/api/admin_update_video_link.php";
    }
}
