/*
 * Lets a signed-in user edit a poll record passed in through intent extras. A heading field and
 * five question fields are pre-filled from the extras, and each of the five question slots gets
 * its own list of entries, fetched from the server with a GET request. A per-slot button opens a
 * dialog whose text is posted to the server, tagged with the slot number; on success the activity
 * relaunches itself with the current field texts, so every list reloads. The save button chains
 * two POST requests and then returns to AdminPollingActivity. All requests share getIdupload,
 * which comes only from the launching intent.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each numbered widget, list, adapter, progress dialog and validator exists in five copies, one
 * per question slot 1 to 5. The digit in each name is the value sent as txtPertanyaan or
 * pertanyaan for that slot, so a change to one slot usually has to be repeated in the other four.
 */
public class AdminPollingTambahActivity extends AppCompatActivity{
    /**
     * Tag used by every Log.d call in this class, including the raw server replies.
     */
    final String LOG = "AdminPollingTambahActivity";

    /**
     * Record key read from the "Idupload" extra and sent with every request. It stays null when
     * the activity starts without extras.
     */
    String getIdupload;
    EditText et_Judul,et_Pertanyaan1,et_Pertanyaan2,et_Pertanyaan3,et_Pertanyaan4,et_Pertanyaan5;
    /**
     * These two groups of fields are reassigned each time a slot's dialog opens. They point at the
     * most recently opened dialog for that slot and are null until that slot's dialog has opened
     * once.
     */
    EditText etJawaban1,etJawaban2,etJawaban3,etJawaban4,etJawaban5;
    Button btnTambahJawaban1,btnTambahJawaban2,btnTambahJawaban3,btnTambahJawaban4,btnTambahJawaban5;
    Button btn_Simpan;
    /**
     * Snapshots of the heading and question texts, taken when save is tapped. They are fields
     * rather than locals because the nested reply callback reads temp1..temp5 only after the first
     * request has finished.
     */
    String temp1,temp2,temp3,temp4,temp5,tempJudul;

    SharedPreferences pref;
    /**
     * email is sent as txtPublisher; it is the empty string when the session preferences hold no
     * "email" key.
     */
    String email,getJudul,getPertanyaan1,getPertanyaan2,getPertanyaan3,getPertanyaan4,getPertanyaan5;

    private RecyclerView recyclerView1,recyclerView2,recyclerView3,recyclerView4,recyclerView5;
    private ProgressDialog pd1,pd2,pd3,pd4,pd5;
    /**
     * Each list is the backing store of the adapter with the same digit. The matching loader
     * appends to it and notifies that adapter after every append.
     */
    private List<DataJawabanPolling> data_list1,data_list2,data_list3,data_list4,data_list5;
    private CustomAdapterJawabanPolling adapter1,adapter2,adapter3,adapter4,adapter5;
    private LinearLayoutManager linearLayoutManager1,linearLayoutManager2,linearLayoutManager3,linearLayoutManager4,linearLayoutManager5;

    private TextInputLayout ii_jawaban1,ii_jawaban2,ii_jawaban3,ii_jawaban4,ii_jawaban5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polling_tambah);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads the preference file named by R.string.session; a missing "email" key yields ""
        // rather than null.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG,pref.getString("email",""));
        email = pref.getString("email","");

        et_Judul            = (EditText) findViewById(R.id.etJudul);
        et_Pertanyaan1      = (EditText) findViewById(R.id.etPertanyaan1);
        et_Pertanyaan2      = (EditText) findViewById(R.id.etPertanyaan2);
        et_Pertanyaan3      = (EditText) findViewById(R.id.etPertanyaan3);
        et_Pertanyaan4      = (EditText) findViewById(R.id.etPertanyaan4);
        et_Pertanyaan5      = (EditText) findViewById(R.id.etPertanyaan5);

        btnTambahJawaban1 = (Button) findViewById(R.id.btnTambahJawaban1);
        btnTambahJawaban2 = (Button) findViewById(R.id.btnTambahJawaban2);
        btnTambahJawaban3 = (Button) findViewById(R.id.btnTambahJawaban3);
        btnTambahJawaban4 = (Button) findViewById(R.id.btnTambahJawaban4);
        btnTambahJawaban5 = (Button) findViewById(R.id.btnTambahJawaban5);

        btn_Simpan = (Button) findViewById(R.id.btnSimpan);

        // The rest of onCreate's setup depends on the extras: without them no list or adapter is
        // created, yet the button listeners below are still attached.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // bundle.get returns null for an absent key, and the String cast throws
            // ClassCastException if the caller stored a value of another type under that key.
            getIdupload         = (String) bundle.get("Idupload");
            getJudul            = (String) bundle.get("Judul");
            getPertanyaan1      = (String) bundle.get("Pertanyaan1");
            getPertanyaan2      = (String) bundle.get("Pertanyaan2");
            getPertanyaan3      = (String) bundle.get("Pertanyaan3");
            getPertanyaan4      = (String) bundle.get("Pertanyaan4");
            getPertanyaan5      = (String) bundle.get("Pertanyaan5");

            Log.d(LOG, "getIdupload: " +getIdupload);
            Log.d(LOG, "getJudul: " +getJudul);
            Log.d(LOG, "getPertanyaan1: " +getPertanyaan1);
            Log.d(LOG, "getPertanyaan2: " +getPertanyaan2);
            Log.d(LOG, "getPertanyaan3: " +getPertanyaan3);
            Log.d(LOG, "getPertanyaan4: " +getPertanyaan4);
            Log.d(LOG, "getPertanyaan5: " +getPertanyaan5);

            // Concatenating with "" turns a null extra into the literal text "null"; for example,
            // a missing "Pertanyaan3" shows as null in the third question field.
            et_Judul.setText(getJudul+"");
            et_Pertanyaan1.setText(getPertanyaan1+"");
            et_Pertanyaan2.setText(getPertanyaan2+"");
            et_Pertanyaan3.setText(getPertanyaan3+"");
            et_Pertanyaan4.setText(getPertanyaan4+"");
            et_Pertanyaan5.setText(getPertanyaan5+"");

            // pd1 to pd5 are separate progress dialogs, so several can be showing at once while
            // the five slot lists load in parallel.
            recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
            pd1 = new ProgressDialog(this);
            pd1.setMessage("Menunggu . . . ");
            data_list1 = new ArrayList<>();
            // The request starts before adapter1 exists. This works because Volley delivers
            // replies on the main thread, which is still running onCreate, so adapter1 is assigned
            // before onResponse can notify it.
            load_data_from_server1();
            linearLayoutManager1 = new LinearLayoutManager(this);
            recyclerView1.setLayoutManager(linearLayoutManager1);
            // The adapter wraps data_list1 itself, so items the loader appends appear after
            // notifyDataSetChanged without building a new adapter.
            adapter1 = new CustomAdapterJawabanPolling(this, data_list1);
            recyclerView1.setAdapter(adapter1);

            recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);
            pd2 = new ProgressDialog(this);
            pd2.setMessage("Menunggu . . . ");
            data_list2 = new ArrayList<>();
            load_data_from_server2();
            linearLayoutManager2 = new LinearLayoutManager(this);
            recyclerView2.setLayoutManager(linearLayoutManager2);
            adapter2 = new CustomAdapterJawabanPolling(this, data_list2);
            recyclerView2.setAdapter(adapter2);

            recyclerView3 = (RecyclerView) findViewById(R.id.recycler_view3);
            pd3 = new ProgressDialog(this);
            pd3.setMessage("Menunggu . . . ");
            data_list3 = new ArrayList<>();
            load_data_from_server3();
            linearLayoutManager3 = new LinearLayoutManager(this);
            recyclerView3.setLayoutManager(linearLayoutManager3);
            adapter3 = new CustomAdapterJawabanPolling(this, data_list3);
            recyclerView3.setAdapter(adapter3);

            recyclerView4 = (RecyclerView) findViewById(R.id.recycler_view4);
            pd4 = new ProgressDialog(this);
            pd4.setMessage("Menunggu . . . ");
            data_list4 = new ArrayList<>();
            load_data_from_server4();
            linearLayoutManager4 = new LinearLayoutManager(this);
            recyclerView4.setLayoutManager(linearLayoutManager4);
            adapter4 = new CustomAdapterJawabanPolling(this, data_list4);
            recyclerView4.setAdapter(adapter4);

            recyclerView5 = (RecyclerView) findViewById(R.id.recycler_view5);
            pd5 = new ProgressDialog(this);
            pd5.setMessage("Menunggu . . . ");
            data_list5 = new ArrayList<>();
            load_data_from_server5();
            linearLayoutManager5 = new LinearLayoutManager(this);
            recyclerView5.setLayoutManager(linearLayoutManager5);
            adapter5 = new CustomAdapterJawabanPolling(this, data_list5);
            recyclerView5.setAdapter(adapter5);

        }else{
            // Without extras the screen shows a toast and starts AdminPollingActivity with
            // CLEAR_TOP. finish is not called here, and getIdupload stays null.
            Toast.makeText(getApplicationContext(),"Gagal Tambah",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(AdminPollingTambahActivity.this, AdminPollingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        btnTambahJawaban1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new dialog from layout_tambah_jawaban; this code
                // never dismisses it.
                AlertDialog tambahJawaban = new AlertDialog.Builder(AdminPollingTambahActivity.this).setView(R.layout.layout_tambah_jawaban).create();
                tambahJawaban.show();

                // The lookups come after show(), once the dialog has built its content from the
                // layout; the dialog's findViewById searches that content.
                ii_jawaban1 = (TextInputLayout) tambahJawaban.findViewById(R.id.input_layout_jawaban);
                etJawaban1 = (EditText) tambahJawaban.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) tambahJawaban.findViewById(R.id.btnSimpan);

                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // validateJawaban1 reads the fields just assigned from this dialog. An
                        // empty or whitespace-only entry stops here, showing an error on the
                        // dialog's input layout, and nothing is sent.
                        if (!validateJawaban1()) {
                            return;
                        }

                        HashMap postData = new HashMap();

                        // The slot number is sent as the string "1"; it matches the pertanyaan=1
                        // query that load_data_from_server1 uses to fetch this slot's list.
                        postData.put("txtPertanyaan"    , "1");
                        postData.put("txtJawaban"       , etJawaban1.getText().toString());
                        // Without launch extras this value is null, but the key is still put in
                        // the map.
                        postData.put("txtIdupload"      , getIdupload);
                        postData.put("mobile"           , "android");

                        AsyncResponse asyncResponse = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // Success is a substring test, so any reply containing the word
                                // success counts, whatever text surrounds it. Every other reply,
                                // including an empty one, shows the failure toast and leaves the
                                // dialog open.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();

                                    // Relaunching with the current field texts makes the new
                                    // onCreate fetch all five slot lists again. Unsaved edits to
                                    // the heading and question fields survive because they travel
                                    // in the extras.
                                    Intent TambahPolling = new Intent(AdminPollingTambahActivity.this, AdminPollingTambahActivity.class);
                                    TambahPolling.putExtra("Idupload", getIdupload);
                                    TambahPolling.putExtra("Judul", et_Judul.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan1", et_Pertanyaan1.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan2", et_Pertanyaan2.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan3", et_Pertanyaan3.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan4", et_Pertanyaan4.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan5", et_Pertanyaan5.getText().toString()+"");
                                    // With this activity on top and no SINGLE_TOP flag, CLEAR_TOP
                                    // finishes the current instance and creates a new one, instead
                                    // of stacking a second copy on top.
                                    TambahPolling.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(TambahPolling);

                                } else {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        // PostResponseAsyncTask posts the map to the given address and passes the
                        // reply string to processFinish.
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponse);
                        task.execute("https://polling-admin.example/app/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        btnTambahJawaban2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog tambahJawaban = new AlertDialog.Builder(AdminPollingTambahActivity.this).setView(R.layout.layout_tambah_jawaban).create();
                tambahJawaban.show();

                // Because these fields are reassigned here, validateJawaban2 checks whichever
                // slot-2 dialog opened last. If two are open and the user saves from the earlier
                // one, the later dialog's text is validated and sent.
                ii_jawaban2 = (TextInputLayout) tambahJawaban.findViewById(R.id.input_layout_jawaban);
                etJawaban2 = (EditText) tambahJawaban.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) tambahJawaban.findViewById(R.id.btnSimpan);

                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!validateJawaban2()) {
                            return;
                        }

                        HashMap postData = new HashMap();

                        // "2" pairs with the pertanyaan=2 query in load_data_from_server2.
                        postData.put("txtPertanyaan"    , "2");

                        postData.put("txtJawaban"       , etJawaban2.getText().toString());
                        postData.put("txtIdupload"      , getIdupload);
                        postData.put("mobile"           , "android");

                        AsyncResponse asyncResponse = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // On success the new entry shows up only through the relaunch and
                                // reload; it is not added to data_list2 here.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent TambahPolling = new Intent(AdminPollingTambahActivity.this, AdminPollingTambahActivity.class);
                                    TambahPolling.putExtra("Idupload", getIdupload);
                                    TambahPolling.putExtra("Judul", et_Judul.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan1", et_Pertanyaan1.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan2", et_Pertanyaan2.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan3", et_Pertanyaan3.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan4", et_Pertanyaan4.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan5", et_Pertanyaan5.getText().toString()+"");
                                    TambahPolling.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(TambahPolling);

                                } else {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponse);
                        task.execute("https://polling-admin.example/app/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        btnTambahJawaban3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog tambahJawaban = new AlertDialog.Builder(AdminPollingTambahActivity.this).setView(R.layout.layout_tambah_jawaban).create();
                tambahJawaban.show();

                // As with the other slots, these fields are overwritten each time a slot-3 dialog
                // opens.
                ii_jawaban3 = (TextInputLayout) tambahJawaban.findViewById(R.id.input_layout_jawaban);
                etJawaban3 = (EditText) tambahJawaban.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) tambahJawaban.findViewById(R.id.btnSimpan);

                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!validateJawaban3()) {
                            return;
                        }

                        HashMap postData = new HashMap();

                        // "3" pairs with the pertanyaan=3 query in load_data_from_server3.
                        postData.put("txtPertanyaan"    , "3");

                        postData.put("txtJawaban"       , etJawaban3.getText().toString());
                        postData.put("txtIdupload"      , getIdupload);
                        postData.put("mobile"           , "android");

                        AsyncResponse asyncResponse = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // The reply is logged first, so a failed insert for slot 3 can be
                                // diagnosed from the log even though the toast only shows the
                                // failure text.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent TambahPolling = new Intent(AdminPollingTambahActivity.this, AdminPollingTambahActivity.class);
                                    TambahPolling.putExtra("Idupload", getIdupload);
                                    TambahPolling.putExtra("Judul", et_Judul.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan1", et_Pertanyaan1.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan2", et_Pertanyaan2.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan3", et_Pertanyaan3.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan4", et_Pertanyaan4.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan5", et_Pertanyaan5.getText().toString()+"");
                                    TambahPolling.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(TambahPolling);

                                } else {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponse);
                        task.execute("https://polling-admin.example/app/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        btnTambahJawaban4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog tambahJawaban = new AlertDialog.Builder(AdminPollingTambahActivity.this).setView(R.layout.layout_tambah_jawaban).create();
                tambahJawaban.show();

                // Slot 4's dialog fields; validateJawaban4 depends on these being set before its
                // save button is tapped.
                ii_jawaban4 = (TextInputLayout) tambahJawaban.findViewById(R.id.input_layout_jawaban);
                etJawaban4 = (EditText) tambahJawaban.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) tambahJawaban.findViewById(R.id.btnSimpan);

                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!validateJawaban4()) {
                            return;
                        }

                        HashMap postData = new HashMap();

                        // "4" pairs with the pertanyaan=4 query in load_data_from_server4.
                        postData.put("txtPertanyaan"    , "4");

                        postData.put("txtJawaban"       , etJawaban4.getText().toString());
                        postData.put("txtIdupload"      , getIdupload);
                        postData.put("mobile"           , "android");

                        AsyncResponse asyncResponse = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // Same substring test as the other slots; on success the whole
                                // screen relaunches with getIdupload unchanged.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent TambahPolling = new Intent(AdminPollingTambahActivity.this, AdminPollingTambahActivity.class);
                                    TambahPolling.putExtra("Idupload", getIdupload);
                                    TambahPolling.putExtra("Judul", et_Judul.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan1", et_Pertanyaan1.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan2", et_Pertanyaan2.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan3", et_Pertanyaan3.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan4", et_Pertanyaan4.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan5", et_Pertanyaan5.getText().toString()+"");
                                    TambahPolling.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(TambahPolling);

                                } else {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponse);
                        task.execute("https://polling-admin.example/app/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        btnTambahJawaban5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog tambahJawaban = new AlertDialog.Builder(AdminPollingTambahActivity.this).setView(R.layout.layout_tambah_jawaban).create();
                tambahJawaban.show();

                // Slot 5's dialog fields; validateJawaban5 depends on these being set before its
                // save button is tapped.
                ii_jawaban5 = (TextInputLayout) tambahJawaban.findViewById(R.id.input_layout_jawaban);
                etJawaban5 = (EditText) tambahJawaban.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) tambahJawaban.findViewById(R.id.btnSimpan);

                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!validateJawaban5()) {
                            return;
                        }

                        HashMap postData = new HashMap();

                        // "5" pairs with the pertanyaan=5 query in load_data_from_server5.
                        postData.put("txtPertanyaan"    , "5");

                        postData.put("txtJawaban"       , etJawaban5.getText().toString());
                        postData.put("txtIdupload"      , getIdupload);
                        postData.put("mobile"           , "android");

                        AsyncResponse asyncResponse = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // On failure the slot-5 dialog stays open with its text, so the
                                // user can tap save again without retyping.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent TambahPolling = new Intent(AdminPollingTambahActivity.this, AdminPollingTambahActivity.class);
                                    TambahPolling.putExtra("Idupload", getIdupload);
                                    TambahPolling.putExtra("Judul", et_Judul.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan1", et_Pertanyaan1.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan2", et_Pertanyaan2.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan3", et_Pertanyaan3.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan4", et_Pertanyaan4.getText().toString()+"");
                                    TambahPolling.putExtra("Pertanyaan5", et_Pertanyaan5.getText().toString()+"");
                                    TambahPolling.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(TambahPolling);

                                } else {
                                    Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponse);
                        task.execute("https://polling-admin.example/app/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        // Copies the six text fields into tempJudul and temp1..temp5, then sends two POST requests
        // in sequence.
        btn_Simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches read the field's current text, so tempJudul and temp1..temp5 hold
                // the text as it was at the moment of the tap.
                if (et_Judul.getText().toString().contains("'")) {
                    tempJudul = et_Judul.getText().toString();
                    tempJudul = tempJudul.replaceAll("'", "'");
                } else {
                    tempJudul = et_Judul.getText().toString();
                }

                if (et_Pertanyaan1.getText().toString().contains("'")) {
                    temp1 = et_Pertanyaan1.getText().toString();
                    temp1 = temp1.replaceAll("'", "'");
                } else {
                    temp1 = et_Pertanyaan1.getText().toString();
                }
                if (et_Pertanyaan2.getText().toString().contains("'")) {
                    temp2 = et_Pertanyaan2.getText().toString();
                    temp2 = temp2.replaceAll("'", "'");
                } else {
                    temp2 = et_Pertanyaan2.getText().toString();
                }
                if (et_Pertanyaan3.getText().toString().contains("'")) {
                    temp3 = et_Pertanyaan3.getText().toString();
                    temp3 = temp3.replaceAll("'", "'");
                } else {
                    temp3 = et_Pertanyaan3.getText().toString();
                }
                if (et_Pertanyaan4.getText().toString().contains("'")) {
                    temp4 = et_Pertanyaan4.getText().toString();
                    temp4 = temp4.replaceAll("'", "'");
                } else {
                    temp4 = et_Pertanyaan4.getText().toString();
                }
                if (et_Pertanyaan5.getText().toString().contains("'")) {
                    temp5 = et_Pertanyaan5.getText().toString();
                    temp5 = temp5.replaceAll("'", "'");
                } else {
                    temp5 = et_Pertanyaan5.getText().toString();
                }

                // The first request carries the heading, getIdupload and the session email; none
                // of the question texts are in it.
                HashMap postData = new HashMap();

                // tempJudul+"" equals tempJudul here, since tempJudul was just set from
                // getText().toString().
                postData.put("txtJudul"         , tempJudul+"");

                postData.put("txtIdupload"      , getIdupload);
                // email may be the empty string when the session holds none; it is sent anyway.
                postData.put("txtPublisher"     , email);

                postData.put("mobile"           , "android");

                // The title is saved first; the questions are only sent once that succeeded.
                final AsyncResponse asyncResponseJudul = new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // This postData is a new local that shadows the outer map, so the two
                        // requests share no entries except the keys they each set.
                        if (s.contains("success")) {
                            HashMap postData = new HashMap();

                            // temp1..temp5 are read when the first reply arrives, not when it was
                            // sent. A second tap on save in between overwrites them, and the later
                            // values are what this request carries.
                            postData.put("txtPertanyaan1", ""+temp1);
                            postData.put("txtPertanyaan2", ""+temp2);
                            postData.put("txtPertanyaan3", ""+temp3);
                            postData.put("txtPertanyaan4", ""+temp4);
                            postData.put("txtPertanyaan5", ""+temp5);

                            postData.put("txtIdupload", getIdupload);

                            postData.put("mobile", "android");

                            AsyncResponse asyncResponse = new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    // Only this second reply decides the final outcome. If the
                                    // first reply reported success and this one does not, the user
                                    // stays on this screen with the failure toast.
                                    if (s.contains("success")) {
                                        Toast.makeText(AdminPollingTambahActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();

                                        // CLEAR_TOP removes any activities above an existing
                                        // AdminPollingActivity in the task, this one included.
                                        Intent intent = new Intent(AdminPollingTambahActivity.this, AdminPollingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };

                            PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponse);
                            task.execute("https://polling-admin.example/app/admin_insert_polling_pertanyaan.php");

                        } else {
                            // When the first reply lacks success, the question texts are never
                            // sent.
                            Toast.makeText(AdminPollingTambahActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // The tap itself starts only this request; the question request is started from
                // inside asyncResponseJudul.
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingTambahActivity.this, postData, asyncResponseJudul);
                task.execute("https://polling-admin.example/app/admin_insert_polling_judul.php");

            }
        });

    }

    /**
     * Returns true when the slot-1 dialog holds non-blank text. trim() makes "   " count as empty:
     * the check sees "" and returns false. It must run only after a slot-1 dialog has opened,
     * because etJawaban1 and ii_jawaban1 are set there.
     */
    private boolean validateJawaban1() {
        if (etJawaban1.getText().toString().trim().isEmpty()) {
            ii_jawaban1.setError("Tambah Jawaban Kosong");
            requestFocus(etJawaban1);
            return false;
        } else {
            // Turning the error off clears a message left by an earlier failed attempt, for
            // example an empty save followed by typing an answer.
            ii_jawaban1.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule for slot 2, applied to the fields set by btnTambahJawaban2's dialog.
     */
    private boolean validateJawaban2() {
        if (etJawaban2.getText().toString().trim().isEmpty()) {
            ii_jawaban2.setError("Tambah Jawaban Kosong");
            requestFocus(etJawaban2);
            return false;
        } else {
            ii_jawaban2.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule for slot 3; "\t" or "" both fail, while " a " passes because trim leaves "a".
     */
    private boolean validateJawaban3() {
        if (etJawaban3.getText().toString().trim().isEmpty()) {
            ii_jawaban3.setError("Tambah Jawaban Kosong");
            requestFocus(etJawaban3);
            return false;
        } else {
            ii_jawaban3.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule for slot 4, applied to the fields set by btnTambahJawaban4's dialog.
     */
    private boolean validateJawaban4() {
        if (etJawaban4.getText().toString().trim().isEmpty()) {
            ii_jawaban4.setError("Tambah Jawaban Kosong");
            requestFocus(etJawaban4);
            return false;
        } else {
            ii_jawaban4.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule for slot 5; on failure, focus moves to etJawaban5 through requestFocus.
     */
    private boolean validateJawaban5() {
        if (etJawaban5.getText().toString().trim().isEmpty()) {
            ii_jawaban5.setError("Tambah Jawaban Kosong");
            requestFocus(etJawaban5);
            return false;
        } else {
            ii_jawaban5.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Moves focus to the invalid field. Only when the view accepts focus does it set the activity
     * window's soft input mode so the keyboard stays visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fetches slot 1's list with a GET carrying idupload and pertanyaan=1. It expects a JSON array
     * of objects, each holding a "jawaban_polling" string, and appends one DataJawabanPolling per
     * object to data_list1.
     */
    private void load_data_from_server1() {
        // getIdupload is concatenated as-is, so a null key becomes idupload=null in the query.
        String url ="https://polling-admin.example/app/admin_list_jawaban_polling.php?idupload="+getIdupload+"&pertanyaan=1";
        // pd1 is shown before queuing and hidden on each exit path below: full parse, parse
        // failure and network error.
        pd1.show();
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array, such as an object or an error page, throws
                    // JSONException here, and the list stays as it was.
                    JSONArray array=new JSONArray(response);

                    for(int a=0; a<array.length() ; a++){
                        JSONObject object=array.getJSONObject(a);

                        // getString throws if an object lacks this key, which ends the loop; items
                        // appended before that point stay. For [{"jawaban_polling":"A"},{}] the
                        // list ends with the single item A.
                        String jawaban_polling=object.getString("jawaban_polling");

                        DataJawabanPolling item = new DataJawabanPolling(jawaban_polling.toString());
                        data_list1.add(item);
                        // Notifying after each append redraws the list once per item. An empty
                        // array skips the loop, so nothing is notified and the list stays empty.
                        adapter1.notifyDataSetChanged();
                    }
                    pd1.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd1.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is hidden before the toast, so a failed request never leaves it up;
                // data_list1 is untouched on error.
                pd1.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });



        // The request goes to the queue that MySingleton holds for the application context;
        // nothing above runs until Volley dispatches it.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same flow as load_data_from_server1, but with pertanyaan=2, filling data_list2 through
     * adapter2 under pd2.
     */
    private void load_data_from_server2() {
        String url ="https://polling-admin.example/app/admin_list_jawaban_polling.php?idupload="+getIdupload+"&pertanyaan=2";
        pd2.show();
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array=new JSONArray(response);

                    for(int a=0; a<array.length() ; a++){
                        JSONObject object=array.getJSONObject(a);

                        // A missing key in any object stops the slot-2 list at the items read so
                        // far.
                        String jawaban_polling=object.getString("jawaban_polling");
                        DataJawabanPolling item = new DataJawabanPolling(jawaban_polling.toString());
                        data_list2.add(item);
                        adapter2.notifyDataSetChanged();
                    }
                    pd2.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd2.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd2.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });



        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same flow for slot 3: pertanyaan=3, data_list3, adapter3 and pd3.
     */
    private void load_data_from_server3() {
        String url ="https://polling-admin.example/app/admin_list_jawaban_polling.php?idupload="+getIdupload+"&pertanyaan=3";
        pd3.show();
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array=new JSONArray(response);

                    for(int a=0; a<array.length() ; a++){
                        JSONObject object=array.getJSONObject(a);

                        String jawaban_polling=object.getString("jawaban_polling");
                        DataJawabanPolling item = new DataJawabanPolling(jawaban_polling.toString());
                        data_list3.add(item);
                        adapter3.notifyDataSetChanged();
                    }
                    // Reached only when every object in the array held the key; otherwise the
                    // catch below hides pd3.
                    pd3.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd3.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd3.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });



        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same flow for slot 4: pertanyaan=4, data_list4, adapter4 and pd4.
     */
    private void load_data_from_server4() {
        String url ="https://polling-admin.example/app/admin_list_jawaban_polling.php?idupload="+getIdupload+"&pertanyaan=4";
        pd4.show();
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array=new JSONArray(response);

                    for(int a=0; a<array.length() ; a++){
                        JSONObject object=array.getJSONObject(a);

                        String jawaban_polling=object.getString("jawaban_polling");
                        DataJawabanPolling item = new DataJawabanPolling(jawaban_polling.toString());
                        data_list4.add(item);
                        adapter4.notifyDataSetChanged();
                    }
                    pd4.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd4.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error statuses both arrive here, leaving data_list4 empty
                // or as already filled.
                pd4.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });



        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same flow for slot 5: pertanyaan=5, data_list5, adapter5 and pd5.
     */
    private void load_data_from_server5() {
        String url ="https://polling-admin.example/app/admin_list_jawaban_polling.php?idupload="+getIdupload+"&pertanyaan=5";
        pd5.show();
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array=new JSONArray(response);

                    for(int a=0; a<array.length() ; a++){
                        JSONObject object=array.getJSONObject(a);

                        String jawaban_polling=object.getString("jawaban_polling");
                        DataJawabanPolling item = new DataJawabanPolling(jawaban_polling.toString());
                        data_list5.add(item);
                        adapter5.notifyDataSetChanged();
                    }
                    // With all five loaders started in onCreate, their replies can arrive in any
                    // order, and each hides only its own progress dialog.
                    pd5.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd5.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd5.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });



        // Queued like the other four loaders; each slot's request is independent, so one failing
        // does not stop the rest.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
