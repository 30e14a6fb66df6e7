/*
 * Covers the account flows through the real screens against the server: registering with an
 * emailed OTP, logging in with a session that persists, and resetting a forgotten password. OTP
 * codes are read straight from the server's otp table by email and jenis. Screen changes are
 * followed with buka, so each step waits for the activity the previous click started. Results are
 * checked on screen (texts, field errors, toasts) and in the server tables or the session
 * preferences that sesi reads.
 */
package com.ic.atnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ic.firebasecloudmessaging.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AkunTest extends AppTest {

    @Test
    public void registerWithTheMailedOtp() throws Exception {
        // The device token is saved before registering, so that once the account exists the
        // server's device table can be checked for this token under the new email.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveDeviceToken("token-hp-1");
        Robolectric.buildActivity(MasukActivity.class).setup().get().findViewById(R.id.tvDaftar).performClick();
        DaftarActivity daftar = buka(DaftarActivity.class);
        isiDaftar(daftar, "sari@contoh.id");
        DaftarOTPActivity otpLayar = buka(DaftarOTPActivity.class);
        // The code is read from the row stored for this email with jenis 'daftar', just as the
        // user would read it from the mail.
        String otp = (String) server.value("SELECT otp FROM otp WHERE email = 'sari@contoh.id' AND jenis = 'daftar'");

        // A code differing only in its last digit must be refused with the mismatch message and
        // must leave no users row behind.
        isi(otpLayar, R.id.etValidasiOTP, salah(otp));
        otpLayar.findViewById(R.id.btnOK).performClick();
        TextView pesan = (TextView) otpLayar.findViewById(R.id.tvPesan);
        tunggu(() -> pesan.getText().toString().equals("Kode OTP tidak cocok"));
        assertNull(server.value("SELECT nama FROM users WHERE email = 'sari@contoh.id'"));

        isi(otpLayar, R.id.etValidasiOTP, otp);
        otpLayar.findViewById(R.id.btnOK).performClick();
        buka(MasukActivity.class);
        assertEquals("Sari", server.value("SELECT nama FROM users WHERE email = 'sari@contoh.id' AND password = 'Rahasia123'"));
        // The device row arrives apart from the user row, so it is polled rather than read once.
        tungguServer(null, "SELECT token FROM device WHERE email = 'sari@contoh.id' AND token = 'token-hp-1'");

        // Registering the same address again on a fresh screen must be turned away with the
        // already-used toast.
        isiDaftar(Robolectric.buildActivity(DaftarActivity.class).setup().get(), "sari@contoh.id");
        tunggu(() -> "Email Anda sudah pernah dipakai untuk Daftar".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInOpensTheMenuAndKeepsTheSession() throws Exception {
        server.update("INSERT INTO users (nama, email, password) VALUES ('Budi', 'budi@contoh.id', 'Rahasia123')");
        MasukActivity masuk = Robolectric.buildActivity(MasukActivity.class).setup().get();
        masuk.findViewById(R.id.btnMasuk).performClick();
        // Pressing the button with both fields empty puts an error on each TextInputLayout.
        assertEquals("Email Kosong", ((TextInputLayout) masuk.findViewById(R.id.input_layout_email)).getError().toString());
        assertEquals("Password Kosong", ((TextInputLayout) masuk.findViewById(R.id.input_layout_password)).getError().toString());

        isi(masuk, R.id.etEmail, "budi@contoh.id");
        isi(masuk, R.id.etPassword, "Rahasia999");
        masuk.findViewById(R.id.btnMasuk).performClick();
        tunggu(() -> "Gagal, Email atau Password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sesi("email"));

        isi(masuk, R.id.etPassword, "Rahasia123");
        masuk.findViewById(R.id.btnMasuk).performClick();
        buka(MenuActivity.class);
        assertEquals("budi@contoh.id", sesi("email"));
        assertEquals("Budi", sesi("nama"));

        MasukActivity lagi = Robolectric.buildActivity(MasukActivity.class).setup().get();
        // With the session already stored, a fresh MasukActivity finishes itself at once and
        // starts MenuActivity. This is how the kept session is checked.
        assertTrue(lagi.isFinishing());
        assertEquals(MenuActivity.class.getName(), berikutnya().getComponent().getClassName());
    }

    @Test
    public void resetThePasswordThenLogInWithIt() throws Exception {
        server.update("INSERT INTO users (nama, email, password) VALUES ('Ani', 'ani@contoh.id', 'Rahasia123')");
        Robolectric.buildActivity(MasukActivity.class).setup().get().findViewById(R.id.tvLupaPassword).performClick();
        LupaPasswordActivity lupa = buka(LupaPasswordActivity.class);
        isi(lupa, R.id.etEmail, "tidakada@contoh.id");
        lupa.findViewById(R.id.btnOK).performClick();
        // An address with no account gets the validation-failure toast, and the same screen is
        // then reused for the real address.
        tunggu(() -> "Maaf, Validasi tidak cocok".equals(ShadowToast.getTextOfLatestToast()));

        isi(lupa, R.id.etEmail, "ani@contoh.id");
        lupa.findViewById(R.id.btnOK).performClick();
        LupaPasswordOTPEmailActivity otpLayar = buka(LupaPasswordOTPEmailActivity.class);
        // The reset code is stored under jenis 'lupa', apart from registration codes.
        isi(otpLayar, R.id.etValidasiOTP, (String) server.value("SELECT otp FROM otp WHERE email = 'ani@contoh.id' AND jenis = 'lupa'"));
        otpLayar.findViewById(R.id.btnOK).performClick();
        LupaPasswordGantiActivity ganti = buka(LupaPasswordGantiActivity.class);
        isi(ganti, R.id.etPasswordBaru, "Baru12345");
        isi(ganti, R.id.etPasswordBaru2, "Baru12345");
        ganti.findViewById(R.id.btnUpdate).performClick();

        // Reaching MenuActivity with the new password shows that the reset replaced the old one.
        MasukActivity masuk = buka(MasukActivity.class);
        isi(masuk, R.id.etEmail, "ani@contoh.id");
        isi(masuk, R.id.etPassword, "Baru12345");
        masuk.findViewById(R.id.btnMasuk).performClick();
        buka(MenuActivity.class);
        assertEquals("ani@contoh.id", sesi("email"));
    }

    /**
     * Submits the form with a fixed name and matching passwords; only the email varies between
     * calls.
     */
    private static void isiDaftar(DaftarActivity daftar, String email) {
        isi(daftar, R.id.etNama, "Sari");
        isi(daftar, R.id.etEmail, email);
        isi(daftar, R.id.etPassword, "Rahasia123");
        isi(daftar, R.id.etUlangiPassword, "Rahasia123");
        daftar.findViewById(R.id.btnDaftar).performClick();
    }

    /**
     * Sets a field's text directly; the screens read it when their button is clicked.
     */
    private static void isi(android.app.Activity layar, int id, String teks) {
        ((EditText) layar.findViewById(id)).setText(teks);
    }

    /** Another six digits than the mailed code. */
    private static String salah(String otp) {
        // Keeps the first five characters and replaces the sixth digit d with (d + 1) % 10, so
        // 482739 becomes 482730 and a final 9 wraps to 0. The code needs at least six characters,
        // with a digit in the sixth place.
        return otp.substring(0, 5) + (char) ('0' + (otp.charAt(5) - '0' + 1) % 10);
    }
}
