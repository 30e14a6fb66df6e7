/*
 * Lets an admin review and edit one poll: its title, five question texts and the answer options
 * stored for each question. onCreate reads the news id, upload id and title from the launching
 * Intent. It then starts six asynchronous Volley GETs: one fills the five question fields and one
 * fills each of the five answer lists. Each "add answer" button opens a dialog that POSTs a single
 * answer and then restarts this screen, so every list is fetched again. The Update and Delete
 * buttons each run a chain of POSTs in which a step starts only after the previous reply contains
 * "success". Hasil opens the results screen.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
 * Screen state lives in numbered groups of fields, one group per question slot 1 to 5, so slot N
 * always uses the Nth edit text, list, adapter, RecyclerView, dialog field and validate method.
 */
public class AdminPollingDetailActivity extends AppCompatActivity {

    /**
     * Log tag for every Log.d call here, including the raw server replies logged before each
     * "success" check.
     */
    final String LOG = AdminPollingDetailActivity.class.getSimpleName();

    /**
     * et_Pertanyaan1..5 show the question texts filled by showJSON. etJawaban1..5 hold no view
     * until the matching add-answer dialog is opened, because each is looked up inside that dialog
     * and not in the activity layout.
     */
    EditText et_Judul, et_Pertanyaan1, et_Pertanyaan2, et_Pertanyaan3, et_Pertanyaan4, et_Pertanyaan5,
            etJawaban1, etJawaban2, etJawaban3, etJawaban4, etJawaban5;
    /**
     * btnTambahJawaban1..5 open the add-answer dialog for question 1..5, and the last three
     * buttons start update, results and delete.
     */
    Button btnTambahJawaban1, btnTambahJawaban2, btnTambahJawaban3, btnTambahJawaban4, btnTambahJawaban5, btn_Update, btn_LihatHasil, btn_Hapus;

    /**
     * getIdberita keys the title update and the first delete request. getIdupload keys every
     * question and answer request and is also sent in the list URLs. temp1..5 and tempJudul keep
     * the text read at Update time so the nested callbacks can send it later.
     */
    String getIdberita, getIdupload, getJudul, getPertanyaan1, getPertanyaan2, getPertanyaan3, getPertanyaan4, getPertanyaan5, email, tempJudul, temp1, temp2, temp3, temp4, temp5;

    /**
     * loading belongs to getData only. pd1..pd5 are shown while answer list 1..5 loads and hidden
     * when its reply or error arrives.
     */
    private ProgressDialog loading, pd1, pd2, pd3, pd4, pd5;
    private LinearLayoutManager linearLayoutManager1, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4, linearLayoutManager5;

    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4, recyclerView5;
    /**
     * Each list is the backing store of the adapter with the same number, so rows are added to the
     * list and then the adapter is notified, never the reverse.
     */
    private List<DataJawabanPolling> data_list1, data_list2, data_list3, data_list4, data_list5;
    private CustomAdapterJawabanPolling adapter1, adapter2, adapter3, adapter4, adapter5;

    SharedPreferences pref;

    /**
     * Reassigned every time an add-answer dialog opens, so validateJawabanN always marks the error
     * on the newest dialog for slot N.
     */
    private TextInputLayout ii_jawaban1, ii_jawaban2, ii_jawaban3, ii_jawaban4, ii_jawaban5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polling_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow; no menu handling is shown here, so what it does is left
        // to the platform and manifest.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Session preferences are named by a string resource. "email" falls back to an empty
        // string when no session value has been stored.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        // Sent as txtPublisher in the title update, so an empty session makes that request carry
        // an empty publisher.
        email = pref.getString("email", "");

        et_Judul = (EditText) findViewById(R.id.etJudul);
        et_Pertanyaan1 = (EditText) findViewById(R.id.etPertanyaan1);
        et_Pertanyaan2 = (EditText) findViewById(R.id.etPertanyaan2);
        et_Pertanyaan3 = (EditText) findViewById(R.id.etPertanyaan3);
        et_Pertanyaan4 = (EditText) findViewById(R.id.etPertanyaan4);
        et_Pertanyaan5 = (EditText) findViewById(R.id.etPertanyaan5);

        btnTambahJawaban1 = (Button) findViewById(R.id.btnTambahJawaban1);
        btnTambahJawaban2 = (Button) findViewById(R.id.btnTambahJawaban2);
        btnTambahJawaban3 = (Button) findViewById(R.id.btnTambahJawaban3);
        btnTambahJawaban4 = (Button) findViewById(R.id.btnTambahJawaban4);
        btnTambahJawaban5 = (Button) findViewById(R.id.btnTambahJawaban5);

        btn_Update = (Button) findViewById(R.id.btnUpdate);

        btn_LihatHasil = (Button) findViewById(R.id.btnLihatHasil);
        btn_Hapus = (Button) findViewById(R.id.btnHapus);

        // The extras are read without type checks. A non-String value under one of the three keys
        // would throw ClassCastException at the cast.
        Bundle data = getIntent().getExtras();

        // Everything that loads data depends on the extras, so the lists, adapters and progress
        // dialogs exist only when extras were supplied. The button listeners further down are
        // attached on both paths.
        if (data != null) {
            getIdberita = (String) data.get("Idberita");
            getIdupload = (String) data.get("Idupload");
            getJudul = (String) data.get("Judul");

            Log.d(LOG, "getIdberita: " + getIdberita);
            Log.d(LOG, "getIdupload: " + getIdupload);
            Log.d(LOG, "getJudul: " + getJudul);

            // The title comes straight from the Intent, so it is visible before any network reply
            // arrives.
            et_Judul.setText("" + getJudul);

            // Starts the question fetch. Its reply fills et_Pertanyaan1..5 later, on the main
            // thread.
            getData();

            // Slot 1 setup. The progress dialog and list must exist before load_data_from_server1
            // runs, because that method shows pd1 at once and its callback appends to data_list1.
            recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
            pd1 = new ProgressDialog(this);
            pd1.setMessage("Menunggu . . . ");
            data_list1 = new ArrayList<>();
            // The request is queued before adapter1 exists. This still works because Volley
            // delivers replies on the main thread, which cannot run the callback until onCreate
            // returns, and by then adapter1 is set.
            load_data_from_server1();
            linearLayoutManager1 = new LinearLayoutManager(this);
            recyclerView1.setLayoutManager(linearLayoutManager1);
            // The adapter gets the same list object the loader appends to. Replacing data_list1
            // with a new list later would leave the adapter showing the old one.
            adapter1 = new CustomAdapterJawabanPolling(this, data_list1);
            recyclerView1.setAdapter(adapter1);

            // Slot 2 follows the same order as slot 1: create the dialog and list, queue the load,
            // then attach the layout manager and adapter.
            recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);
            pd2 = new ProgressDialog(this);
            pd2.setMessage("Menunggu . . . ");
            data_list2 = new ArrayList<>();
            load_data_from_server2();
            linearLayoutManager2 = new LinearLayoutManager(this);
            recyclerView2.setLayoutManager(linearLayoutManager2);
            adapter2 = new CustomAdapterJawabanPolling(this, data_list2);
            recyclerView2.setAdapter(adapter2);

            // Slot 3, same setup order as slots 1 and 2.
            recyclerView3 = (RecyclerView) findViewById(R.id.recycler_view3);
            pd3 = new ProgressDialog(this);
            pd3.setMessage("Menunggu . . . ");
            data_list3 = new ArrayList<>();
            load_data_from_server3();
            linearLayoutManager3 = new LinearLayoutManager(this);
            recyclerView3.setLayoutManager(linearLayoutManager3);
            adapter3 = new CustomAdapterJawabanPolling(this, data_list3);
            recyclerView3.setAdapter(adapter3);

            // Slot 4, same setup order.
            recyclerView4 = (RecyclerView) findViewById(R.id.recycler_view4);
            pd4 = new ProgressDialog(this);
            pd4.setMessage("Menunggu . . . ");
            data_list4 = new ArrayList<>();
            load_data_from_server4();
            linearLayoutManager4 = new LinearLayoutManager(this);
            recyclerView4.setLayoutManager(linearLayoutManager4);
            adapter4 = new CustomAdapterJawabanPolling(this, data_list4);
            recyclerView4.setAdapter(adapter4);

            // Slot 5, the last list. After this, six requests are in flight: five answer lists
            // plus the question fetch.
            recyclerView5 = (RecyclerView) findViewById(R.id.recycler_view5);
            pd5 = new ProgressDialog(this);
            pd5.setMessage("Menunggu . . . ");
            data_list5 = new ArrayList<>();
            load_data_from_server5();
            linearLayoutManager5 = new LinearLayoutManager(this);
            recyclerView5.setLayoutManager(linearLayoutManager5);
            adapter5 = new CustomAdapterJawabanPolling(this, data_list5);
            recyclerView5.setAdapter(adapter5);
        } else {
            // Shown when the screen was opened without extras, so nothing could be identified to
            // load.
            Toast.makeText(getApplicationContext(), "Gagal Detail", Toast.LENGTH_LONG).show();

            // Sends the user to the poll list. CLEAR_TOP removes any copies of that list screen
            // stacked above an existing one. This activity is not finished here, so it stays in
            // the back stack under the new screen.
            Intent intent = new Intent(this, AdminPollingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Add-answer flow for question 1: open a dialog, validate the typed text, POST it with
        // question number 1, then on success restart this screen so list 1 shows the new answer.
        btnTambahJawaban1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click from the shared add-answer layout, which all
                // five buttons use.
                AlertDialog alertDialog = new AlertDialog.
                        Builder(AdminPollingDetailActivity.this).
                        setView(R.layout.layout_tambah_jawaban).
                        create();

                // show() must come before the findViewById calls below, because an AlertDialog
                // inflates its custom view only when it is first shown. Earlier lookups would
                // return null.
                alertDialog.show();

                // Stores this dialog's views in the slot-1 fields that validateJawaban1 reads,
                // replacing the views of any earlier slot-1 dialog.
                ii_jawaban1 = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_jawaban);
                etJawaban1 = (EditText) alertDialog.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) alertDialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        // Empty or whitespace-only input stops here. The dialog stays open with an
                        // error message and nothing is sent.
                        if (!validateJawaban1()) {
                            return;
                        }

                        // Form fields for the insert POST. txtIdupload ties the answer to this
                        // poll, and "mobile" is sent with every POST in this class.
                        HashMap<String, String> postData = new HashMap<String, String>();
                        // The question number is sent as text. It matches pertanyaan=1 in
                        // load_data_from_server1's URL, which is how the new answer later shows up
                        // in list 1.
                        postData.put("txtPertanyaan", "1");
                        postData.put("txtJawaban", etJawaban1.getText().toString());
                        postData.put("txtIdupload", getIdupload);
                        postData.put("mobile", "android");

                        // The callback below receives the raw reply body as a string.
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // A substring test: any reply containing "success" counts as
                                // success, whatever else it holds, and anything else takes the
                                // failure toast.
                                if(s.contains("success")){
                                    Toast.makeText(AdminPollingDetailActivity.this,"Berhasil...", Toast.LENGTH_SHORT).show();

                                    // Restarts this same activity, carrying the ids and the title
                                    // text as currently edited, so a fresh onCreate queries all
                                    // five lists again and shows the new answer.
                                    Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingDetailActivity.class);
                                    intent.putExtra("Idberita", getIdberita);
                                    intent.putExtra("Idupload", getIdupload);
                                    intent.putExtra("Judul", "" + et_Judul.getText().toString());
                                    intent.putExtra("Pertanyaan1", "" + et_Pertanyaan1.getText().toString());
                                    intent.putExtra("Pertanyaan2", "" + et_Pertanyaan2.getText().toString());
                                    intent.putExtra("Pertanyaan3", "" + et_Pertanyaan3.getText().toString());
                                    intent.putExtra("Pertanyaan4", "" + et_Pertanyaan4.getText().toString());
                                    intent.putExtra("Pertanyaan5", "" + et_Pertanyaan5.getText().toString());

                                    // With CLEAR_TOP, if this activity is already in the task, the
                                    // instance and anything above it are cleared and a new
                                    // instance is created for the Intent, because the launch mode
                                    // is the default one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminPollingDetailActivity.this,"Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Runs the POST off the main thread. processFinish above is called with
                        // the reply when it completes.
                        task.execute("https://polling.example/ic/atnews-android/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        // Same flow as question 1, but writing to the slot-2 fields and sending question number 2.
        btnTambahJawaban2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.
                        Builder(AdminPollingDetailActivity.this).
                        setView(R.layout.layout_tambah_jawaban).
                        create();

                alertDialog.show();

                // Slot-2 fields point at this dialog's views so validateJawaban2 checks what the
                // user just typed.
                ii_jawaban2 = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_jawaban);
                etJawaban2 = (EditText) alertDialog.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) alertDialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        // Validation uses slot 2, matching the fields set above. Mixing slot
                        // numbers here would validate the wrong dialog.
                        if (!validateJawaban2()) {
                            return;
                        }

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Question number 2 pairs with pertanyaan=2 in load_data_from_server2.
                        postData.put("txtPertanyaan", "2");
                        postData.put("txtJawaban", etJawaban2.getText().toString());
                        postData.put("txtIdupload", getIdupload);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // Same substring success rule as slot 1. On success this screen is
                                // restarted so list 2 is fetched again.
                                if(s.contains("success")){
                                    Toast.makeText(AdminPollingDetailActivity.this,"Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingDetailActivity.class);
                                    intent.putExtra("Idberita", getIdberita);
                                    intent.putExtra("Idupload", getIdupload);
                                    intent.putExtra("Judul", "" + et_Judul.getText().toString());
                                    intent.putExtra("Pertanyaan1", "" + et_Pertanyaan1.getText().toString());
                                    intent.putExtra("Pertanyaan2", "" + et_Pertanyaan2.getText().toString());
                                    intent.putExtra("Pertanyaan3", "" + et_Pertanyaan3.getText().toString());
                                    intent.putExtra("Pertanyaan4", "" + et_Pertanyaan4.getText().toString());
                                    intent.putExtra("Pertanyaan5", "" + et_Pertanyaan5.getText().toString());

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminPollingDetailActivity.this,"Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        task.execute("https://polling.example/ic/atnews-android/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        // Same flow for question 3, using the slot-3 fields and validator.
        btnTambahJawaban3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.
                        Builder(AdminPollingDetailActivity.this).
                        setView(R.layout.layout_tambah_jawaban).
                        create();

                alertDialog.show();

                // Slot-3 fields are rebound to this dialog's input layout and text field.
                ii_jawaban3 = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_jawaban);
                etJawaban3 = (EditText) alertDialog.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) alertDialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        if (!validateJawaban3()) {
                            return;
                        }

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Question number 3 pairs with pertanyaan=3 in load_data_from_server3.
                        postData.put("txtPertanyaan", "3");
                        postData.put("txtJawaban", etJawaban3.getText().toString());
                        postData.put("txtIdupload", getIdupload);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // On a reply containing "success", the activity restarts with the
                                // current title and question texts as extras.
                                if(s.contains("success")){
                                    Toast.makeText(AdminPollingDetailActivity.this,"Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingDetailActivity.class);
                                    intent.putExtra("Idberita", getIdberita);
                                    intent.putExtra("Idupload", getIdupload);
                                    intent.putExtra("Judul", "" + et_Judul.getText().toString());
                                    intent.putExtra("Pertanyaan1", "" + et_Pertanyaan1.getText().toString());
                                    intent.putExtra("Pertanyaan2", "" + et_Pertanyaan2.getText().toString());
                                    intent.putExtra("Pertanyaan3", "" + et_Pertanyaan3.getText().toString());
                                    intent.putExtra("Pertanyaan4", "" + et_Pertanyaan4.getText().toString());
                                    intent.putExtra("Pertanyaan5", "" + et_Pertanyaan5.getText().toString());

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminPollingDetailActivity.this,"Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        task.execute("https://polling.example/ic/atnews-android/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        // Same flow for question 4, using the slot-4 fields and validator.
        btnTambahJawaban4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.
                        Builder(AdminPollingDetailActivity.this).
                        setView(R.layout.layout_tambah_jawaban).
                        create();

                alertDialog.show();

                // Slot-4 fields are rebound to the dialog that was just shown.
                ii_jawaban4 = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_jawaban);
                etJawaban4 = (EditText) alertDialog.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) alertDialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        if (!validateJawaban4()) {
                            return;
                        }

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Question number 4 pairs with pertanyaan=4 in load_data_from_server4.
                        postData.put("txtPertanyaan", "4");
                        postData.put("txtJawaban", etJawaban4.getText().toString());
                        postData.put("txtIdupload", getIdupload);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // Same success handling as the other slots: a toast, then a
                                // restart that reloads every list.
                                if(s.contains("success")){
                                    Toast.makeText(AdminPollingDetailActivity.this,"Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingDetailActivity.class);
                                    intent.putExtra("Idberita", getIdberita);
                                    intent.putExtra("Idupload", getIdupload);
                                    intent.putExtra("Judul", "" + et_Judul.getText().toString());
                                    intent.putExtra("Pertanyaan1", "" + et_Pertanyaan1.getText().toString());
                                    intent.putExtra("Pertanyaan2", "" + et_Pertanyaan2.getText().toString());
                                    intent.putExtra("Pertanyaan3", "" + et_Pertanyaan3.getText().toString());
                                    intent.putExtra("Pertanyaan4", "" + et_Pertanyaan4.getText().toString());
                                    intent.putExtra("Pertanyaan5", "" + et_Pertanyaan5.getText().toString());

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminPollingDetailActivity.this,"Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        task.execute("https://polling.example/ic/atnews-android/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        // Same flow for question 5, the last slot.
        btnTambahJawaban5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.
                        Builder(AdminPollingDetailActivity.this).
                        setView(R.layout.layout_tambah_jawaban).
                        create();

                alertDialog.show();

                // Slot-5 fields are rebound to this dialog's views.
                ii_jawaban5 = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_jawaban);
                etJawaban5 = (EditText) alertDialog.findViewById(R.id.etJawaban);

                Button btnSimpan = (Button) alertDialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        if (!validateJawaban5()) {
                            return;
                        }

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Question number 5 pairs with pertanyaan=5 in load_data_from_server5.
                        postData.put("txtPertanyaan", "5");
                        postData.put("txtJawaban", etJawaban5.getText().toString());
                        postData.put("txtIdupload", getIdupload);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // A reply containing "success" restarts the screen. Any other
                                // reply only shows the failure toast and leaves the dialog open.
                                if(s.contains("success")){
                                    Toast.makeText(AdminPollingDetailActivity.this,"Berhasil...", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingDetailActivity.class);
                                    intent.putExtra("Idberita", getIdberita);
                                    intent.putExtra("Idupload", getIdupload);
                                    intent.putExtra("Judul", "" + et_Judul.getText().toString());
                                    intent.putExtra("Pertanyaan1", "" + et_Pertanyaan1.getText().toString());
                                    intent.putExtra("Pertanyaan2", "" + et_Pertanyaan2.getText().toString());
                                    intent.putExtra("Pertanyaan3", "" + et_Pertanyaan3.getText().toString());
                                    intent.putExtra("Pertanyaan4", "" + et_Pertanyaan4.getText().toString());
                                    intent.putExtra("Pertanyaan5", "" + et_Pertanyaan5.getText().toString());

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminPollingDetailActivity.this,"Gagal ...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        task.execute("https://polling.example/ic/atnews-android/admin_insert_polling_jawaban.php");
                    }
                });
            }
        });

        // Two-step save: first POST the title for the news id, and only if that reply contains
        // "success", POST all five question texts for the upload id. On full success the user
        // returns to the poll list.
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The six texts are copied into fields when the button is pressed. The nested
                // callback reads temp1..temp5 later, after the first reply, so it sends the texts
                // as they were at click time, not whatever the fields hold then.
                if(et_Judul.getText().toString().contains("'")){
                    tempJudul = et_Judul.getText().toString();
                    tempJudul = tempJudul.replaceAll("'", "'");
                }
                else{
                    tempJudul = et_Judul.getText().toString();
                }
                if(et_Pertanyaan1.getText().toString().contains("'")){
                    temp1 = et_Pertanyaan1.getText().toString();
                    temp1 = temp1.replaceAll("'", "'");
                }
                else{
                    temp1 = et_Pertanyaan1.getText().toString();
                }
                if(et_Pertanyaan2.getText().toString().contains("'")){
                    temp2 = et_Pertanyaan2.getText().toString();
                    temp2 = temp2.replaceAll("'", "'");
                }
                else{
                    temp2 = et_Pertanyaan2.getText().toString();
                }
                if(et_Pertanyaan3.getText().toString().contains("'")){
                    temp3 = et_Pertanyaan3.getText().toString();
                    temp3 = temp3.replaceAll("'", "'");
                }
                else{
                    temp3 = et_Pertanyaan3.getText().toString();
                }
                if(et_Pertanyaan4.getText().toString().contains("'")){
                    temp4 = et_Pertanyaan4.getText().toString();
                    temp4 = temp4.replaceAll("'", "'");
                }
                else{
                    temp4 = et_Pertanyaan4.getText().toString();
                }
                if(et_Pertanyaan5.getText().toString().contains("'")){
                    temp5 = et_Pertanyaan5.getText().toString();
                    temp5 = temp5.replaceAll("'", "'");
                }
                else{
                    temp5 = et_Pertanyaan5.getText().toString();
                }

                // First request body. The "" + prefix turns a null id or title into the text
                // "null" instead of passing null into the map.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtIdBerita", "" + getIdberita);
                postData.put("txtJudul", "" + tempJudul);
                // Publisher is the session email read in onCreate, or an empty string when there
                // was none.
                postData.put("txtPublisher", email);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // A failure here skips the question update entirely, so a failed title
                        // save also leaves the questions unchanged on the server.
                        if (s.contains("success")) {
                            // This map shadows the outer postData. All five question texts are
                            // sent in one request with the upload id.
                            HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtPertanyaan1", "" + temp1);
                            postData.put("txtPertanyaan2", "" + temp2);
                            postData.put("txtPertanyaan3", "" + temp3);
                            postData.put("txtPertanyaan4", "" + temp4);
                            postData.put("txtPertanyaan5", "" + temp5);
                            postData.put("txtIdupload", getIdupload);
                            postData.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    // Only this second reply decides whether the whole save counts
                                    // as done. After a failure here the title may already be saved
                                    // while the questions are not.
                                    if(s.contains("success")){
                                        Toast.makeText(AdminPollingDetailActivity.this,"Berhasil...", Toast.LENGTH_SHORT).show();

                                        // On success, goes back to the poll list with CLEAR_TOP
                                        // instead of restarting this screen.
                                        Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(AdminPollingDetailActivity.this,"Gagal ...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The second POST is started from inside the first request's callback,
                            // which is what enforces the title-then-questions order.
                            task.execute("https://polling.example/ic/atnews-android/admin_update_polling_pertanyaan.php");

                        } else {
                            // Failure toast for the title step. No question request is sent on
                            // this path.
                            Toast.makeText(AdminPollingDetailActivity.this, "Gagal ...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://polling.example/ic/atnews-android/admin_update_berita_polling.php");
            }
        });

        // Opens the results screen for the same poll, passing both ids and the title.
        btn_LihatHasil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingDetailHasilActivity.class);
                intent.putExtra("Idberita", getIdberita);
                intent.putExtra("Idupload", getIdupload);
                // Passes the title received from the Intent, not the edited text in et_Judul, so
                // unsaved title edits are not carried over.
                intent.putExtra("Judul", getJudul);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        btn_Hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted until the user confirms with YA.
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminPollingDetailActivity.this);
                builder.setMessage("Apakah anda yakin hapus data ini ?");
                // A chain of four POSTs, each started only when the previous reply contains
                // "success": news item by news id, then questions, then answers, then results,
                // each of the last three keyed by upload id.
                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first step needs only the news id. The later steps switch to the
                        // upload id.
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("txtIdBerita", "" + getIdberita);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // If any step fails, the chain stops with "Gagal !". Steps already
                                // done are not reversed, so the server can be left with part of
                                // the poll deleted.
                                if (s.contains("success")) {
                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtIdupload", "" + getIdupload);
                                    postData.put("mobile", "android");

                                    // Step 2, removing the questions, runs only after step 1
                                    // succeeded.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if (s.contains("success")) {
                                                HashMap<String, String> postData = new HashMap<String, String>();
                                                postData.put("txtIdupload", "" + getIdupload);
                                                postData.put("mobile", "android");

                                                // Step 3, removing the answers, runs only after the
                                                // questions step succeeded.
                                                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);

                                                        if (s.contains("success")) {
                                                            HashMap<String, String> postData = new HashMap<String, String>();
                                                            postData.put("txtIdupload", "" + getIdupload);
                                                            postData.put("mobile", "android");

                                                            // Step 4, removing the results, runs last, after the
                                                            // answers step succeeded.
                                                            PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPollingDetailActivity.this, postData, new AsyncResponse() {
                                                                public void processFinish(String s) {
                                                                    Log.d(LOG, s);

                                                                    // Only when all four replies contain "success" does
                                                                    // the user see "Berhasil" and return to the poll
                                                                    // list.
                                                                    if (s.contains("success")) {
                                                                        Toast.makeText(AdminPollingDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();

                                                                        Intent intent = new Intent(AdminPollingDetailActivity.this, AdminPollingActivity.class);
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        startActivity(intent);
                                                                    } else {
                                                                        Toast.makeText(AdminPollingDetailActivity.this, "Gagal !", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                            // Results endpoint, the innermost request in the
                                                            // chain.
                                                            task.execute("https://polling.example/ic/atnews-android/admin_hapus_hasil_polling.php");
                                                        } else {
                                                            Toast.makeText(AdminPollingDetailActivity.this, "Gagal !", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                                // Answers endpoint. Its callback starts the results
                                                // step.
                                                task.execute("https://polling.example/ic/atnews-android/admin_hapus_jawaban_polling.php");
                                            } else {
                                                Toast.makeText(AdminPollingDetailActivity.this, "Gagal !", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    // Questions endpoint. Its callback starts the answers step.
                                    task.execute("https://polling.example/ic/atnews-android/admin_hapus_polling_pertanyaan.php");
                                } else {
                                    Toast.makeText(AdminPollingDetailActivity.this, "Gagal !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Outer request that starts the chain, sent when the user taps YA.
                        task.execute("https://polling.example/ic/atnews-android/admin_hapus_berita_polling.php");
                    }
                });
                // A null listener means TIDAK just closes the dialog and sends nothing.
                builder.setNegativeButton("TIDAK", null);
                builder.show();
            }
        });
    }

    /**
     * Validates slot 1's dialog input. It returns false and marks the field when the text is
     * blank, and otherwise clears any earlier error. Call it only after the slot-1 dialog has
     * opened, because before that etJawaban1 and ii_jawaban1 are null.
     */
    private boolean validateJawaban1() {
        // trim() makes input such as "   " count as empty. Text " Ya " passes and is sent
        // untrimmed by the caller.
        if (etJawaban1.getText().toString().trim().isEmpty()) {
            ii_jawaban1.setError("Tambah Jawaban Kosong");
            // Focus returns to the empty field so the user can type straight away.
            requestFocus(etJawaban1);
            return false;
        } else {
            // Turning error display off removes the message left by an earlier failed attempt in
            // the same dialog.
            ii_jawaban1.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Slot-2 version of the same check, reading the fields bound by the second add-answer dialog.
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
     * Slot-3 version, reading the fields bound by the third dialog.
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
     * Slot-4 version, reading the fields bound by the fourth dialog.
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
     * Slot-5 version, reading the fields bound by the fifth dialog.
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
     * Moves focus to the given view and, only if the view accepted it, asks to keep the soft
     * keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The soft-input mode is set on the activity's window, which is the window getWindow
            // returns here.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Loads the answers for question 1. It sends a GET with the upload id and question number,
     * parses a JSON array, and appends one DataJawabanPolling per element to data_list1.
     */
    private void load_data_from_server1() {
        // The upload id is concatenated into the query as given. For an upload id of 7 the query
        // part reads idupload=7&pertanyaan=1.
        String url = "https://polling.example/ic/atnews-android/admin_list_jawaban_polling.php?idupload=" + getIdupload + "&pertanyaan=1";

        // The dialog stays up until the reply, a parse failure or a network error arrives. Each of
        // those paths hides it.
        pd1.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // The reply must be a top-level JSON array. A reply like
                    // [{"jawaban_polling":"Ya"},{"jawaban_polling":"Tidak"}] adds two rows, "Ya"
                    // and "Tidak", in that order.
                    JSONArray array = new JSONArray(response);
                    for (int a=0; a<array.length(); a++){
                        JSONObject json_data = array.getJSONObject(a);
                        // getString throws if an element lacks "jawaban_polling". Rows added
                        // before that element stay in the list.
                        String jawaban_polling = json_data.getString("jawaban_polling");
                        DataJawabanPolling data = new DataJawabanPolling(jawaban_polling.toString());
                        // Rows are appended, not replaced. The list starts empty only because
                        // onCreate creates it fresh, and calling this method twice would show each
                        // answer twice.
                        data_list1.add(data);
                        // The adapter is notified after each row, so the list updates while the
                        // loop runs.
                        adapter1.notifyDataSetChanged();
                    }
                    // An empty array skips the loop and just hides the dialog, leaving list 1
                    // empty.
                    pd1.hide();
                } catch (JSONException e){
                    // A non-array or malformed reply lands here. The error is only printed and the
                    // list keeps whatever was added.
                    e.printStackTrace();
                    pd1.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures hide the dialog first, so it never stays on screen
                // after an error.
                pd1.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Uses the request queue returned by MySingleton for the application context, not a queue
        // created per call.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same loader for question 2, filling data_list2 through adapter2 and using pd2.
     */
    private void load_data_from_server2() {
        // Same query shape as slot 1 with pertanyaan=2, which matches the number sent by the
        // slot-2 add-answer POST.
        String url = "https://polling.example/ic/atnews-android/admin_list_jawaban_polling.php?idupload=" + getIdupload + "&pertanyaan=2";

        pd2.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Same array format as slot 1; each element's "jawaban_polling" becomes one
                    // row of list 2.
                    JSONArray array = new JSONArray(response);
                    for (int a=0; a<array.length(); a++){
                        JSONObject json_data = array.getJSONObject(a);
                        String jawaban_polling = json_data.getString("jawaban_polling");
                        DataJawabanPolling data = new DataJawabanPolling(jawaban_polling.toString());
                        data_list2.add(data);
                        adapter2.notifyDataSetChanged();
                    }
                    pd2.hide();
                } catch (JSONException e){
                    e.printStackTrace();
                    // A parse failure still hides pd2, so the screen is not blocked.
                    pd2.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd2.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same loader for question 3, filling data_list3 through adapter3 and using pd3.
     */
    private void load_data_from_server3() {
        // Query uses pertanyaan=3.
        String url = "https://polling.example/ic/atnews-android/admin_list_jawaban_polling.php?idupload=" + getIdupload + "&pertanyaan=3";

        pd3.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray array = new JSONArray(response);
                    for (int a=0; a<array.length(); a++){
                        JSONObject json_data = array.getJSONObject(a);
                        String jawaban_polling = json_data.getString("jawaban_polling");
                        DataJawabanPolling data = new DataJawabanPolling(jawaban_polling.toString());
                        // Rows are appended to data_list3, which adapter3 shares.
                        data_list3.add(data);
                        adapter3.notifyDataSetChanged();
                    }
                    pd3.hide();
                } catch (JSONException e){
                    e.printStackTrace();
                    pd3.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path hides pd3 and shows a generic toast.
                pd3.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same loader for question 4, filling data_list4 through adapter4 and using pd4.
     */
    private void load_data_from_server4() {
        // Query uses pertanyaan=4.
        String url = "https://polling.example/ic/atnews-android/admin_list_jawaban_polling.php?idupload=" + getIdupload + "&pertanyaan=4";

        pd4.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray array = new JSONArray(response);
                    for (int a=0; a<array.length(); a++){
                        JSONObject json_data = array.getJSONObject(a);
                        String jawaban_polling = json_data.getString("jawaban_polling");
                        DataJawabanPolling data = new DataJawabanPolling(jawaban_polling.toString());
                        // Rows are appended to data_list4, which adapter4 shares.
                        data_list4.add(data);
                        adapter4.notifyDataSetChanged();
                    }
                    pd4.hide();
                } catch (JSONException e){
                    e.printStackTrace();
                    pd4.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path hides pd4 and shows a generic toast.
                pd4.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same loader for question 5, filling data_list5 through adapter5 and using pd5.
     */
    private void load_data_from_server5() {
        // Query uses pertanyaan=5.
        String url = "https://polling.example/ic/atnews-android/admin_list_jawaban_polling.php?idupload=" + getIdupload + "&pertanyaan=5";

        pd5.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray array = new JSONArray(response);
                    for (int a=0; a<array.length(); a++){
                        JSONObject json_data = array.getJSONObject(a);
                        String jawaban_polling = json_data.getString("jawaban_polling");
                        DataJawabanPolling data = new DataJawabanPolling(jawaban_polling.toString());
                        // Rows are appended to data_list5, which adapter5 shares.
                        data_list5.add(data);
                        adapter5.notifyDataSetChanged();
                    }
                    pd5.hide();
                } catch (JSONException e){
                    e.printStackTrace();
                    pd5.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path hides pd5 and shows a generic toast.
                pd5.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Fetches the five question texts. The modal dialog cannot be cancelled and is dismissed when
     * the response or a network error arrives.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        // Only the upload id is sent. All five questions come back in one reply.
        String url = "https://polling.example/ic/atnews-android/cekpertanyaanpolling.php?idupload=" + getIdupload;

        // The one-argument-URL StringRequest constructor issues a GET.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a parse failure in showJSON cannot
                // leave it on screen.
                loading.dismiss();
                // Parsing and filling the fields happen on the main thread, where Volley delivers
                // the reply.
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // On a network error, the question fields keep whatever the layout gave them,
                // because showJSON is not called.
                Toast.makeText(AdminPollingDetailActivity.this, "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
            }
        });

        // A new request queue is created for this call, unlike the answer loaders, which share the
        // queue from MySingleton.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds the questions in its first element under
     * pertanyaan_polling_1..5, and copies each into the matching field.
     */
    private void showJSON(String response) {
        // All five values are reset first, so after a failed or partial parse each field shows an
        // empty string instead of an older value.
        getPertanyaan1 = "";
        getPertanyaan2 = "";
        getPertanyaan3 = "";
        getPertanyaan4 = "";
        getPertanyaan5 = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "result" key or a reply that is not an object throws here, and all five
            // fields end up empty.
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element is read and any others are ignored. An empty array throws
            // here, with the same result as a missing key.
            JSONObject c = result.getJSONObject(0);
            // The keys are read in order. If pertanyaan_polling_3 is missing, questions 1 and 2
            // are filled and 3 to 5 stay empty, because the exception skips the remaining lines.
            getPertanyaan1 = c.getString("pertanyaan_polling_1");
            getPertanyaan2 = c.getString("pertanyaan_polling_2");
            getPertanyaan3 = c.getString("pertanyaan_polling_3");
            getPertanyaan4 = c.getString("pertanyaan_polling_4");
            getPertanyaan5 = c.getString("pertanyaan_polling_5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fields are set after the try block, so they are written on both the success and the
        // failure path.
        et_Pertanyaan1.setText("" + getPertanyaan1);
        et_Pertanyaan2.setText("" + getPertanyaan2);
        et_Pertanyaan3.setText("" + getPertanyaan3);
        et_Pertanyaan4.setText("" + getPertanyaan4);
        et_Pertanyaan5.setText("" + getPertanyaan5);
    }
}
