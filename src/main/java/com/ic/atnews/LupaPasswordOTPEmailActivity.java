/*
 * Runs the code-entry step of an email password reset. onCreate reads the email passed under
 * "KirimEmail", shows it in tvPesanOTP and wires btnOK. A press runs validateOTP, then getData,
 * which fetches the expected code for that email with Volley. showJSON compares that code with the
 * typed text and, on a match, opens LupaPasswordGantiActivity with the same email. The back key
 * returns to LupaPasswordActivity.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LupaPasswordOTPEmailActivity extends AppCompatActivity {

    final String LOG = LupaPasswordOTPEmailActivity.class.getSimpleName();

    /**
     * Created in getData and dismissed in both Volley callbacks, so the blocking dialog closes
     * whether the request succeeds or fails.
     */
    private ProgressDialog loading;

    TextView tvPesan,tvPesanOTP;
    TextInputLayout input_layout_validasi_otp;

    EditText etValidasiOTP;
    Button btnOK;

    /**
     * getEmail is set once from the launching intent; otp holds the code parsed from the latest
     * server reply and is reset on every reply.
     */
    String getEmail,otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_otpemail);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When no extras arrive, LupaPasswordActivity is started but onCreate does not return, so
        // the views below are still set up with getEmail left null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getEmail = (String) extras.get("KirimEmail");
        } else {
            Toast.makeText(LupaPasswordOTPEmailActivity.this,"Gagal,Lupa Password OTP Email",Toast.LENGTH_SHORT).show();
            Intent detail_lupapassgantiotpemail = new Intent(LupaPasswordOTPEmailActivity.this,LupaPasswordActivity.class);
            // CLEAR_TOP with NEW_TASK finishes the activities above an existing
            // LupaPasswordActivity in the task, this one included, instead of stacking a new copy
            // on top.
            detail_lupapassgantiotpemail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detail_lupapassgantiotpemail);
        }

        input_layout_validasi_otp = (TextInputLayout) findViewById(R.id.input_layout_validasi_otp);
        etValidasiOTP = (EditText) findViewById(R.id.etValidasiOTP);
        tvPesan = (TextView) findViewById(R.id.tvPesan);

        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);
        tvPesanOTP.setText("Kami telah mengirimkan Kode OTP ke email "+getEmail+" ,silahkan masukkan kode tersebut pada kotak isian dibawah ini.");

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network request is sent only after the typed code passes validateOTP.
                if (validateOTP()) {
                    getData();
                }
            }
        });

    }

    /**
     * Trims first, so the space check only catches inner spaces: " 12 34 " becomes "12 34" and
     * fails with the space error, while "   " becomes "" and falls through to the empty-code
     * error.
     */
    private boolean validateOTP(){
        if (etValidasiOTP.getText().toString().trim().contains(" ")){
            input_layout_validasi_otp.setError("Tidak ada spasi yang diizinkan");
            return false;
        } else if(etValidasiOTP.getText().toString().trim().isEmpty()){
            input_layout_validasi_otp.setError("Kode OTP Kosong");
            return false;
        }else {
            // Turning the error off clears any message left by an earlier failed attempt.
            input_layout_validasi_otp.setErrorEnabled(false);
        }
        return true;
    }

    private void getData(){
        // The dialog is not cancelable, so the user cannot tap again until a response or an error
        // dismisses it.
        loading = ProgressDialog.show(this,"Mohon tunggu","......",false,false);
        // Uri.encode percent-escapes characters such as "@" and "+" so the email survives as a
        // single query value. This StringRequest constructor sends a GET.
        String url = "https://portal.example/ic/atnews-android/lupa_password_tahap_3.php?email="+Uri.encode(getEmail);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // String.valueOf keeps a null error message from throwing and shows the text
                // "null" instead.
                Toast.makeText(LupaPasswordOTPEmailActivity.this, String.valueOf(error.getMessage()),Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Expects a reply shaped like {"result":[{"otp":...}]}. If that fails to parse, otp stays "",
     * and because validateOTP rejects blank input, the typed code can never equal it, so the
     * mismatch message is shown.
     */
    private void showJSON(String response){
        otp="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject collegeData = result.getJSONObject(0);
            otp = collegeData.getString("otp");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The comparison uses the untrimmed text, so "1234 " passes validateOTP but does not equal
        // a server code of "1234".
        if (otp.equals(etValidasiOTP.getText().toString())){
            tvPesan.setVisibility(View.INVISIBLE);
            Intent detail_lupaganti = new Intent(LupaPasswordOTPEmailActivity.this,LupaPasswordGantiActivity.class);
            // The email is forwarded under the same "KirimEmail" key that this activity reads in
            // onCreate.
            detail_lupaganti.putExtra("KirimEmail",getEmail);
            detail_lupaganti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detail_lupaganti);
        }else{
            tvPesan.setVisibility(View.VISIBLE);
            tvPesan.setText("Kode OTP tidak cocok");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Starts LupaPasswordActivity with the same clearing flags, then still passes the event to
        // super, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent detail_lupapassotpemail = new Intent(LupaPasswordOTPEmailActivity.this,LupaPasswordActivity.class);
            detail_lupapassotpemail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detail_lupapassotpemail);
        }
        return super.onKeyDown(keyCode, event);
    }

}
