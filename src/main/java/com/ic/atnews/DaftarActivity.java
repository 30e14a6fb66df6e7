/*
 * Handles sign-up through a form with name, email, password and repeated password, each checked
 * with inline errors on its TextInputLayout. A six-digit code is generated once when the screen is
 * created. On submit all four validators run, and if any fails nothing is sent. Otherwise a first
 * POST checks the email, and only when that response lacks "success" does a second POST send the
 * email and the code; when that one succeeds, DaftarOTPActivity opens with the name, email and
 * password. The back key opens MasukActivity.
 */
package com.ic.atnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Pattern;

public class DaftarActivity extends AppCompatActivity {

    final String LOG = "DaftarActivity";

    EditText et_Nama, et_Email, et_Password, et_UlangiPassword;
    private TextInputLayout il_nama, il_email, il_password, il_ulangi_password;
    Button btn_Daftar;

    /**
     * Set once per onCreate, so every submit from this screen instance sends the same code.
     */
    String generatedOTP;
    Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        il_nama = (TextInputLayout) findViewById(R.id.input_layout_nama);
        il_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        il_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        il_ulangi_password = (TextInputLayout) findViewById(R.id.input_layout_ulangi_password);

        et_Nama = (EditText) findViewById(R.id.etNama);
        et_Email = (EditText) findViewById(R.id.etEmail);
        et_Password = (EditText) findViewById(R.id.etPassword);
        et_UlangiPassword = (EditText) findViewById(R.id.etUlangiPassword);

        // Live validation is attached only to the email and password fields; the name and repeat
        // fields are checked on submit.
        et_Email.addTextChangedListener(new MyTextWatcher(et_Email));
        et_Password.addTextChangedListener(new MyTextWatcher(et_Password));

        btn_Daftar = (Button) findViewById(R.id.btnDaftar);

        // SecureRandom supplies the digits of the code.
        random = new SecureRandom();

        // nextInt(1000000) gives 0 to 999999 and %06d pads to six digits, so 4821 becomes
        // "004821".
        int rand = random.nextInt(1000000);
        generatedOTP = String.format("%06d", rand);

        btn_Daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each validator result goes into its own variable, so all four run and show their
                // errors even after one fails. Every failing validator requests focus, so focus
                // ends on the last failing field in this order.
                boolean namaValid = validateNama();
                boolean emailValid = validateEmail();
                boolean passwordValid = validatePassword();
                boolean password2Valid = validatePassword2();
                if (!namaValid || !emailValid || !passwordValid || !password2Valid) {
                    return;
                }

                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtEmail", et_Email.getText().toString());
                PostResponseAsyncTask task = new PostResponseAsyncTask(DaftarActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        // Here a success response means the email is already registered, so
                        // sign-up stops with a toast.
                        if (result.contains("success")) {
                            Toast.makeText(DaftarActivity.this, "Email Anda sudah pernah dipakai untuk Daftar", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("txtEmail", et_Email.getText().toString());
                            // The generated code goes to the server with the email; it is not put
                            // into the intent for the next screen.
                            postData.put("txtOTP", generatedOTP);
                            postData.put("mobile", "android");
                            PostResponseAsyncTask task = new PostResponseAsyncTask(DaftarActivity.this, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String result) {
                                    Log.d(LOG, result);
                                    if (result.contains("success")) {
                                        Toast.makeText(DaftarActivity.this, "Mengirim Kode PID ke email "+ et_Email.getText().toString(), Toast.LENGTH_LONG).show();
                                        Intent i = new Intent(DaftarActivity.this, DaftarOTPActivity.class);
                                        i.putExtra("KirimNama", et_Nama.getText().toString());
                                        i.putExtra("KirimEmail", ""+et_Email.getText().toString());
                                        // The password is passed untrimmed, while validatePassword
                                        // checks the trimmed text, so surrounding spaces pass
                                        // validation and still reach the next screen.
                                        i.putExtra("KirimPassword", ""+et_Password.getText().toString());
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    } else {
                                        Toast.makeText(DaftarActivity.this, "Gagal, Mengirim Kode OTP", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            task.execute("https://portal.example/ic/atnews-android/insert_user_otp_tahap_1.php");
                        }
                    }
                });
                // Starts the email check; the second request runs only from its callback.
                task.execute("https://portal.example/ic/atnews-android/cekemail.php");

            }
        });

    }

    private boolean validateNama() {
        // Trimming makes a name of only spaces count as empty.
        if (et_Nama.getText().toString().trim().isEmpty()) {
            il_nama.setError("Nama Kosong");
            requestFocus(et_Nama);
            return false;
        } else {
            il_nama.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks run in the order empty, shorter than 8, then the pattern. Only the first failing
     * message is shown, and passing all of them clears the error.
     */
    private boolean validatePassword() {

        String password = et_Password.getText().toString().trim();

        if (password.isEmpty()) {
            il_password.setError("Password Kosong");
            requestFocus(et_Password);
            return false;
        } else {
            // Length is measured after trimming, so "  Abc1234" has 7 characters and fails here.
            if (password.length() < 8) {
                il_password.setError("Password minimal 8 karakter");
                requestFocus(et_Password);
                return false;
            } else {

                if (isValidPassword(password) == false) {
                    il_password.setError("Password harus ada minimal 1 angka , minimal 1 huruf besar");
                    requestFocus(et_Password);
                    return false;
                } else {
                    il_password.setErrorEnabled(false);
                }

            }

        }
        return true;
    }

    private boolean validatePassword2() {

        String password = et_Password.getText().toString().trim();
        String password2 = et_UlangiPassword.getText().toString().trim();

        // Equality is tested first, so a mismatch is reported even when the repeat field also
        // breaks the length or pattern rules. When the two fields match, the remaining checks
        // repeat validatePassword's checks but show their errors on the repeat field.
        if (password2.equals(password) == false) {
            il_ulangi_password.setError("Password tidak sama");
            requestFocus(et_UlangiPassword);
            return false;

        } else {
            if (password2.isEmpty()) {
                il_ulangi_password.setError("Password Kosong");
                requestFocus(et_UlangiPassword);
                return false;
            } else {
                if (password2.length() < 8) {
                    il_ulangi_password.setError("Password minimal 8 karakter");
                    requestFocus(et_UlangiPassword);
                    return false;
                } else {

                    if (isValidPassword(password2) == false) {
                        il_ulangi_password.setError("Password harus ada minimal 1 angka , minimal 1 huruf besar");
                        requestFocus(et_UlangiPassword);
                        return false;
                    } else {
                        il_ulangi_password.setErrorEnabled(false);
                    }

                }
            }


        }
        return true;
    }

    private boolean validateEmail() {
        // Trimmed first, so spaces around the address neither count as content nor break the
        // pattern match.
        String email = et_Email.getText().toString().trim();

        if (email.isEmpty()) {
            il_email.setError("Email Kosong");
            requestFocus(et_Email);
            return false;
        } else {
            if (!isValidEmail(email)) {
                il_email.setError("Email tidak valid");
                requestFocus(et_Email);
                return false;
            } else {
                il_email.setErrorEnabled(false);
            }

        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // The isEmpty guard returns false for null or empty input before the platform email
        // pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //Min 8 Huruf, Harus ada angka dan huruf kapital
    public static boolean isValidPassword(String s) {
        // Two lookaheads require a digit and an uppercase letter anywhere, and .{8,} requires at
        // least eight characters: "Abcdefg1" passes, while "abcdefg1" fails because it has no
        // uppercase letter.
        Pattern PASSWORD_PATTERN
                = Pattern.compile(
                "^" +
                        "(?=.*[0-9])" +         //at least 1 digit
                        "(?=.*[A-Z])" +         //at least 1 upper case letter
                        ".{8,}" +               //at least 8 characters
                        "$");

        return PASSWORD_PATTERN.matcher(s).matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each instance is tied to one field and sends its text changes to that field's validator.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        /**
         * The view id picks the validator. Only etEmail and etPassword get watchers in onCreate,
         * so only those two branches are reached from typing.
         */
        public void afterTextChanged(Editable editable) {
            if (view.getId() == R.id.etNama) {
                validateNama();
            }
            if (view.getId() == R.id.etEmail) {
                validateEmail();
            }
            if (view.getId() == R.id.etPassword) {
                validatePassword();
            }
            if (view.getId() == R.id.etUlangiPassword) {
                validatePassword2();
            }
        }
    }

    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back opens MasukActivity with CLEAR_TOP, then the event still goes to the default
        // handling, and its result is returned.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {

            Intent i = new Intent(DaftarActivity.this, MasukActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return super.onKeyDown(KeyCode, event);
    }



}
