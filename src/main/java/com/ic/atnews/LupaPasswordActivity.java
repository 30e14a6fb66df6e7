/*
 * Runs the first step of password recovery. A six-digit code is made once when the screen is
 * created. Tapping OK sends the typed email to a check endpoint. If that reply contains "success",
 * a second request sends the email and the code. If the second reply also contains "success", the
 * email is passed as "KirimEmail" to the OTP screen. The email field is checked again after every
 * edit, and the back key sends the user to the login screen.
 */
package com.ic.atnews;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class LupaPasswordActivity extends AppCompatActivity {

    EditText etEmail;
    TextInputLayout input_layout_email;

    /**
     * Made once in onCreate, so repeated taps send the same code until the activity is recreated.
     */
    String generatedOTP;
    Random random;

    Button btnOK;

    final String LOG = "LupaPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password);

        //LOCK SCREEN TO PORTRAIT ONLY
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnOK = (Button) findViewById(R.id.btnOK);

        etEmail.addTextChangedListener(new MyTextWatcher(etEmail));

        /////////////////////////////////////////////////////////////////////////////////////////////
        //generate random OTP
        random = new SecureRandom();
        // nextInt gives 0 to 999999, and %06d pads with zeros to six digits, e.g. 4217 becomes
        // "004217".
        int value = random.nextInt(1000000);
        generatedOTP = String.format("%06d", value);


        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateEmail();

                //step 1: check email
                HashMap<String, String> postData = new HashMap<String, String>();
                // The raw field text is sent, not the trimmed value that validateEmail checks.
                postData.put("txtEmail", etEmail.getText().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPasswordActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Step two runs only when the check reply contains "success"; any other
                        // reply shows the mismatch toast.
                        if (s.contains("success")) {
                            //step 2: send OTP
                            HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtEmail", etEmail.getText().toString());
                            // The locally made code travels with the email, so the server can
                            // email it and later compare against it.
                            postData.put("txtOTP", generatedOTP);

                            postData.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPasswordActivity.this, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if (s.contains("success")){
                                        Toast.makeText(LupaPasswordActivity.this,"Berhasil, Mengirim Kode OTP ke email "+ etEmail.getText().toString(), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(LupaPasswordActivity.this, LupaPasswordOTPEmailActivity.class);
                                        intent.putExtra("KirimEmail",etEmail.getText().toString());
                                        // CLEAR_TOP removes screens above an existing instance of
                                        // the OTP activity in the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Toast.makeText(LupaPasswordActivity.this,"Gagal, Mengirim Kode OTP", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            task.execute("https://portal.example/mobile/lupa_password_tahap_2.php");
                        } else {

                            Toast.makeText(LupaPasswordActivity.this,"Maaf, Validasi tidak cocok", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute("https://portal.example/mobile/lupa_password_tahap_1.php");
            }
        });

    }


    /**
     * Trims the text, then reports empty before malformed. Each failure sets its own error on the
     * layout and moves focus to the field. Success turns off the error display and returns true.
     */
    private boolean validateEmail() {
        String email = etEmail.getText().toString().trim();

        if (email.isEmpty()) {
            input_layout_email.setError("Email Kosong");
            requestFocus(etEmail);
            return false;
        } else if (!isValidEmail(email)) {
            input_layout_email.setError("Email tidak valid");
            requestFocus(etEmail);
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // Uses Android's built-in email address pattern; the empty check keeps empty text from
        // reaching the matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Re-runs validation after every edit so the error message follows what is typed.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            // Only the email field triggers validation, though the watcher keeps whatever view it
            // is given.
            if (view.getId() == R.id.etEmail) {
                    validateEmail();
            }
        }
    }

    //    overide tombol hp
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens the login screen, clearing screens above it. The key still goes on to super,
            // which by default finishes this activity.
            Intent intent = new Intent(LupaPasswordActivity.this, MasukActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
