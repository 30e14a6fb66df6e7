/*
 * Seeds twenty verified articles, each published a minute after the previous one. It then checks
 * that the first news tab lists them newest first and pages in the rest through its load-more
 * entry. Finally it opens an article whose view count the server raises on each opening, including
 * a second opening from the same list.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseBeritaTest extends AppTest {

    @Test
    public void tabListsLoadsMoreAndOpensTheArticle() throws Exception {
        // The minute offsets i make "Berita 20" the newest article, which the list must show
        // first.
        for (int i = 1; i <= 20; i++) {
            server.update("INSERT INTO berita (judul_berita, kategori_berita, isi_berita_html, verifikasi, views, waktu_publish)"
                    + " VALUES (?, '3', ?, 'sudah', 4, DATEADD('MINUTE', ?, TIMESTAMP '2026-01-01 00:00:00'))",
                    "Berita " + i, "<p>Isi berita " + i + "</p>", i);
        }
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ViewPager pager = (ViewPager) menu.findViewById(R.id.viewpager);
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.listBerita);
        // The first load shows 16 entries, with index 15 being the load-more view clicked below.
        // After that click the count reaches 21 for the 20 stored rows.
        tunggu(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
        assertEquals("Berita 20", ((Berita) list.getAdapter().getItem(0)).judul_berita);

        View loadMore = list.getAdapter().getView(15, null, list);
        loadMore.performClick();
        tunggu(() -> list.getAdapter().getCount() == 21);

        shadowOf(list).performItemClick(0);
        BeritaDetailActivity detail = buka(BeritaDetailActivity.class);
        assertEquals("Berita 20", ((TextView) detail.findViewById(R.id.tvJudul)).getText().toString());
        assertEquals("Isi berita 20", ((TextView) detail.findViewById(R.id.tvIsi)).getText().toString().trim());
        // Views are seeded at 4, so one opening makes 5 and reopening from the same list makes 6.
        tungguServer(5, "SELECT views FROM berita WHERE judul_berita = 'Berita 20'");

        // Opened again from the same list, without a reload, it counts once more.
        shadowOf(list).performItemClick(0);
        buka(BeritaDetailActivity.class);
        tungguServer(6, "SELECT views FROM berita WHERE judul_berita = 'Berita 20'");
    }
}
