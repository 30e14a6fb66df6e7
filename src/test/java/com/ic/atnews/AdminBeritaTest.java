/*
 * Robolectric tests that drive the news admin screens end to end against the test server of
 * AppTest. Each test seeds berita rows through SQL, signs a user in with a role through masuk, and
 * clicks through AdminActivity and its list and detail screens. It then checks both what the views
 * show and what the database holds. The helpers at the bottom open the lists, read titles, feed
 * HTML to the rich editor and write small JPEG files for the camera and gallery flows.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jp.wasabeef.richeditor.RichEditor;

public class AdminBeritaTest extends AppTest {

    /**
     * Runs before every test, so row counts and list contents start from empty berita and users
     * tables.
     */
    @Before
    public void kosongkan() throws Exception {
        server.update("DELETE FROM berita");
        server.update("DELETE FROM users");
    }

    @Test
    public void reporterAddsAnArticleAndFindsItUnverified() throws Exception {
        masuk("Rina", "rina@atnews.example", "Reporter");
        AdminActivity admin = admin();
        admin.findViewById(R.id.btnTambahBerita).performClick();
        AdminBeritaTambahActivity tambah = buka(AdminBeritaTambahActivity.class);
        tambah.findViewById(R.id.btnSimpanBerita).performClick();
        // Saving the still-empty form must not insert anything.
        assertEquals(0L, server.value("SELECT COUNT(*) FROM berita"));

        ((EditText) tambah.findViewById(R.id.etJudul)).setText("Pasar Baru Dibuka");
        ((Spinner) tambah.findViewById(R.id.spKategori)).setSelection(2);
        ketik(tambah.findViewById(R.id.editor), "<p>Ramai sejak pagi</p>");
        tambah.findViewById(R.id.btnSimpanBerita).performClick();
        // A valid save moves on to the slide-photo screen, which carries the new row's idupload as
        // the KirimIdBerita extra.
        AdminBeritaNewsSlide1Activity slide = buka(AdminBeritaNewsSlide1Activity.class);
        assertEquals("Silahkan upload foto slider berita", teks(slide, R.id.tvPesan));
        // Spinner position 2 is stored as kategori '3', and the signed-in reporter's email becomes
        // publisher with verifikasi still 'belum'.
        assertEquals(slide.getIntent().getStringExtra("KirimIdBerita"), server.value(
                "SELECT idupload FROM berita WHERE judul_berita = 'Pasar Baru Dibuka' AND kategori_berita = '3'"
                        + " AND isi_berita_html = '<p>Ramai sejak pagi</p>' AND publisher = 'rina@atnews.example' AND verifikasi = 'belum'"));

        admin.findViewById(R.id.btnBeritaBelumDiverifikasi).performClick();
        // The new article is listed among the unverified ones.
        assertEquals("[Pasar Baru Dibuka]", judul(daftar(buka(AdminBeritaBelumActivity.class))).toString());
    }

    @Test
    public void redaksiVerifiesAndTheArticleIsPublished() throws Exception {
        // Two unverified rows by different authors; a Redaksi user sees both.
        berita("Jalan Tol Baru", "rina@atnews.example", "belum");
        berita("Panen Raya", "budi@atnews.example", "belum");
        masuk("Dewi", "dewi@atnews.example", "Redaksi");
        AdminActivity admin = admin();
        admin.findViewById(R.id.btnBeritaBelumDiverifikasi).performClick();
        ListView belum = daftar(buka(AdminBeritaBelumActivity.class));
        // The row inserted last is listed first, so index 1 below is Jalan Tol Baru.
        assertEquals("[Panen Raya, Jalan Tol Baru]", judul(belum).toString());

        shadowOf(belum).performItemClick(1);
        AdminBeritaBelumDetailActivity detail = buka(AdminBeritaBelumDetailActivity.class);
        assertEquals("Jalan Tol Baru", teks(detail, R.id.tvJudul));
        // The body was stored as <p>Isi Jalan Tol Baru</p>; the detail shows it as text, trimmed
        // here.
        assertEquals("Isi Jalan Tol Baru", teks(detail, R.id.tvIsi).trim());
        View verifikasi = detail.findViewById(R.id.btnVerifikasi);
        // The verify button only becomes visible after the screen has loaded, so the click waits
        // for it.
        tunggu(() -> verifikasi.getVisibility() == View.VISIBLE);
        verifikasi.performClick();
        // Verifying reopens the unverified list without the article and sets verifikasi to
        // 'sudah'.
        assertEquals("[Panen Raya]", judul(daftar(buka(AdminBeritaBelumActivity.class))).toString());
        assertEquals("sudah", server.value("SELECT verifikasi FROM berita WHERE judul_berita = 'Jalan Tol Baru'"));
        // Verifying also adds a push row whose message is the article title; tungguServer waits
        // for that row to appear.
        tungguServer(null, "SELECT id FROM push WHERE title = 'Berita atnews' AND message = 'Jalan Tol Baru'");

        admin.findViewById(R.id.btnBeritaSudahDiverifikasi).performClick();
        assertEquals("[Jalan Tol Baru]", judul(daftar(buka(AdminBeritaSudahActivity.class))).toString());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Fragment tab = menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(4);
        // The child fragment exists only after the pager has created it, so ekonomi() can return
        // null at first.
        tunggu(() -> ekonomi(tab) != null);
        ListView ekonomi = (ListView) ekonomi(tab).getView().findViewById(R.id.listBerita);
        tunggu(() -> ekonomi.getAdapter() != null && ekonomi.getAdapter().getCount() > 0);
        assertEquals("Jalan Tol Baru", ((Berita) ekonomi.getAdapter().getItem(0)).judul_berita);
    }

    @Test
    public void reporterListsShowOnlyTheirOwnAndNoVerifyButton() throws Exception {
        berita("Milik Rina Belum", "rina@atnews.example", "belum");
        berita("Milik Rina Sudah", "rina@atnews.example", "sudah");
        berita("Milik Budi Belum", "budi@atnews.example", "belum");
        berita("Milik Budi Sudah", "budi@atnews.example", "sudah");
        masuk("Rina", "rina@atnews.example", "Reporter");
        AdminActivity admin = admin();
        admin.findViewById(R.id.btnBeritaSudahDiverifikasi).performClick();
        // A Reporter's verified list holds only rows whose publisher is that reporter's email.
        assertEquals("[Milik Rina Sudah]", judul(daftar(buka(AdminBeritaSudahActivity.class))).toString());
        admin.findViewById(R.id.btnBeritaBelumDiverifikasi).performClick();
        ListView belum = daftar(buka(AdminBeritaBelumActivity.class));
        assertEquals("[Milik Rina Belum]", judul(belum).toString());

        shadowOf(belum).performItemClick(0);
        AdminBeritaBelumDetailActivity detail = buka(AdminBeritaBelumDetailActivity.class);
        // Waits for the latest dialog to close, so the visibility check runs after the detail has
        // finished loading.
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        // For a Reporter the verify button stays GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.btnVerifikasi).getVisibility());
    }

    @Test
    public void editAndSaveKeepsTheAuthor() throws Exception {
        berita("Judul Lama", "rina@atnews.example", "sudah");
        masuk("Dewi", "dewi@atnews.example", "Redaksi");
        // Dewi, as Redaksi, edits a row published by Rina.
        AdminBeritaSudahDetailActivity detail = bukaSudahDetail();
        assertEquals("Judul Lama", ((EditText) detail.findViewById(R.id.etJudul)).getText().toString());
        ((EditText) detail.findViewById(R.id.etJudul)).setText("Judul Baru");
        ketik(detail.findViewById(R.id.editor), "<p>Isi baru</p>");
        detail.findViewById(R.id.btnUpdate).performClick();
        assertEquals("[Judul Baru]", judul(daftar(buka(AdminBeritaSudahActivity.class))).toString());
        // After the update the row carries the new title and body but keeps Rina as publisher.
        assertEquals(1L, server.value("SELECT COUNT(*) FROM berita WHERE judul_berita = 'Judul Baru'"
                + " AND isi_berita_html = '<p>Isi baru</p>' AND publisher = 'rina@atnews.example'"));
    }

    @Test
    public void insertAPhotoTakenByCamera() throws Exception {
        berita("Banjir", "rina@atnews.example", "sudah");
        masuk("Rina", "rina@atnews.example", "Reporter");
        AdminBeritaSudahDetailActivity detail = bukaSudahDetail();
        detail.findViewById(R.id.action_insert_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnUploadGambar).performClick();
        dialog.findViewById(R.id.btnCamera).performClick();
        // The camera intent is captured instead of launched; its EXTRA_OUTPUT URI names the temp
        // file created for the photo.
        ShadowActivity.IntentForResult kamera = shadowOf(detail).getNextStartedActivityForResult();
        Uri keluaran = kamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real JPEG at that file, in the app's external Pictures folder where the temp
        // file lives, doing the camera's part.
        foto(new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), keluaran.getLastPathSegment()));
        // RESULT_OK with an empty intent, as a camera that wrote to EXTRA_OUTPUT returns.
        shadowOf(detail).receiveResult(kamera.intent, Activity.RESULT_OK, new Intent());
        dialog.findViewById(R.id.btnKirim).performClick();

        ListView galeri = (ListView) dialog.findViewById(R.id.lvgalerifoto);
        // After the upload, the dialog's gallery list shows the one photo, whose link is stored
        // under Rina's email.
        tunggu(() -> galeri.getAdapter() != null && galeri.getAdapter().getCount() == 1);
        String link = ((GaleriFoto) galeri.getAdapter().getItem(0)).link_berita_foto;
        assertEquals(link, server.value("SELECT link_berita_foto FROM berita_foto WHERE publisher = 'rina@atnews.example'"));
        assertTrue(link.startsWith("https://atnews.example/uploads/"));
        shadowOf(galeri).performItemClick(0);
        // Tapping a photo in the list closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void replaceTheSlidePhotoFromTheGallery() throws Exception {
        berita("Festival", "rina@atnews.example", "sudah");
        masuk("Rina", "rina@atnews.example", "Reporter");
        bukaSudahDetail().findViewById(R.id.btnUpdateFotoSlide).performClick();
        AdminBeritaNewsSlide1Activity slide = buka(AdminBeritaNewsSlide1Activity.class);
        slide.findViewById(R.id.btnKirim).performClick();
        // Sending without a photo stores an empty slide_poto1.
        assertEquals("", server.value("SELECT slide_poto1 FROM berita"));

        slide.findViewById(R.id.ivFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleri).performClick();
        ShadowActivity.IntentForResult galeri = shadowOf(slide).getNextStartedActivityForResult();
        File file = new File(slide.getCacheDir(), "dipilih.jpg");
        foto(file);
        shadowOf(slide).receiveResult(galeri.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((EditText) slide.findViewById(R.id.etKet)).setText("Panggung utama");
        slide.findViewById(R.id.btnKirim).performClick();
        // Sending returns to AdminActivity, and the slide row is read only after that.
        buka(AdminActivity.class);
        String poto = (String) server.value("SELECT slide_poto1 FROM berita WHERE ket_slide1 = 'Panggung utama'");
        assertTrue(poto.startsWith("https://atnews.example/uploads/"));

        SliderLayout slider = (SliderLayout) bukaSudahDetail().findViewById(R.id.slider);
        // The detail's slider then shows the uploaded URL.
        assertEquals(poto, slider.getCurrentSlider().getUrl());
    }

    @Test
    public void deleteAfterYes() throws Exception {
        berita("Hapus Saya", "rina@atnews.example", "sudah");
        masuk("Rina", "rina@atnews.example", "Reporter");
        bukaSudahDetail().findViewById(R.id.btnHapus).performClick();
        AlertDialog tanya = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative keeps the row; positive then deletes it and empties the list.
        tanya.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1L, server.value("SELECT COUNT(*) FROM berita"));
        tanya.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[]", judul(daftar(buka(AdminBeritaSudahActivity.class))).toString());
        assertEquals(0L, server.value("SELECT COUNT(*) FROM berita"));
    }

    @Test
    public void aDetailOpenedWithoutItsArticleGoesBackToTheList() {
        AdminBeritaSudahDetailActivity detail = Robolectric.buildActivity(AdminBeritaSudahDetailActivity.class).setup().get();
        // Opened with no extras, the detail immediately starts the verified list.
        assertEquals(AdminBeritaSudahActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each seeded row gets a random UUID idupload, kategori '3' and a body of <p>Isi title</p>.
     */
    private static void berita(String judul, String publisher, String verifikasi) throws Exception {
        server.update("INSERT INTO berita (idupload, judul_berita, kategori_berita, isi_berita_html, publisher, verifikasi)"
                + " VALUES (RANDOM_UUID(), ?, '3', ?, ?, ?)", judul, "<p>Isi " + judul + "</p>", publisher, verifikasi);
    }

    private static AdminActivity admin() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // Waits for AdminActivity's greeting before its buttons are used.
        tunggu(() -> teks(admin, R.id.textView).startsWith("Selamat datang, "));
        return admin;
    }

    private static AdminBeritaSudahDetailActivity bukaSudahDetail() {
        // Opens the first row of the verified list, so tests that use it seed exactly one verified
        // article.
        admin().findViewById(R.id.btnBeritaSudahDiverifikasi).performClick();
        ListView sudah = daftar(buka(AdminBeritaSudahActivity.class));
        shadowOf(sudah).performItemClick(0);
        return buka(AdminBeritaSudahDetailActivity.class);
    }

    private static ListView daftar(Activity list) {
        ListView lv = (ListView) list.findViewById(R.id.lvberitaNews);
        // The adapter is set only once the list has loaded.
        tunggu(() -> lv.getAdapter() != null);
        return lv;
    }

    private static List<String> judul(ListView lv) {
        List<String> judul = new ArrayList<>();
        // Titles in adapter order, which toString prints as [a, b].
        for (int i = 0; i < lv.getAdapter().getCount(); i++) judul.add(((Berita) lv.getAdapter().getItem(i)).judul_berita);
        return judul;
    }

    private static String teks(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the editor's page reports as the user types. */
    private static void ketik(RichEditor editor, String html) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    private static void foto(File file) throws Exception {
        // A 64x48 all-black JPEG, enough for the app to decode and upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private static Fragment ekonomi(Fragment tab) {
        // Returns null until the pager has added the Ekonomi page.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) if (f instanceof EkonomiFragment) return f;
        return null;
    }
}
