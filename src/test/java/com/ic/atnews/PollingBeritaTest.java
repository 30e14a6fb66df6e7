/*
 * Tests voting in a news poll from start to end: polling() stores a two-question poll, a reader
 * who already voted in another poll signs in, and the poll is opened from the first news list of
 * MenuActivity. The reader votes, moves the vote to another answer, and the test checks the
 * labels, the yes/no pictures, the stored rows and the refusal once the session is cleared. baris
 * binds rows through the adapter directly so answers can be read whether or not the list has laid
 * them out, and tenang lets the test wait until the loading dialogs have closed before it taps.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PollingBeritaTest extends AppTest {

    @Test
    public void readerVotesThenMovesTheVote() throws Exception {
        polling();
        // Ani already has a vote in another poll ('lain', id 99). The final count of 2 shows that
        // moving her vote in 'p1' replaced only that vote and did not touch her other one.
        server.update("INSERT INTO polling_hasil (id_polling, idupload, pertanyaan_polling, email) VALUES (99, 'lain', '1', 'ani@mail.example')");
        masuk("Ani", "ani@mail.example", "Pembaca");

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The news list is on the ViewPager's first page.
        ListView list = (ListView) ((ViewPager) menu.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listBerita);
        tunggu(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The poll is the only article the test seeds, so it is expected at position 0.
        shadowOf(list).performItemClick(0);
        BeritaDetailPollingActivity poll = buka(BeritaDetailPollingActivity.class);
        // The label format includes the spaces and a trailing space, e.g. "Ya ( 0 vote ) ".
        assertEquals("Ya ( 0 vote ) ", jawaban(poll, R.id.recycler_view1, 0));
        assertEquals("Pagi ( 0 vote ) ", jawaban(poll, R.id.recycler_view2, 0));
        assertEquals("1. Ikut memilih?", ((TextView) poll.findViewById(R.id.etPertanyaan1)).getText().toString());
        // Only two questions are stored, so the third question's field is hidden.
        assertEquals(View.GONE, poll.findViewById(R.id.etPertanyaan3).getVisibility());
        // Tapping waits until every shown dialog has closed.
        tunggu(PollingBeritaTest::tenang);

        // Tapping an answer's picture casts the vote; the screen that follows shows the new count.
        baris(poll, R.id.recycler_view1, 0).findViewById(R.id.ivFoto).performClick();
        poll = buka(BeritaDetailPollingActivity.class);
        assertEquals("Ya ( 1 vote ) ", jawaban(poll, R.id.recycler_view1, 0));
        // ya and tidak are separate holders, each bound anew by baris, so each gets its own
        // picture load.
        View ya = baris(poll, R.id.recycler_view1, 0), tidak = baris(poll, R.id.recycler_view1, 1);
        tunggu(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso delivers in batches after 200 ms
            // The voted answer must show the yes picture and not the no picture, while the other
            // answer shows the no picture.
            return tanda(ya, R.drawable.button_yes) && tanda(tidak, R.drawable.button_no) && !tanda(ya, R.drawable.button_no);
        });
        baris(poll, R.id.recycler_view1, 1).findViewById(R.id.ivFoto).performClick();
        poll = buka(BeritaDetailPollingActivity.class);
        assertEquals("Ya ( 0 vote ) ", jawaban(poll, R.id.recycler_view1, 0));
        assertEquals("Tidak ( 1 vote ) ", jawaban(poll, R.id.recycler_view1, 1));
        // The join picks the answer text for Ani's stored vote. After the move it is "Tidak", with
        // Ya back to 0 and Tidak at 1.
        assertEquals("Tidak", server.value("SELECT j.jawaban_polling FROM polling_hasil h JOIN polling_jawaban j"
                + " ON j.id_polling = h.id_polling WHERE h.email = 'ani@mail.example'"));
        assertEquals(2L, server.value("SELECT COUNT(*) FROM polling_hasil WHERE email = 'ani@mail.example'"));

        Context app = RuntimeEnvironment.getApplication();
        // Clearing the session preferences signs the reader out. The poll is then rebuilt from the
        // same intent and a tap must ask for login.
        app.getSharedPreferences(app.getString(R.string.session), Context.MODE_PRIVATE).edit().clear().commit();
        poll = Robolectric.buildActivity(BeritaDetailPollingActivity.class, poll.getIntent()).setup().get();
        baris(poll, R.id.recycler_view1, 0).findViewById(R.id.ivFoto).performClick();
        assertEquals("Silahkan Login Dulu", ShadowToast.getTextOfLatestToast());
    }

    /** A poll of two questions (idupload 'p1'), as editors store it. */
    static void polling() throws Exception {
        // Category '13' is set for the poll article.
        server.update("INSERT INTO berita (idupload, judul_berita, kategori_berita, verifikasi) VALUES ('p1', 'Pemilu', '13', 'sudah')");
        server.update("INSERT INTO polling_pertanyaan (idupload, pertanyaan_polling_1, pertanyaan_polling_2) VALUES ('p1', 'Ikut memilih?', 'Kapan?')");
        // Question 1 has the answers Ya and Tidak; question 2 has only Pagi.
        server.update("INSERT INTO polling_jawaban (idupload, pertanyaan_polling, jawaban_polling) VALUES ('p1', '1', 'Ya'), ('p1', '1', 'Tidak'), ('p1', '2', 'Pagi')");
    }

    /** Whether every dialog shown ("Menunggu . . .") is gone. */
    static boolean tenang() {
        // This also returns true when no dialog was ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return false;
        }
        return true;
    }

    /** Row posisi of a list, bound by its adapter as the list would bind it. */
    @SuppressWarnings("unchecked")
    static View baris(Activity layar, int id, int posisi) {
        RecyclerView rv = layar.findViewById(id);
        // Binding waits until the adapter has more than posisi items, e.g. at least 2 for position
        // 1.
        tunggu(() -> rv.getAdapter().getItemCount() > posisi);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // A new holder of view type 0 is created and bound on each call, so the returned view is
        // never one the RecyclerView itself laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, posisi);
        return holder.itemView;
    }

    /** Whether the row's ivFoto shows the given picture. */
    private static boolean tanda(View baris, int gambar) {
        Drawable d = ((ImageView) baris.findViewById(R.id.ivFoto)).getDrawable();
        // Pixels are compared with sameAs against the decoded resource. A drawable that is not a
        // BitmapDrawable, or no drawable at all, counts as false.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                .sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), gambar));
    }

    static String jawaban(Activity layar, int id, int posisi) {
        return ((TextView) baris(layar, id, posisi).findViewById(R.id.tvJawaban)).getText().toString();
    }
}
