/*
 * Tests the comment features of the article screen against the test server's tables: posting,
 * voting, replying, reporting and listing who liked a comment. Each test first seeds an article,
 * and usually a comment, with server.update, signs a reader in with masuk, and opens
 * BeritaDetailActivity through bukaBerita. Screens that a click starts are taken with buka, and
 * rows of a screen's RecyclerView are read with baris and teks. Results are checked both on screen
 * and, where it matters, straight in the komentar_suka and komentar_laporkan tables.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.BeritaEndpoints;

public class KomentarTest extends AppTest {

    @Test
    public void postsACommentAndSeesItListed() throws Exception {
        // The article id is kept so the same article can be opened again after signing in.
        int berita = berita();
        BeritaDetailActivity detail = bukaBerita(berita);
        // The count is waited for because the comment list arrives from the server after the
        // screen is set up.
        tunggu(() -> teks(detail, R.id.tvKomentar).equals("Komentar (0)"));
        detail.findViewById(R.id.btnKirimKomentar).performClick();
        // Nobody is signed in yet, so sending is refused with a toast.
        assertEquals("Silahkan Login Dulu", ShadowToast.getTextOfLatestToast());

        masuk("Sari", "sari@contoh.id", "Pembaca");
        // After masuk a new screen is opened and the comment is typed and sent there.
        BeritaDetailActivity masukDetail = bukaBerita(berita);
        ((EditText) masukDetail.findViewById(R.id.etIsiKomentar)).setText("Semoga cepat surut");
        masukDetail.findViewById(R.id.btnKirimKomentar).performClick();
        // The send click starts another BeritaDetailActivity, and the list and count are read from
        // that new screen.
        BeritaDetailActivity lagi = buka(BeritaDetailActivity.class);
        // Both the header count and row 1 must be present, because the count can change before the
        // list has laid out its first row.
        tunggu(() -> teks(lagi, R.id.tvKomentar).equals("Komentar (1)") && baris(lagi, 1) != null);
        assertEquals("Sari", teks(baris(lagi, 1), R.id.name));
        assertEquals("Semoga cepat surut", teks(baris(lagi, 1), R.id.isi));
        // The title still comes through on the screen started after sending, so the article's
        // extras are passed on.
        assertEquals("Banjir di hulu", teks(lagi, R.id.tvJudul));
    }

    @Test
    public void likesTakesBackDislikesAndTurnsVotesRound() throws Exception {
        int berita = berita();
        int komentar = komentar(berita, "budi@contoh.id");
        masuk("Ani", "ani@contoh.id", "Pembaca");
        BeritaDetailActivity detail = bukaBerita(berita);
        tunggu(() -> baris(detail, 1) != null);
        View row = baris(detail, 1);
        // Each step is a button and the toast it must produce, starting from no vote: like adds a
        // like, like again takes it back, dislike adds a dislike, like switches the vote to a
        // like, and dislike switches it back, so the end state is a single dislike.
        String[][] langkah = {{"suka", "Berhasil, Ikut Suka"}, {"suka", "Berhasil, Hapus Suka"},
                {"tidaksuka", "Berhasil, Ikut Tidak Suka"}, {"suka", "Berhasil, Update Suka"},
                {"tidaksuka", "Berhasil, Update Tidak Suka"}};
        for (String[] l : langkah) {
            row.findViewById(l[0].equals("suka") ? R.id.suka : R.id.tidaksuka).performClick();
            // The next click is made only after this step's toast has appeared, so no two votes
            // are in flight at once. The loop variable l can be captured because the enhanced-for
            // variable is effectively final.
            tunggu(() -> l[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Status 2 is the dislike that the last step left.
        assertEquals(2, server.value("SELECT status FROM komentar_suka WHERE id_berita_komentar = ? AND email = 'ani@contoh.id'", komentar));
        // Five clicks still leave one row for this reader and comment, so switching a vote updates
        // the row rather than adding one. COUNT(*) is compared as a Long, hence 1L.
        assertEquals(1L, server.value("SELECT COUNT(*) FROM komentar_suka WHERE id_berita_komentar = ?", komentar));

        // A fresh screen shows the stored totals: 0 likes and 1 dislike.
        BeritaDetailActivity lagi = bukaBerita(berita);
        tunggu(() -> baris(lagi, 1) != null);
        assertEquals("0", teks(baris(lagi, 1), R.id.jumlahsuka));
        assertEquals("1", teks(baris(lagi, 1), R.id.jumlahtidaksuka));
    }

    @Test
    public void repliesAndGoesBackToTheArticle() throws Exception {
        int berita = berita();
        komentar(berita, "budi@contoh.id");
        masuk("Citra", "citra@contoh.id", "Pembaca");
        BeritaDetailActivity detail = bukaBerita(berita);
        tunggu(() -> baris(detail, 1) != null);
        // The reply button on the comment row starts the reply screen.
        baris(detail, 1).findViewById(R.id.balas).performClick();
        DetailBeritaKomentarBActivity balas = buka(DetailBeritaKomentarBActivity.class);
        // The reply count starts at 0 because the seeded comment has no replies.
        tunggu(() -> teks(balas, R.id.tvKomentarBalas).equals("Balas Komentar (0)"));

        ((EditText) balas.findViewById(R.id.etIsiKomentarBalas)).setText("Setuju");
        balas.findViewById(R.id.btnKirimKomentarBalas).performClick();
        DetailBeritaKomentarBActivity lagi = buka(DetailBeritaKomentarBActivity.class);
        tunggu(() -> teks(lagi, R.id.tvKomentarBalas).equals("Balas Komentar (1)") && baris(lagi, 1) != null);
        assertEquals("Citra", teks(baris(lagi, 1), R.id.name));
        assertEquals("Setuju", teks(baris(lagi, 1), R.id.isi));

        // Back on the reply screen must lead to the article screen, which is taken next.
        lagi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        BeritaDetailActivity artikel = buka(BeritaDetailActivity.class);
        tunggu(() -> baris(artikel, 1) != null);
        assertEquals("Banjir di hulu", teks(artikel, R.id.tvJudul));
        // The comment row on the article now counts the one reply.
        assertEquals("1", teks(baris(artikel, 1), R.id.jumlahbalas));
    }

    @Test
    public void reportsOnceAndTheSecondReportIsRefused() throws Exception {
        int berita = berita();
        int komentar = komentar(berita, "budi@contoh.id");
        masuk("Dewi", "dewi@contoh.id", "Pembaca");
        BeritaDetailActivity detail = bukaBerita(berita);
        tunggu(() -> baris(detail, 1) != null);
        baris(detail, 1).findViewById(R.id.laporkan).performClick();
        DetailBeritaKomentarLActivity lapor = buka(DetailBeritaKomentarLActivity.class);
        // Picking this radio button is what stores the choice "Pelecehan", which is checked in the
        // table below.
        lapor.findViewById(R.id.radio_pelecehan).performClick();
        ((EditText) lapor.findViewById(R.id.etIsiKomentarLaporkan)).setText("Kasar");
        lapor.findViewById(R.id.btnKirimKomentarLaporkan).performClick();
        BeritaDetailActivity artikel = buka(BeritaDetailActivity.class);
        // The toast is asserted at once, without waiting, right after the article screen is taken.
        assertEquals("Berhasil, laporkan komentar", ShadowToast.getTextOfLatestToast());
        tunggu(() -> baris(artikel, 1) != null);
        assertEquals("1", teks(baris(artikel, 1), R.id.jumlahlaporkan));
        assertEquals("Pelecehan", server.value("SELECT pilihan FROM komentar_laporkan WHERE id_berita_komentar = ?", komentar));

        baris(artikel, 1).findViewById(R.id.laporkan).performClick();
        DetailBeritaKomentarLActivity lagi = buka(DetailBeritaKomentarLActivity.class);
        // The second report is sent without choosing a reason.
        lagi.findViewById(R.id.btnKirimKomentarLaporkan).performClick();
        tunggu(() -> "Sudah pernah kirim laporan komentar ini".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves a single report row for this comment.
        assertEquals(1L, server.value("SELECT COUNT(*) FROM komentar_laporkan WHERE id_berita_komentar = ?", komentar));
        // After the refusal berikutnya() gives null, whereas the first report was followed by the
        // article screen.
        assertNull(berikutnya());
    }

    @Test
    public void seesWhoLiked() throws Exception {
        int berita = berita();
        int komentar = komentar(berita, "budi@contoh.id");
        // Two readers exist in users so that both votes can be shown by name.
        server.update("INSERT INTO users (nama, email) VALUES ('Eka', 'eka@contoh.id'), ('Fajar', 'fajar@contoh.id')");
        // Eka likes (status 1) and Fajar dislikes (status 2). The likers list must show only Eka,
        // so it keeps status 1 rows alone.
        server.update("INSERT INTO komentar_suka (id_berita_komentar, email, status) VALUES (?, 'eka@contoh.id', 1), (?, 'fajar@contoh.id', 2)",
                komentar, komentar);
        BeritaDetailActivity detail = bukaBerita(berita);
        tunggu(() -> baris(detail, 1) != null);
        baris(detail, 1).findViewById(R.id.jumlahsuka).performClick();
        DetailBeritaKomentarSActivity suka = buka(DetailBeritaKomentarSActivity.class);
        tunggu(() -> baris(suka, 1) != null);
        assertEquals("Eka", teks(baris(suka, 1), R.id.name));
        assertEquals(1, ((RecyclerView) suka.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Every ImageButton among the toolbar's children is clicked; this is how the toolbar's
        // back button is reached. The article screen must follow.
        Toolbar toolbar = (Toolbar) suka.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals("Banjir di hulu", teks(buka(BeritaDetailActivity.class), R.id.tvJudul));
    }

    private static int berita() throws Exception {
        // verifikasi is set to 'sudah' for the seeded article.
        server.update("INSERT INTO berita (judul_berita, kategori_berita, isi_berita_html, verifikasi) VALUES ('Banjir di hulu', '1', '<p>Air naik</p>', 'sudah')");
        // The new id is read back with MAX because the insert does not return it; this relies on
        // each test adding its own article last.
        return (Integer) server.value("SELECT MAX(id_berita) FROM berita");
    }

    private static int komentar(int berita, String email) throws Exception {
        // MERGE keyed on email leaves a single users row however often the same email is used, and
        // the name is always Budi.
        server.update("MERGE INTO users (nama, email) KEY (email) VALUES ('Budi', ?)", email);
        server.update("INSERT INTO komentar (id_berita, email, isi) VALUES (?, ?, 'Airnya deras')", berita, email);
        // The comment id is read back with MAX, as for the article.
        return (Integer) server.value("SELECT MAX(id_berita_komentar) FROM komentar");
    }

    /** Opens the article with the extras the news lists send. */
    private static BeritaDetailActivity bukaBerita(int id) throws Exception {
        // The article's row is read from the server's query; get(0) throws if the id matches no
        // row.
        Map<String, Object> b = server.query(BeritaEndpoints.ROW + " WHERE b.id_berita = ?", id).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeritaDetailActivity.class);
        for (String k : new String[]{"id_berita", "judul_berita", "isi_berita_html", "waktu_publish", "slide_poto1", "slide_poto2",
                "slide_poto3", "slide_poto4", "ket_slide1", "ket_slide2", "ket_slide3", "ket_slide4"}) {
            // Every extra is sent as a string. A column that is missing or null becomes the text
            // "null", and numbers are turned into text.
            intent.putExtra(k, "" + b.get(k));
        }
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(BeritaDetailActivity.class, intent).setup().get();
    }

    /** Row n (from 1) of the screen's list once laid out, or null. */
    private static View baris(Activity layar, int n) {
        RecyclerView list = (RecyclerView) layar.findViewById(R.id.recycler_view);
        // Adapter positions start at 0, so row n is position n - 1. The holder is null until that
        // row is laid out, which is why callers wait on baris(...) != null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n - 1);
        return holder == null ? null : holder.itemView;
    }

    private static String teks(Object layar, int id) {
        // A screen or a row view can be passed. Anything else, or an id that is not a TextView,
        // throws a ClassCastException.
        View v = layar instanceof Activity ? ((Activity) layar).findViewById(id) : ((View) layar).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
