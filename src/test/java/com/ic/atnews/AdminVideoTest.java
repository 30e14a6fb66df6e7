/*
 * Drives the admin video screens end to end under Robolectric against the shared server. Each test
 * either seeds a row with video or logs in through masuk, then walks from AdminActivity to a list,
 * opens a row's detail and acts on it. It then checks both what the screens show and what the
 * server's tables hold. Every screen change goes through buka, which waits for the activity the
 * app started, so steps must follow the order in which the app opens screens. The video and users
 * tables are emptied before each test, so the exact row counts that daftar waits for start from
 * zero.
 */
package com.ic.atnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

public class AdminVideoTest extends AppTest {

    @Before
    public void kosongkan() throws Exception {
        // This runs after AppTest's own @Before, since JUnit runs superclass @Before methods
        // first. Clearing video and users keeps daftar's exact counts true, and lets each masuk
        // insert its account into an empty users table.
        server.update("DELETE FROM video");
        server.update("DELETE FROM users");
        Perangkat.siapkan();
    }

    /** AdminActivity, once it has greeted the account, then one of its buttons: the screen that opens. */
    static <T extends Activity> T dariAdmin(int tombol, Class<T> layar) {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // The button is pressed only once the screen shows its greeting, so the click lands on a
        // screen that has already shown the logged-in account.
        tunggu(() -> ((TextView) admin.findViewById(R.id.textView)).getText().toString().startsWith("Selamat datang"));
        admin.findViewById(tombol).performClick();
        return buka(layar);
    }

    /** The list's rows once loaded. */
    static ListView daftar(Activity layar, int id, int jumlah) {
        ListView lv = (ListView) layar.findViewById(id);
        // The count must equal jumlah exactly, not merely reach it. With jumlah 0 this waits for
        // an empty list, which is how the tests see a row leave after verifying or deleting. Like
        // every tunggu, it fails after 15 seconds.
        tunggu(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == jumlah);
        return lv;
    }

    static <T extends Activity> T bukaBaris(Activity layar, int id, Class<T> detail) {
        // Expects exactly one row and clicks position 0, so callers seed a single video first.
        shadowOf(daftar(layar, id, 1)).performItemClick(0);
        return buka(detail);
    }

    static String teks(Activity layar, int id) {
        return ((TextView) layar.findViewById(id)).getText().toString();
    }

    /**
     * Seeds one row with category '5' and fixed media links, so a test can start from a chosen
     * verifikasi value ("belum" or "sudah") without going through the upload screens.
     */
    static void video(String judul, String verifikasi) throws Exception {
        server.update("INSERT INTO video (judul_video, kategori_video, link_video, gambar_video, email, verifikasi)"
                + " VALUES (?, '5', 'https://atnews.example/uploads/lama.mp4', 'https://atnews.example/uploads/lama.jpg', 'rita@atnews.example', ?)", judul, verifikasi);
    }

    /** Picks a video holding these bytes and uploads it; the link the server answered. */
    static String unggahVideo(Activity layar, byte[] isi) throws Exception {
        layar.findViewById(R.id.ivPilihVideo).performClick();
        Perangkat.pilih(layar, isi);
        layar.findViewById(R.id.buttonUpload).performClick();
        // The response text is polled until it begins with StandInServer.FILES, which marks the
        // uploaded link as arrived. Any earlier text would not be a link that berkas can resolve.
        tunggu(() -> teks(layar, R.id.textViewResponse).startsWith(StandInServer.FILES));
        return teks(layar, R.id.textViewResponse);
    }

    static byte[] berkas(Object url) throws Exception {
        // The stored file's name is whatever follows the FILES prefix, so url must begin with that
        // prefix. Taking an Object and calling toString lets a raw column value from server.query
        // be passed straight in.
        String nama = url.toString().substring(StandInServer.FILES.length());
        return (byte[]) server.value("SELECT isi FROM upload WHERE nama = ?", nama);
    }

    @Test
    public void aReporterAddsAVideoThatWaitsUnverified() throws Exception {
        masuk("Rita", "rita@atnews.example", "Reporter");
        AdminVideoTambahActivity tambah = dariAdmin(R.id.btnTambahVideo, AdminVideoTambahActivity.class);
        ((EditText) tambah.findViewById(R.id.etJudul)).setText("Banjir di kota");
        ((Spinner) tambah.findViewById(R.id.spKategori)).setSelection(3);
        String link = unggahVideo(tambah, "isi video".getBytes());
        tambah.findViewById(R.id.ivFoto).performClick();
        // The photo button opens a dialog, and its gallery button is pressed before
        // Perangkat.pilih supplies the image bytes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleri).performClick();
        Perangkat.pilih(tambah, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(Perangkat.FOTO)));
        tambah.findViewById(R.id.btnKirim).performClick();
        // Passing null waits for any video row at all, because the send finishes in the background
        // after the click returns.
        tungguServer(null, "SELECT id_video FROM video");

        Map<String, Object> v = server.query("SELECT * FROM video").get(0);
        // Spinner position 3, chosen above, is stored as kategori_video "5" and later shows as the
        // label "Politik" in the list.
        assertEquals("5", v.get("kategori_video"));
        // A reporter's upload is stored with verifikasi "belum", under the logged-in account's
        // email rather than anything typed on the screen.
        assertEquals("belum", v.get("verifikasi"));
        assertEquals("rita@atnews.example", v.get("email"));
        assertEquals(link, v.get("link_video"));
        // Both links must resolve to stored uploads: the video must match its bytes exactly, while
        // the picture only has to be non-empty.
        assertArrayEquals("isi video".getBytes(), berkas(link));
        assertTrue(berkas(v.get("gambar_video")).length > 0);

        AdminVideoBelumActivity belum = dariAdmin(R.id.btnVideoBelumDiverifikasi, AdminVideoBelumActivity.class);
        Video baris = (Video) daftar(belum, R.id.lvVideo, 1).getAdapter().getItem(0);
        assertEquals("Banjir di kota", baris.judul_video);
        assertEquals("Politik", baris.video_kategori);
        AdminVideoBelumDetailActivity detail = bukaBaris(belum, R.id.lvVideo, AdminVideoBelumDetailActivity.class);
        // For a Reporter account the detail screen sets the verify button to GONE.
        tunggu(() -> detail.findViewById(R.id.btnVerifikasi).getVisibility() == View.GONE);
    }

    @Test
    public void redaksiVerifiesAVideoAndItIsPushedAndListedVerified() throws Exception {
        video("Pemilu damai", "belum");
        masuk("Reda", "reda@atnews.example", "Redaksi");
        AdminVideoBelumActivity belum = dariAdmin(R.id.btnVideoBelumDiverifikasi, AdminVideoBelumActivity.class);
        AdminVideoBelumDetailActivity detail = bukaBaris(belum, R.id.lvVideo, AdminVideoBelumDetailActivity.class);
        // For a Redaksi account the same button becomes visible, which is what allows the click
        // below.
        tunggu(() -> detail.findViewById(R.id.btnVerifikasi).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnVerifikasi).performClick();
        // After verifying, the app reopens the unverified list, which must now be empty.
        daftar(buka(AdminVideoBelumActivity.class), R.id.lvVideo, 0);
        // Verifying also records a push row with the fixed title and the video's judul as its
        // message. It is polled for because it may land after the list reloads.
        tungguServer(null, "SELECT id FROM push WHERE title = 'Video atnews' AND message = 'Pemilu damai'");

        AdminVideoSudahActivity sudah = dariAdmin(R.id.btnVideoSudahDiverifikasi, AdminVideoSudahActivity.class);
        assertEquals("Pemilu damai", ((Video) daftar(sudah, R.id.lvVideo, 1).getAdapter().getItem(0)).judul_video);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((BottomNavigationView) menu.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_video);
        // The pager only exists once the video tab is selected, hence the wait. Page 4 is the one
        // holding PolitikVideoFragment, which matches the seeded category '5'.
        tunggu(() -> menu.findViewById(R.id.viewpager) != null);
        ((ViewPager) menu.findViewById(R.id.viewpager)).setCurrentItem(4);
        assertEquals("Pemilu damai", TontonVideoTest.teks(TontonVideoTest.daftar(menu, PolitikVideoFragment.class), 0, R.id.tvJudul));
    }

    @Test
    public void renameAVerifiedVideo() throws Exception {
        video("Judul lama", "sudah");
        masuk("Reda", "reda@atnews.example", "Redaksi");
        AdminVideoSudahActivity sudah = dariAdmin(R.id.btnVideoSudahDiverifikasi, AdminVideoSudahActivity.class);
        AdminVideoSudahDetailActivity detail = bukaBaris(sudah, R.id.lvVideo, AdminVideoSudahDetailActivity.class);
        ((EditText) detail.findViewById(R.id.tvJudulVideoDetail)).setText("Judul baru");
        // The title field, cast to EditText, is edited in place and saved with btnUpdate. The
        // verified list, reopened afterwards, must show the new title.
        detail.findViewById(R.id.btnUpdate).performClick();
        sudah = buka(AdminVideoSudahActivity.class);
        assertEquals("Judul baru", ((Video) daftar(sudah, R.id.lvVideo, 1).getAdapter().getItem(0)).judul_video);
    }

    @Test
    public void replaceAVerifiedVideosFile() throws Exception {
        video("Pemilu damai", "sudah");
        masuk("Reda", "reda@atnews.example", "Redaksi");
        AdminVideoSudahActivity sudah = dariAdmin(R.id.btnVideoSudahDiverifikasi, AdminVideoSudahActivity.class);
        bukaBaris(sudah, R.id.lvVideo, AdminVideoSudahDetailActivity.class).findViewById(R.id.btnUpdateVideo).performClick();
        // btnUpdateVideo opens a separate screen for replacing the file, and the same upload
        // helper works on it.
        AdminVideoSudahDetailVideoActivity ganti = buka(AdminVideoSudahDetailVideoActivity.class);
        String link = unggahVideo(ganti, "video baru".getBytes());
        ganti.findViewById(R.id.btnKirim).performClick();
        sudah = buka(AdminVideoSudahActivity.class);
        // The row's link_video must switch to the newly uploaded link, and the stored bytes must
        // be the new ones.
        assertEquals(link, ((Video) daftar(sudah, R.id.lvVideo, 1).getAdapter().getItem(0)).link_video);
        assertArrayEquals("video baru".getBytes(), berkas(link));
    }

    @Test
    public void replaceAnUnverifiedVideosThumbnailByCamera() throws Exception {
        video("Pemilu damai", "belum");
        masuk("Reda", "reda@atnews.example", "Redaksi");
        AdminVideoBelumActivity belum = dariAdmin(R.id.btnVideoBelumDiverifikasi, AdminVideoBelumActivity.class);
        bukaBaris(belum, R.id.lvVideo, AdminVideoBelumDetailActivity.class).findViewById(R.id.btnUpdateFoto).performClick();
        AdminVideoBelumDetailFotoActivity foto = buka(AdminVideoBelumDetailFotoActivity.class);
        assertEquals("Silahkan upload Gambar Thumbnail Video", teks(foto, R.id.tvPesan));
        foto.findViewById(R.id.ivFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        // Perangkat.potret is handed the path that the screen's own cameraPhoto reports.
        Perangkat.potret(foto, foto.cameraPhoto.getPhotoPath());
        foto.findViewById(R.id.btnKirim).performClick();
        belum = buka(AdminVideoBelumActivity.class);
        String gambar = ((Video) daftar(belum, R.id.lvVideo, 1).getAdapter().getItem(0)).gambar_video;
        // The thumbnail link must now point at a stored upload with content, replacing the seeded
        // link.
        assertTrue(gambar.startsWith(StandInServer.FILES) && berkas(gambar).length > 0);
    }

    @Test
    public void deleteAVerifiedVideo() throws Exception {
        video("Pemilu damai", "sudah");
        masuk("Reda", "reda@atnews.example", "Redaksi");
        AdminVideoSudahActivity sudah = dariAdmin(R.id.btnVideoSudahDiverifikasi, AdminVideoSudahActivity.class);
        bukaBaris(sudah, R.id.lvVideo, AdminVideoSudahDetailActivity.class).findViewById(R.id.btnHapus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete takes effect only after the confirm dialog's positive button is clicked; the
        // reopened verified list must then be empty.
        daftar(buka(AdminVideoSudahActivity.class), R.id.lvVideo, 0);
        // The expected value is 0L because assertEquals(Object, Object) would not treat a boxed
        // Integer 0 as equal to the Long count the query returns.
        assertEquals(0L, server.value("SELECT COUNT(*) FROM video"));
    }
}
