/*
 * Fetches the About record, fills two edit fields from its first row, and posts both texts back
 * together when Simpan is tapped. getData() is started from onCreate before the save listener
 * exists, and nothing ties the save to the load having finished, so an early save sends the fields
 * as they stand. Both texts always travel in one request, so editing one still resends the other.
 * A reply containing "success" opens AdminKelolaAboutActivity; any other reply leaves the form
 * open with a toast.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Edits the About texts "Tentang Kami" and "Visi Misi": loads the stored ones, saves them back.
 */
public class AdminKelolaAboutTentangActivity extends AppCompatActivity {

    final String LOG = "AdminKelolaAboutTentangActivity";
    EditText et_TentangKami, et_VisiMisi;
    Button btn_Simpan;
    /**
     * One dialog shared by the success and error callbacks of getData(), so whichever arrives
     * dismisses it.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kelola_about_tentang);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        et_TentangKami = (EditText) findViewById(R.id.etIsi);
        et_VisiMisi = (EditText) findViewById(R.id.etDeskripsi);
        btn_Simpan = (Button) findViewById(R.id.btnSimpan);
        getData();

        btn_Simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> postData = new HashMap<String, String>();
                // Both fields are sent as typed, empty strings included; there is no check before
                // posting.
                postData.put("txtTentangKami", et_TentangKami.getText().toString());
                postData.put("txtVisiMisi", et_VisiMisi.getText().toString());
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminKelolaAboutTentangActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // A plain substring test: any reply that contains "success" is treated as
                        // saved, all others as failed, whatever their format.
                        if (s.contains("success")) {
                            Toast.makeText(AdminKelolaAboutTentangActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminKelolaAboutTentangActivity.this, AdminKelolaAboutActivity.class);
                            // CLEAR_TOP drops the activities above an existing
                            // AdminKelolaAboutActivity in the task, this form among them, so Back
                            // does not return to it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AdminKelolaAboutTentangActivity.this, "Gagal, Simpan Tentang Kami", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://app-server.example/ic/atnews-android/admin_update_about_tentang.php");
            }
        });
    }

    private void getData() {
        // Non-cancelable, so the user cannot dismiss it; only a Volley callback does.
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        StringRequest stringRequest = new StringRequest("https://app-server.example/ic/atnews-android/lihat_about.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // Only row 0 of the array is used; if the array is empty or either key
                            // is absent a JSONException is printed and the fields not yet set keep
                            // their text.
                            JSONArray hasil = new JSONObject(response).getJSONArray(Config.JSON_ARRAY);
                            JSONObject c = hasil.getJSONObject(0);
                            // Both keys come from the same row, so they must be stored on one
                            // record.
                            et_TentangKami.setText(c.getString(Config.KEY_TENTANG));
                            et_VisiMisi.setText(c.getString(Config.KEY_VISIMISI));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed here too, because nothing else closes the non-cancelable
                        // dialog after a network failure.
                        loading.dismiss();
                        Toast.makeText(AdminKelolaAboutTentangActivity.this, "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
                    }
                });
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
