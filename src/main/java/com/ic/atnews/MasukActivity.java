/*
 * Decides at start whether a login is needed and, if it is, runs the login form. onCreate checks
 * the session first and leaves for MenuActivity before inflating any layout, so a logged-in user
 * never sees this screen. The form checks both fields locally with validateKosong and posts them.
 * On a reply containing "success" it writes the session and opens the menu through bukaMenu, which
 * also finishes this screen. buka starts another screen without finishing this one.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.android.material.textfield.TextInputLayout;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The login screen and the app's start. A stored session email goes straight on to MenuActivity;
 * a successful login stores "email" and "nama" in the session that every screen reads.
 */
public class MasukActivity extends AppCompatActivity {

    final String LOG = "MasukActivity";
    EditText et_Email, et_Password;
    TextInputLayout il_email, il_password;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the session check, so it is ready whichever way onCreate
        // leaves.
        FacebookSdk.sdkInitialize(getApplicationContext());

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // A non-empty stored email counts as logged in. The return skips setContentView, so none
        // of the findViewById calls below run.
        if (!pref.getString("email", "").isEmpty()) {
            bukaMenu();
            return;
        }
        setContentView(R.layout.activity_masuk);

        il_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        il_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        et_Email = (EditText) findViewById(R.id.etEmail);
        et_Password = (EditText) findViewById(R.id.etPassword);

        Button btn_Masuk = (Button) findViewById(R.id.btnMasuk);
        btn_Masuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before the test, without short-circuiting, so an empty email and
                // an empty password show their errors together.
                boolean emailValid = validateKosong(il_email, et_Email, "Email Kosong");
                boolean passwordValid = validateKosong(il_password, et_Password, "Password Kosong");
                if (!emailValid || !passwordValid) {
                    return;
                }

                HashMap<String, String> postData = new HashMap<>();
                // The email is trimmed; the password is sent exactly as typed.
                postData.put("txtEmail", et_Email.getText().toString().trim());
                postData.put("txtPassword", et_Password.getText().toString());
                PostResponseAsyncTask task = new PostResponseAsyncTask(MasukActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        if (result.contains("success")) {
                            String nama = "";
                            try {
                                // The name comes from the first element of Config.JSON_ARRAY. If
                                // parsing fails, nama stays "" and the login still goes ahead,
                                // giving the toast "Selamat Datang, " and an empty stored name.
                                nama = new JSONObject(result).getJSONArray(Config.JSON_ARRAY).getJSONObject(0).getString(Config.KEY_NAMA);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // apply writes to disk in the background, but the new values are
                            // visible in memory at once, so the menu opened next already reads
                            // this email.
                            pref.edit().putString("email", et_Email.getText().toString().trim()).putString("nama", nama).apply();
                            Toast.makeText(MasukActivity.this, "Selamat Datang, " + nama, Toast.LENGTH_SHORT).show();
                            bukaMenu();
                        } else {
                            Toast.makeText(MasukActivity.this, "Gagal, Email atau Password salah", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute("https://portal.example/ic/atnews-android/ceklogin.php");
            }
        });

        ((TextView) findViewById(R.id.tvDaftar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buka(DaftarActivity.class);
            }
        });
        ((TextView) findViewById(R.id.tvLupaPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buka(LupaPasswordActivity.class);
            }
        });
        ((Button) findViewById(R.id.btnLewati)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping opens the menu with an empty session, the state that other screens
                // check to find a guest.
                bukaMenu();
            }
        });
    }

    /**
     * Text that is only spaces counts as empty. When both fields fail, the email error is set
     * first and the password field then takes focus, so focus ends on the password.
     */
    private boolean validateKosong(TextInputLayout layout, EditText editText, String pesan) {
        if (editText.getText().toString().trim().isEmpty()) {
            layout.setError(pesan);
            editText.requestFocus();
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    /**
     * Finishing here means Back from the menu does not return to the login form.
     */
    private void bukaMenu() {
        buka(MenuActivity.class);
        finish();
    }

    private void buka(Class<?> activity) {
        Intent i = new Intent(MasukActivity.this, activity);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
