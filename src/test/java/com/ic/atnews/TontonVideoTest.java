/*
 * Tests the video tab: three videos are stored, the most-popular and Lingkungan lists are read,
 * and a tap plays a video in a dialog while raising its view count on the server. daftar finds a
 * tab's list among the tab fragment's child fragments once its adapter is set. teks builds rows
 * through that adapter. Views go from 7 to 8 on the first tap and to 9 after the dialog is closed
 * with back and the video is tapped again; the list then shows 9 once it reloads.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TontonVideoTest extends AppTest {

    @Test
    public void tabListsItsVideosAndTapPlaysAndCountsTheView() throws Exception {
        simpan("Video Hutan", "1", "sudah", 7, "https://atnews.example/uploads/hutan kota.mp4");
        // The draft has the most views (90) but is unverified and must not be listed. The popular
        // list then shows Pasar (9) before Hutan (7).
        simpan("Video Draf", "1", "belum", 90, "https://atnews.example/uploads/draf.mp4");
        simpan("Video Pasar", "3", "sudah", 9, "https://atnews.example/uploads/pasar.mp4");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((BottomNavigationView) menu.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_video);

        ListView terpopuler = daftar(menu, TerpopulerVideoFragment.class);
        assertEquals("Video Pasar", teks(terpopuler, 0, R.id.tvJudul));
        assertEquals("Video Hutan", teks(terpopuler, 1, R.id.tvJudul));

        ListView lingkungan = daftar(menu, LingkunganVideoFragment.class);
        // Only Hutan is verified in category "1", which is shown as "Lingkungan".
        assertEquals(1, lingkungan.getAdapter().getCount());
        assertEquals("Lingkungan", teks(lingkungan, 0, R.id.tvKategori));
        assertEquals("7 kali dilihat", teks(lingkungan, 0, R.id.tvViews));

        shadowOf(lingkungan).performItemClick(0);
        tungguServer(8, "SELECT views FROM video WHERE judul_video = 'Video Hutan'");
        // Closed with back and opened again from the same list, it counts once more.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(lingkungan).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup player = (ViewGroup) dialog.findViewById(R.id.idExoPlayerVIew);
        // The space in the stored link reaches the player encoded as %20.
        assertEquals("https://atnews.example/uploads/hutan%20kota.mp4", ((TextView) player.getChildAt(0)).getText().toString());
        tungguServer(9, "SELECT views FROM video WHERE judul_video = 'Video Hutan'");

        dialog.findViewById(R.id.tvKeluar).performClick();
        assertFalse(dialog.isShowing());
        // Leaving through tvKeluar closes the dialog, and the player's text is then cleared.
        tunggu(() -> ((TextView) player.getChildAt(0)).getText().toString().isEmpty());
        ListView dimuatLagi = daftar(menu, LingkunganVideoFragment.class);
        tunggu(() -> dimuatLagi.isShown() && "9 kali dilihat".equals(teks(dimuatLagi, 0, R.id.tvViews)));
    }

    private static void simpan(String judul, String kategori, String verifikasi, int views, String link) throws Exception {
        server.update("INSERT INTO video (judul_video, kategori_video, verifikasi, views, link_video) VALUES (?, ?, ?, ?, ?)",
                judul, kategori, verifikasi, views, link);
    }

    /** The list of the video tab of the given fragment, once its rows have come. */
    static ListView daftar(MenuActivity menu, Class<? extends Fragment> tab) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        // If several fragments match, the last one wins.
        ListView[] list = new ListView[1];
        tunggu(() -> {
            Fragment tabs = menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                View view = f.getView();
                if (tab.isInstance(f) && view != null) list[0] = (ListView) view.findViewById(R.id.listBerita);
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    static String teks(ListView list, int row, int id) {
        // Each call builds a new row through the adapter with no view to reuse, so it reflects the
        // adapter's current data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
