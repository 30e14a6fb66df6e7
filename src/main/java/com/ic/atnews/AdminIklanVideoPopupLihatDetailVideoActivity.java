package com.ic.atnews;

/** Replaces the file of the popup ad KirimIdVideo (its id_iklan_popup); back to the popup ads. */
public class AdminIklanVideoPopupLihatDetailVideoActivity extends AdminVideoBelumDetailVideoActivity {
    {
        layout = R.layout.activity_admin_iklan_video_popup_lihat_detail_video;
        daftar = AdminIklanVideoPopupLihatActivity.class;
        // Popup-ad files go to Config.UPLOADPOPUP instead of the parent's Config.UPLOAD; the new
        // link is then stored with updateUrl.
        uploadUrl = Config.UPLOADPOPUP;
        updateUrl = "https://news-admin.example/android/admin_update_iklan_popup_link.php";
    }
}
