/*
 * Sets a new password for the email handed over as "KirimEmail" in the intent extras. Both fields
 * are validated when the button is tapped. Only when both pass are the password, the email and a
 * platform tag posted. A reply containing "success" leads to the login screen; any other reply
 * shows a failure toast. The first field is also rechecked as the user types, and the back key
 * returns to the first recovery screen.
 */
package com.ic.atnews;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LupaPasswordGantiActivity extends AppCompatActivity {
    TextInputLayout input_layout_password_baru, input_layout_password_baru2;

    EditText etPasswordBaru, etPasswordBaru2;
    Button btnUpdate;

    /**
     * Set from the intent extras; stays null when the activity starts without extras.
     */
    String getEmail;

    final String LOG = "LupaPasswordGantiActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_ganti);

        //LOCK SCREEN TO PORTRAIT ONLY
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Without extras the user is sent back to the recovery start. onCreate still goes on to
        // set up the views below, since startActivity does not stop this method.
        if (bundle != null) {
            getEmail = (String) bundle.get("KirimEmail");
        } else {
            Toast.makeText(LupaPasswordGantiActivity.this, "Gagal, Ganti Password", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LupaPasswordGantiActivity.this, LupaPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


        input_layout_password_baru = findViewById(R.id.input_layout_password_baru);
        input_layout_password_baru2 = findViewById(R.id.input_layout_password_baru2);
        etPasswordBaru = (EditText) findViewById(R.id.etPasswordBaru);
        etPasswordBaru2 = (EditText) findViewById(R.id.etPasswordBaru2);

        etPasswordBaru.addTextChangedListener(new MyTextWatcher(etPasswordBaru));
        etPasswordBaru2.addTextChangedListener(new MyTextWatcher(etPasswordBaru2));



        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks run before testing either result, so both fields show their errors
                // at once instead of stopping at the first.
                boolean validBaru = validatePasswordBaru();
                boolean validBaru2 = validatePasswordBaru2();
                if (!validBaru || !validBaru2) {
                    return;
                }
                //update password
                HashMap<String, String> postData = new HashMap<String, String>();
                // The untrimmed text of the first field is sent, though validation ran on its
                // trimmed value.
                postData.put("txtPassword", etPasswordBaru.getText().toString());
                // The email from the previous step identifies the account to update.
                postData.put("txtUser", getEmail);

                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPasswordGantiActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // Only a reply containing "success" moves on. CLEAR_TOP then removes the
                        // recovery screens above an existing login screen.
                        if (s.contains("success")) {
                            Toast.makeText(LupaPasswordGantiActivity.this, "Berhasil, Password Baru", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LupaPasswordGantiActivity.this, MasukActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);


                        } else {
                            Toast.makeText(LupaPasswordGantiActivity.this, "Gagal", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://portal.example/mobile/update_password.php");
            }
        });

    }

    /**
     * Checks run in order: empty, shorter than 8, then the pattern, and only the first failure is
     * shown. E.g. "abcdefgh" passes the length check but fails the pattern, since it has no digit
     * or capital.
     */
    private boolean validatePasswordBaru() {
        String password = etPasswordBaru.getText().toString().trim();

        if (password.isEmpty()) {
            input_layout_password_baru.setError("Password Kosong");
            requestFocus(etPasswordBaru);
            return false;
        } else if (password.length() < 8) {
            input_layout_password_baru.setError("Password minimal 8 karakter");
            requestFocus(etPasswordBaru);
            return false;
        } else if (!isValidPassword(password)) {
            input_layout_password_baru.setError("Password harus ada 1 angka , 1 huruf besar");
            requestFocus(etPasswordBaru);
            return false;
        } else {
            input_layout_password_baru.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePasswordBaru2() {
        String password = etPasswordBaru2.getText().toString().trim();

        // The confirmation is trimmed but the first field is not, so a trailing space in the first
        // field alone makes them differ. The later checks only run once the two match.
        if (!password.equals(etPasswordBaru.getText().toString())) {
            input_layout_password_baru2.setError("Password tidak sama");
            requestFocus(etPasswordBaru2);
            return false;
        } else if (password.isEmpty()) {
            input_layout_password_baru2.setError("Password Kosong");
            requestFocus(etPasswordBaru2);
            return false;
        } else if (password.length() < 8) {
            input_layout_password_baru2.setError("Password minimal 8 karakter");
            requestFocus(etPasswordBaru2);
            return false;
        } else if (!isValidPassword(password)) {
            // The same rules as the first field, applied to the confirmation text.
            input_layout_password_baru2.setError("Password harus minimal ada 1 angka ," +
                    "minimal 1 huruf besar");
            requestFocus(etPasswordBaru2);
            return false;
        } else {
            input_layout_password_baru2.setErrorEnabled(false);
        }

        return true;
    }


    public static boolean isValidPassword(String password) {

        // The two lookaheads require at least one digit and one capital A–Z anywhere, and .{8,}
        // requires eight or more characters. "Password1" matches, while "password1" fails for lack
        // of a capital.
        Pattern pPatern = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z]).{8,}$");
        Matcher mMatcher = pPatern.matcher(password);

        return mMatcher.matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    //    overide tombol hp
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens the email-entry step with CLEAR_TOP. The key still goes on to super, which by
            // default finishes this activity.
            Intent intent = new Intent(LupaPasswordGantiActivity.this, LupaPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-runs validation after edits; it is attached to both fields, but only the first one
     * triggers a check.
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
            // Edits in the confirmation field are not checked until the button is tapped.
            if (view.getId() == R.id.etPasswordBaru) {
                    validatePasswordBaru();

            }
        }
    }
}
