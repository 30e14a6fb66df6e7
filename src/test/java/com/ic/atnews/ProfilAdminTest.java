/*
 * Tests the profile tab and the admin screen for each role, signing out, editing the about texts,
 * and closing screens while their user check is still in flight. Users sign in with masuk and the
 * profile is reached through MenuActivity's bottom navigation, waiting for the greeting. The next
 * screen after each click is taken with buka. The last test counts finished requests on the app's
 * shared Volley queue and renames the users table so the user check fails, restoring both in a
 * finally block.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

public class ProfilAdminTest extends AppTest {

    @Test
    public void profilRedaksiMenyapaDanMembukaAdmin() throws Exception {
        // A Redaksi user must see the admin button, labelled with the role, and all four editorial
        // buttons on the admin screen.
        masuk("Rina", "rina@atnews.example", "Redaksi");
        Button admin = (Button) profil("Selamat Datang, Rina").findViewById(R.id.btnAdmin);
        assertEquals(View.VISIBLE, admin.getVisibility());
        assertEquals("Redaksi", admin.getText().toString());

        admin.performClick();
        AdminActivity layar = buka(AdminActivity.class);
        // The greeting is waited for because the name comes back from the server after setup.
        tunggu(() -> ((TextView) layar.findViewById(R.id.textView)).getText().toString().equals("Selamat datang, Rina"));
        for (int id : new int[]{R.id.btnLihatIklan, R.id.btnTambahIklan, R.id.btnKelolaAbout, R.id.btnPolling}) {
            assertEquals(View.VISIBLE, layar.findViewById(id).getVisibility());
        }
    }

    @Test
    public void pembacaTanpaAdminDanKeluarMengosongkanSesi() throws Exception {
        masuk("Budi", "budi@atnews.example", "Pembaca");
        View profil = profil("Selamat Datang, Budi");
        // A Pembaca user gets no admin button at all.
        assertEquals(View.GONE, profil.findViewById(R.id.btnAdmin).getVisibility());

        profil.findViewById(R.id.btnPengaturan).performClick();
        buka(PengaturanActivity.class).findViewById(R.id.btnLogout).performClick();
        // After logout, sesi gives an empty string for email and name, and the sign-in screen
        // follows.
        assertEquals("", sesi("email"));
        assertEquals("", sesi("nama"));
        assertNotNull(buka(MasukActivity.class).findViewById(R.id.btnMasuk));
    }

    @Test
    public void reporterTanpaTombolRedaksiDanKembaliKeMenu() throws Exception {
        // For a Reporter the button is still shown, labelled Reporter, and the address contains a
        // '+'.
        masuk("Rudi", "rudi+liputan@atnews.example", "Reporter");
        Button admin = (Button) profil("Selamat Datang, Rudi").findViewById(R.id.btnAdmin);
        assertEquals("Reporter", admin.getText().toString());

        admin.performClick();
        AdminActivity layar = buka(AdminActivity.class);
        tunggu(() -> ((TextView) layar.findViewById(R.id.textView)).getText().toString().equals("Selamat datang, Rudi"));
        // A Reporter sees none of the four editorial buttons, only the button to add news.
        for (int id : new int[]{R.id.btnLihatIklan, R.id.btnTambahIklan, R.id.btnKelolaAbout, R.id.btnPolling}) {
            assertEquals(View.GONE, layar.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, layar.findViewById(R.id.btnTambahBerita).getVisibility());

        // Back is sent through onKeyDown and must lead to MenuActivity.
        layar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        buka(MenuActivity.class);
    }

    @Test
    public void teksAboutYangDisimpanDimuatLagi() throws Exception {
        // The stored about text is preset so the edit screen is first seen to load it.
        server.update("UPDATE about SET isi = 'Portal berita' WHERE kunci = 'tentang_kami'");
        masuk("Sari", "sari@atnews.example", "Redaksi");
        Robolectric.buildActivity(AdminActivity.class).setup().get().findViewById(R.id.btnKelolaAbout).performClick();
        AdminKelolaAboutActivity kelola = buka(AdminKelolaAboutActivity.class);

        kelola.findViewById(R.id.btnTentangKami).performClick();
        AdminKelolaAboutTentangActivity tentang = buka(AdminKelolaAboutTentangActivity.class);
        // The text is waited for because the saved value arrives from the server.
        tunggu(() -> isi(tentang, R.id.etIsi).equals("Portal berita"));
        ((EditText) tentang.findViewById(R.id.etIsi)).setText("Portal berita warga");
        ((EditText) tentang.findViewById(R.id.etDeskripsi)).setText("Jujur dan cepat");
        tentang.findViewById(R.id.btnSimpan).performClick();

        // Each save leads back to AdminKelolaAboutActivity, which is taken to reach the next edit
        // screen.
        buka(AdminKelolaAboutActivity.class).findViewById(R.id.btnSusunanRedaksi).performClick();
        AdminKelolaAboutSusunanActivity susunan = buka(AdminKelolaAboutSusunanActivity.class);
        ((EditText) susunan.findViewById(R.id.etIsi)).setText("Pemimpin Redaksi: Sari");
        susunan.findViewById(R.id.btnSimpan).performClick();

        buka(AdminKelolaAboutActivity.class).findViewById(R.id.btnTentangKami).performClick();
        AdminKelolaAboutTentangActivity lagi = buka(AdminKelolaAboutTentangActivity.class);
        tunggu(() -> isi(lagi, R.id.etIsi).equals("Portal berita warga") && isi(lagi, R.id.etDeskripsi).equals("Jujur dan cepat"));
        // The susunan screen is built directly rather than through the buttons, and shows the text
        // saved earlier.
        AdminKelolaAboutSusunanActivity susunanLagi = Robolectric.buildActivity(AdminKelolaAboutSusunanActivity.class).setup().get();
        tunggu(() -> isi(susunanLagi, R.id.etIsi).equals("Pemimpin Redaksi: Sari"));
    }

    @Test
    public void profilDanAdminDitutupSebelumCekuserGagal() throws Exception {
        AtomicInteger selesai = new AtomicInteger();
        // Every request that finishes on the app's shared queue increments the counter, whether it
        // succeeded or failed.
        RequestQueue.RequestFinishedListener<Object> hitung = r -> selesai.incrementAndGet();
        RequestQueue antrian = MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        antrian.addRequestFinishedListener(hitung);
        // cekuser.php answers HTTP 500 while the users table is away.
        server.update("ALTER TABLE users RENAME TO users_pergi");
        // The finally block restores the table name and removes the listener, because both the
        // server and the singleton queue outlive this test.
        try {
            int[] layar = {R.id.navigation_profil, R.id.navigation_admin};
            for (int i = 0; i < layar.length; i++) {
                ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
                ((BottomNavigationView) menu.get().findViewById(R.id.navigation)).setSelectedItemId(layar[i]);
                // Running the pending transactions creates the tab's fragment, so its request is
                // sent before the screen is destroyed.
                menu.get().getSupportFragmentManager().executePendingTransactions();
                // The activity is destroyed while the request is still unanswered.
                menu.pause().stop().destroy();
                // n copies i because the lambda needs an effectively final value. Waiting for n
                // finished requests means each round's request (1, then 2) completes after its
                // screen is gone.
                int n = i + 1;
                tunggu(() -> selesai.get() == n);
            }
        } finally {
            server.update("ALTER TABLE users_pergi RENAME TO users");
            antrian.removeRequestFinishedListener(hitung);
        }
    }

    /** MenuActivity on its profile item, once the greeting has come. */
    private static View profil(String sapaan) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((BottomNavigationView) menu.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profil);
        tunggu(() -> {
            // The TextView can be null until the profile fragment has been added, so null counts
            // as not yet.
            TextView teks = (TextView) menu.findViewById(R.id.textView);
            return teks != null && teks.getText().toString().equals(sapaan);
        });
        // The fragment container is returned so callers can look up the profile's buttons.
        return menu.findViewById(R.id.fragment_container);
    }

    private static String isi(android.app.Activity layar, int id) {
        return ((EditText) layar.findViewById(id)).getText().toString();
    }
}
