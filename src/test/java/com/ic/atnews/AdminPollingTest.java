/*
 * Robolectric tests of the poll admin screens, where a Redaksi user creates a poll with two
 * questions, edits one, reads its results per answer and per voter, and deletes it with its votes.
 * Each step is checked against the poll tables. Answers are added through a dialog, after which
 * the screen reopens itself, so the jawab helper hands back the new instance and the tests go on
 * with it. Seed data comes from PollingBeritaTest.polling, whose poll has idupload 'p1'.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AdminPollingTest extends AppTest {

    @Before
    public void redaksi() throws Exception {
        // Empties the users, berita and three poll tables and signs in a Redaksi user before every
        // test.
        for (String tabel : new String[]{"users", "berita", "polling_pertanyaan", "polling_jawaban", "polling_hasil"}) {
            server.update("DELETE FROM " + tabel);
        }
        masuk("Rina", "rina@mail.example", "Redaksi");
    }

    @Test
    public void createPollWithTwoQuestions() throws Exception {
        AdminPollingActivity list = daftar();
        // A form given an answer and left unsaved, back to the same list: the next poll is its own.
        list.findViewById(R.id.fab).performClick();
        // An answer is added to this first form, which is then left without saving.
        jawab(buka(AdminPollingTambahActivity.class), R.id.btnTambahJawaban1, "Tidak");
        list.findViewById(R.id.fab).performClick();
        AdminPollingTambahActivity tambah = buka(AdminPollingTambahActivity.class);
        isi(tambah, R.id.etJudul, "Pemilu");
        isi(tambah, R.id.etPertanyaan1, "Ikut memilih?");
        // Each answer reopens the form, so the returned screen replaces the old one.
        tambah = (AdminPollingTambahActivity) jawab(tambah, R.id.btnTambahJawaban1, "Ya");
        isi(tambah, R.id.etPertanyaan2, "Kapan?");
        tambah = (AdminPollingTambahActivity) jawab(tambah, R.id.btnTambahJawaban2, "Pagi");
        // The first question survives the reopening.
        assertEquals("Ikut memilih?", teks(tambah, R.id.etPertanyaan1));
        tambah.findViewById(R.id.btnSimpan).performClick();

        list = buka(AdminPollingActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // Only one poll is listed, so the abandoned form's answer did not create one.
        tunggu(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Polls are listed as Berita rows, by title.
        assertEquals("Pemilu", ((Berita) lv.getAdapter().getItem(0)).judul_berita);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The poll also appears on the first page of the news list, and tapping it opens the poll
        // screen.
        ListView berita = (ListView) ((ViewPager) menu.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listBerita);
        tunggu(() -> berita.getAdapter() != null && berita.getAdapter().getCount() > 0);
        shadowOf(berita).performItemClick(0);
        BeritaDetailPollingActivity poll = buka(BeritaDetailPollingActivity.class);
        // Each answer shows its vote count, here zero.
        assertEquals("Ya ( 0 vote ) ", PollingBeritaTest.jawaban(poll, R.id.recycler_view1, 0));
        assertEquals("Pagi ( 0 vote ) ", PollingBeritaTest.jawaban(poll, R.id.recycler_view2, 0));
        // The second question is shown numbered.
        assertEquals("2. Kapan?", teks(poll, R.id.etPertanyaan2));
    }

    @Test
    public void editPollAlsoAfterAddingAnAnswer() throws Exception {
        PollingBeritaTest.polling();
        AdminPollingDetailActivity detail = detail();
        assertEquals("Kapan?", teks(detail, R.id.etPertanyaan2));
        // Index 1 of the first question's answers is Tidak in the seeded poll.
        assertEquals("Tidak", PollingBeritaTest.jawaban(detail, R.id.recycler_view1, 1));
        tunggu(PollingBeritaTest::tenang);

        // Adding Sore to question 2 reopens the detail, which reloads its fields before they are
        // edited.
        AdminPollingDetailActivity lagi = (AdminPollingDetailActivity) jawab(detail, R.id.btnTambahJawaban2, "Sore");
        tunggu(() -> teks(lagi, R.id.etPertanyaan1).length() > 0);
        isi(lagi, R.id.etJudul, "Pemilu 2029");
        isi(lagi, R.id.etPertanyaan1, "Akan memilih?");
        lagi.findViewById(R.id.btnUpdate).performClick();
        buka(AdminPollingActivity.class);
        // The update writes the new title to berita and the new first question to
        // polling_pertanyaan.
        assertEquals("Pemilu 2029", server.value("SELECT judul_berita FROM berita WHERE idupload = 'p1'"));
        assertEquals("Akan memilih?", server.value("SELECT pertanyaan_polling_1 FROM polling_pertanyaan WHERE idupload = 'p1'"));
        // The newest answer for question 2 is Sore.
        assertEquals("Sore", server.value("SELECT jawaban_polling FROM polling_jawaban WHERE pertanyaan_polling = '2' ORDER BY id_polling DESC LIMIT 1"));
    }

    @Test
    public void resultsPerQuestionAndPerVoter() throws Exception {
        PollingBeritaTest.polling();
        server.update("INSERT INTO users (nama, email) VALUES ('Ani', 'ani@mail.example')");
        // One vote by Ani for each answer named Tidak.
        server.update("INSERT INTO polling_hasil (id_polling, idupload, pertanyaan_polling, email)"
                + " SELECT id_polling, idupload, pertanyaan_polling, 'ani@mail.example' FROM polling_jawaban WHERE jawaban_polling = 'Tidak'");
        detail().findViewById(R.id.btnLihatHasil).performClick();
        AdminPollingDetailHasilActivity hasil = buka(AdminPollingDetailHasilActivity.class);
        assertEquals("Ya ( 0 vote ) ", PollingBeritaTest.jawaban(hasil, R.id.recycler_view1, 0));
        // Only Tidak counts the vote.
        assertEquals("Tidak ( 1 vote ) ", PollingBeritaTest.jawaban(hasil, R.id.recycler_view1, 1));
        assertEquals("Pagi ( 0 vote ) ", PollingBeritaTest.jawaban(hasil, R.id.recycler_view2, 0));

        // Tapping an answer's text opens the list of its voters.
        PollingBeritaTest.baris(hasil, R.id.recycler_view1, 1).findViewById(R.id.tvJawaban).performClick();
        AdminPollingDetailHasilUserActivity pemilih = buka(AdminPollingDetailHasilUserActivity.class);
        ListView lv = pemilih.findViewById(R.id.listView);
        tunggu(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View baris = lv.getAdapter().getView(0, null, lv);
        assertEquals("Ani", teks(baris.findViewById(R.id.tvJudul)));
        assertEquals("ani@mail.example", teks(baris.findViewById(R.id.tvKategori)));
        // Each voter row shows name, email and the stored vote time.
        assertEquals("waktu vote : " + server.value("SELECT waktu_buat FROM polling_hasil"), teks(baris.findViewById(R.id.tvWaktuPublish)));
    }

    @Test
    public void deletePollWithItsVotes() throws Exception {
        PollingBeritaTest.polling();
        // Votes for Ya exist, so the delete must clear polling_hasil too.
        server.update("INSERT INTO polling_hasil (id_polling, idupload, pertanyaan_polling, email)"
                + " SELECT id_polling, idupload, pertanyaan_polling, 'ani@mail.example' FROM polling_jawaban WHERE jawaban_polling = 'Ya'");
        detail().findViewById(R.id.btnHapus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView lv = buka(AdminPollingActivity.class).findViewById(R.id.listView);
        tunggu(() -> lv.getAdapter() != null);
        assertEquals(0, lv.getAdapter().getCount());
        // No row with idupload p1 remains in any of the four tables.
        for (String tabel : new String[]{"berita", "polling_pertanyaan", "polling_jawaban", "polling_hasil"}) {
            assertEquals(tabel, 0L, server.value("SELECT COUNT(*) FROM " + tabel + " WHERE idupload = 'p1'"));
        }
    }

    /** The poll list, opened as AdminActivity's Polling button opens it. */
    private static AdminPollingActivity daftar() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdminPollingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(AdminPollingActivity.class, i).setup().get();
    }

    /** The first poll of the list, opened by a tap. */
    private static AdminPollingDetailActivity detail() {
        ListView lv = daftar().findViewById(R.id.listView);
        tunggu(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        shadowOf(lv).performItemClick(0);
        AdminPollingDetailActivity detail = buka(AdminPollingDetailActivity.class);
        // The first question loads after the screen opens; waiting keeps callers from reading
        // empty fields.
        tunggu(() -> teks(detail, R.id.etPertanyaan1).length() > 0);
        return detail;
    }

    /** Adds an answer through the button's dialog; the screen then opens itself again. */
    private static Activity jawab(Activity layar, int tombol, String jawaban) {
        layar.findViewById(tombol).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etJawaban)).setText(jawaban);
        dialog.findViewById(R.id.btnSimpan).performClick();
        // The reopened screen is a new instance; callers must go on with it, not with layar.
        return buka(layar.getClass());
    }

    private static void isi(Activity layar, int id, String teks) {
        ((EditText) layar.findViewById(id)).setText(teks);
    }

    private static String teks(Activity layar, int id) {
        return teks(layar.findViewById(id));
    }

    private static String teks(View v) {
        return ((TextView) v).getText().toString();
    }
}
