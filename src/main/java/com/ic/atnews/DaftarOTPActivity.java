/*
 * Second step of sign-up: the user enters the code that was sent to their email, and the account
 * is created only after that code is checked. Name, email and password arrive as intent extras in
 * onCreate and are used by the later requests. A tap on OK runs validateOTP, then getData, which
 * fetches the expected code by GET. showJSON compares that code with the input, and on a match it
 * chains two form posts: first an email check, then, if the email is free, the registration
 * itself. A successful registration calls sendTokenToServer and opens MasukActivity.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ic.firebasecloudmessaging.MyVolley;
import com.ic.firebasecloudmessaging.SharedPrefManager;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarOTPActivity extends AppCompatActivity {
    /**
     * Blocking dialog shown while getData waits for the code; it is dismissed in both the success
     * listener and the error listener.
     */
    private ProgressDialog loading;
    TextView tvPesan;
    EditText etValidasiOTP;
    TextView tvPesanOTP;
    Button btnOK;
    /**
     * The last code read from the server by showJSON; it is reset to empty before each parse.
     */
    String otp;
    final String LOG  = "DaftarOTPActivity";
    /**
     * Registration data copied from the intent extras in onCreate; these fields stay null when the
     * activity starts without extras.
     */
    String getNama;
    String getEmail;
    String getPassword;
    /**
     * Dialog for the token upload in sendTokenToServer, kept apart from loading.
     */
    private ProgressDialog progressDialog;
    TextInputLayout input_layout_validasi_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_otp);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        //Apabila extras bernilai maka mengambil data pendaftaran dari intent
        if (extras != null)
        {
            // The extras are read by key and cast to String, so a missing key gives null and a
            // value of another type would throw ClassCastException.
            getNama = (String) extras.get("KirimNama");
            getEmail = (String) extras.get("KirimEmail");
            getPassword = (String) extras.get("KirimPassword");
        }
        else
        {
            // Without extras there is no email to verify, so the user is sent back to
            // DaftarActivity; CLEAR_TOP removes any activities above an existing DaftarActivity in
            // the task.
            Toast.makeText(this, "Gagal", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(DaftarOTPActivity.this, DaftarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        input_layout_validasi_otp =  findViewById(R.id.input_layout_validasi_otp);
        etValidasiOTP =  findViewById(R.id.etValidasiOTP);
        tvPesan =  findViewById(R.id.tvPesan);
        tvPesanOTP =  findViewById(R.id.tvPesanOTP);
        // The email goes into the text as given, so the user can see which inbox the code was sent
        // to.
        tvPesanOTP.setText("Kami telah mengirimkan Kode PID ke email " + getEmail + " ,silahkan cek inbox/spam email Anda dan kemudian masukkan kode PID terbaru tersebut pada kotak isian dibawah ini.");
        btnOK =  findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData runs only when the field passes validateOTP, so no request goes out for
                // empty input or input with spaces.
                if (validateOTP()) {
                    getData();
                }
            }
        });
    }
    //Fungsi untuk memeriksa apakah isian OTP sudah diisi,jika belum diisi maka akan muncul pesan validasi
    private boolean validateOTP() {
        // The input is trimmed first, so only inner spaces are rejected: " 1234 " passes, while
        // "12 34" fails with the space error.
        String otp = etValidasiOTP.getText().toString().trim();
        if (otp.contains(" ")) {
            input_layout_validasi_otp.setError("Tidak ada spasi yang diizinkan");
            return false;
        }
        // Empty is checked after the space test, so a field holding only spaces trims to empty and
        // gets this error.
        if (otp.isEmpty()) {
            input_layout_validasi_otp.setError("Kode PID Kosong");
            return false;
        } else  {
            // Clearing the error state removes any message left by an earlier failed attempt.
            input_layout_validasi_otp.setErrorEnabled(false);
        }
        return true;
    }
    private void getData() {
        // The last argument false makes the dialog non-cancelable, which blocks further taps until
        // a response or an error arrives.
        loading = ProgressDialog.show(this, "Mohon tunggu","......", false, false);

        String url = "https://portal.example/ic/atnews-android/insert_user_otp_tahap_2.php?email="+ Uri.encode(getEmail) ;
        // The two-argument StringRequest uses GET, and its listeners run on the main thread, so
        // they can touch the dialog and the views directly.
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
                Toast.makeText(DaftarOTPActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        });

        // A new request queue is built on each call, whereas sendTokenToServer uses the shared
        // MyVolley queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    //Fungsi mengambil kode OTP dari server lalu mencocokkannya dengan isian pengguna
    private void showJSON(String response){
        // The code is reset before parsing, so a malformed reply leaves it empty; an empty code
        // never matches, because validateOTP blocks empty input.
        otp = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            // The reply must have the shape {"result":[{"otp":...}]}; only the first array element
            // is read, and a missing key or an empty array ends in the catch block.
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject collegeData = result.getJSONObject(0);
            otp = collegeData.getString("otp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Apabila kode OTP cocok dengan isian maka email diperiksa lalu akun didaftarkan
        if(otp.equals(etValidasiOTP.getText().toString()))
        {
            // On a match the email is first posted to cekemail.php, and registration goes ahead
            // only when that reply does not contain success.
            HashMap<String,String> postData2 = new HashMap<String, String>();
            postData2.put("txtEmail", getEmail);
            PostResponseAsyncTask task2 = new PostResponseAsyncTask(DaftarOTPActivity.this, postData2, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    // A reply containing success means the email is already registered, so only a
                    // log line is written and no account is created.
                    if (s.contains("success")){
                        Log.d(LOG, "email sudah Ada");
                    }
                    else{
                        // Hides any earlier mismatch message before registering.
                        tvPesan.setVisibility(View.INVISIBLE);
                        // The registration form carries name, email, password and the mobile value
                        // android, all sent as POST fields.
                        HashMap<String,String> postData = new HashMap<String, String>();
                        postData.put("txtNama",getNama);
                        postData.put("txtEmail", getEmail);
                        postData.put("txtPassword", getPassword);
                        postData.put("mobile", "android");

                        //menjalankan kelas asynctask untuk melakukan pendaftaran akun ke server
                        PostResponseAsyncTask task = new PostResponseAsyncTask(DaftarOTPActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Success is found by a substring test on the reply; the token
                                // upload then starts and the user is sent to MasukActivity with
                                // CLEAR_TOP and NEW_TASK.
                                if (s.contains("success")){
                                    sendTokenToServer();
                                    Intent intent = new Intent(DaftarOTPActivity.this,MasukActivity.class);
                                    Toast.makeText(DaftarOTPActivity.this, "Selamat Anda berhasil Daftar", Toast.LENGTH_SHORT).show();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                else{
                                    Toast.makeText(DaftarOTPActivity.this, "Gagal, Daftar !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        task.execute("https://portal.example/ic/atnews-android/insert_user_atnews.php");
                    }
                }
            });
            // The check task starts here, and the registration task is created and started only
            // inside its callback, which fixes the order: check first, then register.
            task2.execute("https://portal.example/ic/atnews-android/cekemail.php");
        }
        else
        {
            // On a mismatch the message is shown; the user can edit the field and tap OK again,
            // which fetches the code anew.
            tvPesan.setVisibility(View.VISIBLE);
            tvPesan.setText("Kode OTP tidak cocok");
        }
    }
    /**
     * Registers the device token with the push server under the new account's email, using a form
     * POST.
     */
    private void sendTokenToServer()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Berhasil...");
        progressDialog.show();

        // The token comes from SharedPrefManager; when none is stored, the dialog is closed and
        // nothing is sent.
        final String token = SharedPrefManager.getInstance(this).getDeviceToken();
        // Copied into a final local because the anonymous getParams override reads it later, when
        // Volley builds the request body.
        final String email = getEmail;

        if (token == null)
        {
            progressDialog.dismiss();
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://push-server.example/aplikasi_firebase/fcm_atnews/RegisterDevice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //dismissing the progress dialog
                        progressDialog.dismiss();

                        try {
                            // The reply must be JSON with a message key, whose text is then shown;
                            // any other reply is only printed as a stack trace.
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(DaftarOTPActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //dismissing the progressdialog
                        progressDialog.dismiss();
                        Toast.makeText(DaftarOTPActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            // Volley calls this to build the POST body, which is sent form-encoded with the fields
            // email and token.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("email", email);
                params.put("token", token);

                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent kevent) {
        // The back key returns to DaftarActivity; the event is still passed to super, so the
        // default back handling also runs.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(DaftarOTPActivity.this,DaftarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, kevent);
    }
}
