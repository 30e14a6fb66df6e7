/*
 * Robolectric tests of the ad admin screens, where video, text and popup ads are added, listed,
 * opened, edited, switched on and off and have their files replaced. Each check is read back from
 * the server's tables and from the stored files. Helpers from AdminVideoTest upload a video and
 * open list rows, and Perangkat supplies picked files. The static helpers here open screens
 * through AdminActivity's ad dialog, confirm dialogs and seed a popup ad.
 */
package com.ic.atnews;

import static com.ic.atnews.AdminVideoTest.berkas;
import static com.ic.atnews.AdminVideoTest.bukaBaris;
import static com.ic.atnews.AdminVideoTest.teks;
import static com.ic.atnews.AdminVideoTest.unggahVideo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class AdminIklanTest extends AppTest {

    @Before
    public void kosongkan() throws Exception {
        // Clears the four tables, calls Perangkat.siapkan and signs in a Redaksi user before every
        // test.
        for (String tabel : new String[]{"video", "iklan_text", "iklan_popup", "users"}) server.update("DELETE FROM " + tabel);
        Perangkat.siapkan();
        masuk("Reda", "reda@atnews.example", "Redaksi");
    }

    /** AdminActivity's ad dialog (Tambah or Lihat Iklan), then one of its buttons: the screen that opens. */
    static <T extends Activity> T dariIklan(int tombolAdmin, int tombol, Class<T> layar) {
        // A fresh AdminActivity on each call; its greeting must show before the ad buttons are
        // pressed.
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        tunggu(() -> teks(admin, R.id.textView).startsWith("Selamat datang"));
        admin.findViewById(tombolAdmin).performClick();
        // The admin button opens a dialog whose buttons pick the ad type.
        ShadowDialog.getLatestDialog().findViewById(tombol).performClick();
        return buka(layar);
    }

    static void ya() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void galeri(Activity layar) throws Exception {
        layar.findViewById(R.id.ivFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleri).performClick();
        // Answers the picker with the bytes of the Perangkat.FOTO file.
        Perangkat.pilih(layar, Files.readAllBytes(Paths.get(Perangkat.FOTO)));
    }

    @Test
    public void addAVideoAdOnlyWithATitleAndFindIt() throws Exception {
        AdminIklanVideoTambahActivity tambah = dariIklan(R.id.btnTambahIklan, R.id.btnIklanVideo, AdminIklanVideoTambahActivity.class);
        // A video from the downloads, which the media store does not hold, is not taken.
        tambah.findViewById(R.id.ivPilihVideo).performClick();
        // A content URI under downloads is not a media-store video, so the upload below has
        // nothing to send and shows the toast.
        Perangkat.pilih(tambah, "unduhan".getBytes(), "content://media/external/downloads/7");
        tambah.findViewById(R.id.buttonUpload).performClick();
        assertEquals("Klik Icon Upload, untuk memilih file video.", ShadowToast.getTextOfLatestToast());
        // unggahVideo picks and uploads a video and returns its link.
        String link = unggahVideo(tambah, "isi iklan".getBytes());
        galeri(tambah);
        tambah.findViewById(R.id.btnKirim).performClick();
        // With no title the send is refused, with the error on the title field.
        assertEquals("Judul Kosong", ((TextInputLayout) tambah.findViewById(R.id.input_layout_judul)).getError());
        ((EditText) tambah.findViewById(R.id.etJudul)).setText("Promo akhir tahun");
        tambah.findViewById(R.id.btnKirim).performClick();
        // Waits for the video row before counting.
        tungguServer(null, "SELECT id_video FROM video");
        assertEquals(1L, server.value("SELECT COUNT(*) FROM video"));

        AdminIklanVideoLihatActivity lihat = dariIklan(R.id.btnLihatIklan, R.id.btnIklanVideo, AdminIklanVideoLihatActivity.class);
        AdminIklanVideoLihatDetailActivity detail = bukaBaris(lihat, R.id.lvVideo, AdminIklanVideoLihatDetailActivity.class);
        assertEquals("Promo akhir tahun", teks(detail, R.id.tvJudulVideoDetail));
        Map<String, Object> v = server.query("SELECT * FROM video").get(0);
        // A video ad is stored with kategori_video '12' and the uploaded link, whose stored file
        // holds the picked bytes.
        assertEquals("12", v.get("kategori_video"));
        assertEquals(link, v.get("link_video"));
        assertArrayEquals("isi iklan".getBytes(), berkas(link));
    }

    @Test
    public void theVideoAdScreenAsksForItsPermissionsAndOpensThePhotoPickerOnceGranted() {
        String[] izin = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // All three permissions are denied before the screen starts, so it disables the photo view
        // and asks for all three at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(izin);
        AdminIklanVideoTambahActivity tambah = Robolectric.buildActivity(AdminIklanVideoTambahActivity.class).setup().get();
        assertFalse(tambah.findViewById(R.id.ivFoto).isEnabled());
        assertEquals(3, shadowOf(tambah).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(izin);
        // Request code 3 with three results; PERMISSION_GRANTED is 0, so all three count as
        // granted and the photo and send controls are enabled.
        tambah.onRequestPermissionsResult(3, izin, new int[]{0, 0, PackageManager.PERMISSION_GRANTED});
        assertTrue(tambah.findViewById(R.id.ivFoto).isEnabled() && tambah.findViewById(R.id.btnKirim).isEnabled());
    }

    @Test
    public void addATextAdAndOpenIt() throws Exception {
        MenuActivity utama = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BottomNavigationView navigasi = (BottomNavigationView) utama.findViewById(R.id.navigation);
        // The admin tab only shows once the sign-in is known, and the ad button only after that
        // tab's page is shown.
        tunggu(() -> navigasi.getMenu().findItem(R.id.navigation_admin).isVisible());
        navigasi.setSelectedItemId(R.id.navigation_admin);
        tunggu(() -> utama.findViewById(R.id.btnTambahIklan) != null && utama.findViewById(R.id.btnTambahIklan).isShown());
        utama.findViewById(R.id.btnTambahIklan).performClick();
        // Here Tambah Iklan opens AdminIklanTambahActivity as its own screen.
        buka(AdminIklanTambahActivity.class).findViewById(R.id.btnIklanText).performClick();
        AdminIklanTextTambahActivity tambah = buka(AdminIklanTextTambahActivity.class);
        ((EditText) tambah.findViewById(R.id.etJudul)).setText("Diskon 50%");
        ((EditText) tambah.findViewById(R.id.etDeskripsi)).setText("Hanya minggu ini");
        galeri(tambah);
        tambah.findViewById(R.id.btnKirim).performClick();
        // Sending opens the text ad list, whose first row is the new ad.
        AdminIklanTextLihatActivity lihat = buka(AdminIklanTextLihatActivity.class);
        AdminIklanTextLihatDetailActivity detail = bukaBaris(lihat, R.id.listView, AdminIklanTextLihatDetailActivity.class);
        assertEquals("Diskon 50%", teks(detail, R.id.tvJudul));
        assertEquals("Hanya minggu ini", teks(detail, R.id.tvIsi));
        // The stored foto link points at a non-empty uploaded file.
        assertTrue(berkas(server.value("SELECT foto FROM iklan_text")).length > 0);
    }

    static AdminIklanVideoPopupLihatDetailActivity popup() {
        // Opens the first row of the popup ad list from the ad menu screen.
        AdminIklanLihatActivity menu = Robolectric.buildActivity(AdminIklanLihatActivity.class).setup().get();
        menu.findViewById(R.id.btnIklanVideoPopup).performClick();
        return bukaBaris(buka(AdminIklanVideoPopupLihatActivity.class), R.id.lvVideo, AdminIklanVideoPopupLihatDetailActivity.class);
    }

    static void iklanPopup() throws Exception {
        // One popup ad with durasi 20 and masa_tunggu 5, and no status_video given.
        server.update("INSERT INTO iklan_popup (judul_video, link_video, gambar_video, durasi, masa_tunggu)"
                + " VALUES ('Iklan popup', 'https://atnews.example/uploads/p.mp4', 'https://atnews.example/uploads/p.jpg', 20, 5)");
    }

    @Test
    public void activateThenDeactivateAPopupAd() throws Exception {
        iklanPopup();
        AdminIklanVideoPopupLihatDetailActivity detail = popup();
        // An inactive ad shows only the activate button.
        assertEquals(View.GONE, detail.findViewById(R.id.btnTidakAktif).getVisibility());
        detail.findViewById(R.id.btnAktif).performClick();
        ya();
        // Reopens the list and its first row to read the changed status.
        detail = bukaBaris(buka(AdminIklanVideoPopupLihatActivity.class), R.id.lvVideo, AdminIklanVideoPopupLihatDetailActivity.class);
        assertEquals("aktif", teks(detail, R.id.tvStatus));
        detail.findViewById(R.id.btnTidakAktif).performClick();
        ya();
        buka(AdminIklanVideoPopupLihatActivity.class);
        // Deactivating stores 'tidak aktif'.
        assertEquals("tidak aktif", server.value("SELECT status_video FROM iklan_popup"));
    }

    @Test
    public void aPopupAdShownShorterThanItsWaitIsRefusedAndAValidEditSaved() throws Exception {
        iklanPopup();
        AdminIklanVideoPopupLihatDetailActivity detail = popup();
        ((EditText) detail.findViewById(R.id.tvDurasiDetail)).setText("5");
        ((EditText) detail.findViewById(R.id.tvMasatungguDetail)).setText("10");
        detail.findViewById(R.id.btnUpdate).performClick();
        // durasi 5 is below masa_tunggu 10, so the update is refused with an error under the
        // duration field.
        assertTrue(((TextInputLayout) detail.findViewById(R.id.input_layout_DurasiDetail)).getError().toString().startsWith("Waktu Durasi"));
        ((EditText) detail.findViewById(R.id.tvDurasiDetail)).setText("30");
        ((EditText) detail.findViewById(R.id.tvJudulVideoDetail)).setText("Popup baru");
        // With durasi 30 against masa_tunggu 10, the update goes through with the new title.
        detail.findViewById(R.id.btnUpdate).performClick();
        // The list is opened again before reading, after the save has returned to it.
        buka(AdminIklanVideoPopupLihatActivity.class);
        Map<String, Object> p = server.query("SELECT judul_video, durasi, masa_tunggu FROM iklan_popup").get(0);
        assertEquals("{judul_video=Popup baru, durasi=30, masa_tunggu=10}", p.toString());
    }

    @Test
    public void replaceAPopupAdsFile() throws Exception {
        iklanPopup();
        popup().findViewById(R.id.btnUpdateVideo).performClick();
        AdminIklanVideoPopupLihatDetailVideoActivity ganti = buka(AdminIklanVideoPopupLihatDetailVideoActivity.class);
        String link = unggahVideo(ganti, "popup baru".getBytes());
        // The new link replaces link_video, and its file holds the new bytes.
        ganti.findViewById(R.id.btnKirim).performClick();
        buka(AdminIklanVideoPopupLihatActivity.class);
        assertEquals(link, server.value("SELECT link_video FROM iklan_popup"));
        assertArrayEquals("popup baru".getBytes(), berkas(link));
    }
}
