package com.ic.atnews;

/** Replaces the thumbnail of the popup ad KirimIdVideo (its id_iklan_popup); back to the popup ads. */
public class AdminIklanVideoPopupLihatDetailFotoActivity extends AdminVideoBelumDetailFotoActivity {
    {
        // Set at construction, before the parent's onCreate reads layout, daftar and updateUrl.
        layout = R.layout.activity_admin_iklan_video_popup_lihat_detail_foto;
        daftar = AdminIklanVideoPopupLihatActivity.class;
        updateUrl = "https://news-admin.example/android/admin_update_iklan_popup_gambar.php";
    }
}
