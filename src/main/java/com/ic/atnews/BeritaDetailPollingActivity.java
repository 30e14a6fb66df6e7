/*
 * Shows a polling summary for one uploaded item. It reads an email from the preferences file named
 * by R.string.session and the Idberita, Idupload and Judul extras from the intent. It then fetches
 * the item's five question texts and, separately, the result rows of each question for that email.
 * onCreate starts six Volley requests and returns; their callbacks run later on the main thread
 * and fill the EditTexts and the five RecyclerViews through shared fields. Question n always moves
 * through recyclerViewN, adapterN, data_listN and pdN, so the numbered fields must stay in step.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeritaDetailPollingActivity extends AppCompatActivity {

    final String LOG = BeritaDetailPollingActivity.class.getSimpleName();

    /**
     * Five parallel sets of views, layout managers, adapters and lists, one per question; the
     * digit in each name ties it to question n and to the request sent with pertanyaan=n.
     */
    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4, recyclerView5;
    private LinearLayoutManager linearLayoutManager1, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4, linearLayoutManager5;
    private CustomAdapterPollingBerita adapter1, adapter2, adapter3, adapter4, adapter5;
    /**
     * Each data_listN is the same list object its adapterN was built with, so rows are appended to
     * it in place and the adapter is notified; assigning a new list to the field would leave the
     * adapter showing the old one.
     */
    private List<DataPollingBerita> data_list1, data_list2, data_list3, data_list4, data_list5;

    /**
     * Per-question waiting dialogs, each shown when its load starts and hidden by its own
     * callbacks; they are created only when the intent carried extras.
     */
    private ProgressDialog pd1, pd2, pd3, pd4, pd5;

    /**
     * The three id and title strings come from the intent extras and are sent back on up
     * navigation; getPertanyaan1 to 5 are set by showJSON and are non-null once it has run.
     */
    String email, getIdberita, getIdupload, getJudul, getPertanyaan1, getPertanyaan2, getPertanyaan3, getPertanyaan4, getPertanyaan5;
    EditText et_Judul, et_Pertanyaan1, et_Pertanyaan2, et_Pertanyaan3, et_Pertanyaan4, et_Pertanyaan5;


    /**
     * Blocking dialog for the question-text request in getData, kept apart from pd1 to pd5 so each
     * request hides only its own dialog.
     */
    private ProgressDialog loading;

    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita_detail_polling);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here because setSupportActionBar has just
        // installed it as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Up navigation starts MenuActivity instead of finishing this screen and hands back the
        // same three extras; FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
        // MenuActivity in the task.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeritaDetailPollingActivity.this, MenuActivity.class);
                intent.putExtra("Idberita",getIdberita);
                intent.putExtra("Idupload",getIdupload);
                intent.putExtra("Judul",getJudul);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //SHARED PREF GET EMAIL
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        // A missing email falls back to an empty string, which every results URL then sends as an
        // empty email parameter.
        email = pref.getString("email", "");

        //DECLARE EDIT TEXT
        et_Judul                = findViewById(R.id.etJudul);
        et_Pertanyaan1          = findViewById(R.id.etPertanyaan1);
        et_Pertanyaan2          = findViewById(R.id.etPertanyaan2);
        et_Pertanyaan3          = findViewById(R.id.etPertanyaan3);
        et_Pertanyaan4          = findViewById(R.id.etPertanyaan4);
        et_Pertanyaan5          = findViewById(R.id.etPertanyaan5);

        //GET INTENT EXTRA
        Bundle bundle = getIntent().getExtras();
        // All loading happens inside this branch, so without extras no dialogs, lists or adapters
        // are created and the pdN and adapterN fields stay null.
        if (bundle != null) {
            // Each value is cast to String; a missing key yields null, while an extra of another
            // type under the same key would throw ClassCastException.
            getIdberita = (String) bundle.get("Idberita");
            getIdupload = (String) bundle.get("Idupload");
            getJudul    = (String) bundle.get("Judul");

            Log.d(LOG,"getIdberita: "+getIdberita);
            Log.d(LOG,"getIdupload: "+getIdupload);
            Log.d(LOG,"getJudul: "+getJudul);

            // Concatenating with an empty string turns a null Judul into the text "null" rather
            // than throwing.
            et_Judul.setText(""+getJudul);

            //GET DATA PERTANYAAN
            getData();

            //------------------REKAP PERTANYAAN 1----------------------------

            recyclerView1 = findViewById(R.id.recycler_view1);

            // Each block below starts its request before it creates its adapter. This works
            // because Volley delivers the response on the main thread after onCreate has returned,
            // and by then adapterN is assigned. A callback that ran before the matching adapter
            // line would find it null.
            pd1 = new ProgressDialog(this);
            pd1.setMessage("Menunggu . . . ");

            data_list1 = new ArrayList<>();
            // Called only after data_list1 exists, because the response callback appends to it.
            load_data_from_server1();

            linearLayoutManager1 = new LinearLayoutManager(this);
            recyclerView1.setLayoutManager(linearLayoutManager1);

            // The adapter holds data_list1 itself, which is how rows appended later in the
            // callback reach the screen.
            adapter1 = new CustomAdapterPollingBerita(this, data_list1);
            recyclerView1.setAdapter(adapter1);

            //------------------REKAP PERTANYAAN 1----------------------------

            //------------------REKAP PERTANYAAN 2----------------------------

            recyclerView2 = findViewById(R.id.recycler_view2);

            pd2 = new ProgressDialog(this);
            pd2.setMessage("Menunggu . . . ");

            data_list2 = new ArrayList<>();
            // Same order as question 1: list, then request, then adapter, because the callback
            // needs both data_list2 and adapter2.
            load_data_from_server2();

            linearLayoutManager2 = new LinearLayoutManager(this);
            recyclerView2.setLayoutManager(linearLayoutManager2);

            adapter2 = new CustomAdapterPollingBerita(this, data_list2);
            recyclerView2.setAdapter(adapter2);

            //------------------REKAP PERTANYAAN 2----------------------------

            //------------------REKAP PERTANYAAN 3----------------------------

            recyclerView3 = findViewById(R.id.recycler_view3);

            pd3 = new ProgressDialog(this);
            pd3.setMessage("Menunggu . . . ");

            data_list3 = new ArrayList<>();
            // Question 3 follows the same list, request, adapter order.
            load_data_from_server3();

            linearLayoutManager3 = new LinearLayoutManager(this);
            recyclerView3.setLayoutManager(linearLayoutManager3);

            adapter3 = new CustomAdapterPollingBerita(this, data_list3);
            recyclerView3.setAdapter(adapter3);

            //------------------REKAP PERTANYAAN 3----------------------------

            //------------------REKAP PERTANYAAN 4----------------------------

            recyclerView4 = findViewById(R.id.recycler_view4);

            pd4 = new ProgressDialog(this);
            pd4.setMessage("Menunggu . . . ");

            data_list4 = new ArrayList<>();
            // Question 4 follows the same list, request, adapter order.
            load_data_from_server4();

            linearLayoutManager4 = new LinearLayoutManager(this);
            recyclerView4.setLayoutManager(linearLayoutManager4);

            adapter4 = new CustomAdapterPollingBerita(this, data_list4);
            recyclerView4.setAdapter(adapter4);

            //------------------REKAP PERTANYAAN 4----------------------------

            //------------------REKAP PERTANYAAN 5----------------------------

            recyclerView5 = findViewById(R.id.recycler_view5);

            pd5 = new ProgressDialog(this);
            pd5.setMessage("Menunggu . . . ");

            data_list5 = new ArrayList<>();
            // Question 5 follows the same order; after this line six requests are in flight and up
            // to six dialogs can be on screen together.
            load_data_from_server5();

            linearLayoutManager5 = new LinearLayoutManager(this);
            recyclerView5.setLayoutManager(linearLayoutManager5);

            adapter5 = new CustomAdapterPollingBerita(this, data_list5);
            recyclerView5.setAdapter(adapter5);

            //------------------REKAP PERTANYAAN 5----------------------------

        }else {
            // Without extras there is no Idupload to query, so control moves to
            // AdminPollingActivity; this branch only calls startActivity and does not call
            // finish().
            Intent intent = new Intent(BeritaDetailPollingActivity.this, AdminPollingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Fetches the five question texts for getIdupload and passes the raw body to showJSON. On a
     * network error showJSON is not called, so the question EditTexts keep whatever text and
     * visibility they already had.
     */
    private void getData() {
        // The last argument makes the dialog non-cancelable, so the user cannot back out of it;
        // both callbacks must dismiss it or it stays up.
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        // getIdupload is appended without encoding, so a null value becomes the literal text null
        // in the query.
        String url = "https://atnews.example/ic/atnews-android/cekpertanyaanpolling.php?idupload="+getIdupload;

        // The three-argument StringRequest constructor issues a GET.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);

            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(BeritaDetailPollingActivity.this, "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
                    }
                });

        // A new RequestQueue is built on each call, unlike the result loaders below, which use the
        // queue from MySingleton.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses a body shaped like {"result": [ {...} ]} and reads the five question keys from the
     * first element only; any further elements are ignored.
     */
    private void showJSON(String response) {

        // Resetting to empty first keeps every field non-null even when parsing fails, so isEmpty
        // below cannot throw; keys read before a failure keep their values. For example, if result
        // is an empty array, getJSONObject(0) throws, all five stay empty and all five EditTexts
        // are hidden.
        getPertanyaan1 = "";
        getPertanyaan2 = "";
        getPertanyaan3 = "";
        getPertanyaan4 = "";
        getPertanyaan5 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray(Config.JSON_ARRAY);
            JSONObject collegeData = result.getJSONObject(0);

            getPertanyaan1 = collegeData.getString(Config.KEY_PERTANYAAN_1);
            getPertanyaan2 = collegeData.getString(Config.KEY_PERTANYAAN_2);
            getPertanyaan3 = collegeData.getString(Config.KEY_PERTANYAAN_3);
            getPertanyaan4 = collegeData.getString(Config.KEY_PERTANYAAN_4);
            getPertanyaan5 = collegeData.getString(Config.KEY_PERTANYAAN_5);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        // The number prefix is written even for an empty question; such an EditText is hidden just
        // below, so a bare "3. " is never seen.
        et_Pertanyaan1.setText("1. "+getPertanyaan1);
        et_Pertanyaan2.setText("2. "+getPertanyaan2);
        et_Pertanyaan3.setText("3. "+getPertanyaan3);
        et_Pertanyaan4.setText("4. "+getPertanyaan4);
        et_Pertanyaan5.setText("5. "+getPertanyaan5);

        Log.d(LOG,"getPertanyaan5: "+getPertanyaan5);

        // Visibility follows the raw value, not the prefixed text: a question is hidden when the
        // server sent an empty string or when parsing stopped before its key.
        if (getPertanyaan1.isEmpty()){
            et_Pertanyaan1.setVisibility(View.GONE);
        }else {
            et_Pertanyaan1.setVisibility(View.VISIBLE);
        }
        if (getPertanyaan2.isEmpty()){
            et_Pertanyaan2.setVisibility(View.GONE);
        }else {
            et_Pertanyaan2.setVisibility(View.VISIBLE);
        }
        if (getPertanyaan3.isEmpty()){
            et_Pertanyaan3.setVisibility(View.GONE);
        }else {
            et_Pertanyaan3.setVisibility(View.VISIBLE);
        }
        if (getPertanyaan4.isEmpty()){
            et_Pertanyaan4.setVisibility(View.GONE);
        }else {
            et_Pertanyaan4.setVisibility(View.VISIBLE);
        }
        if (getPertanyaan5.isEmpty()){
            et_Pertanyaan5.setVisibility(View.GONE);
        }else {
            et_Pertanyaan5.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Requests the result rows of question 1 for the stored email and getIdupload. It expects a
     * top-level JSON array of objects with eight string fields and appends one DataPollingBerita
     * per element to data_list1, in server order.
     */
    private void load_data_from_server1(){

        // Values are joined without encoding; with idupload 7 the query ends in
        // &idupload=7&pertanyaan=1, and an empty stored email gives email= with no value.
        String url="https://atnews.example/ic/atnews-android/list_hasil_polling_user.php?email="+email+"&idupload="+getIdupload+"&pertanyaan=1";

        // The dialog is hidden once the response or a network error arrives.
        pd1.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // An empty array skips the loop, so the list stays empty and only the dialog
                    // is hidden.
                    JSONArray jsonArray=new JSONArray(response);

                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getString throws JSONException for a missing key, which ends the loop
                        // while earlier rows stay in the list: if element 1 of 3 lacks
                        // judul_berita, only element 0 is shown.
                        String get_id_berita        = jsonObject.getString("id_berita");
                        String get_judul_berita     = jsonObject.getString("judul_berita");
                        String get_id_polling       = jsonObject.getString("id_polling");
                        String get_idupload         = jsonObject.getString("idupload");
                        String get_jawaban_polling  = jsonObject.getString("jawaban_polling");
                        String get_pertanyaan       = jsonObject.getString("pertanyaan_polling");
                        String get_pilihan_polling  = jsonObject.getString("pilihan_polling");
                        String get_user_hasil       = jsonObject.getString("user_hasil_polling");

                        DataPollingBerita data;

                        // Argument order must match DataPollingBerita's parameters; all eight
                        // values are strings, so a swapped pair would still compile and put values
                        // in the wrong fields.
                        data=new DataPollingBerita(
                                get_id_berita.toString(),
                                get_judul_berita.toString(),
                                get_id_polling.toString(),
                                get_idupload.toString(),
                                get_jawaban_polling.toString(),
                                get_pertanyaan.toString(),
                                get_pilihan_polling.toString(),
                                get_user_hasil.toString()
                        );

                        // data_list1 is never cleared, so calling this method a second time would
                        // append another copy of every row.
                        data_list1.add(data);
                        // The adapter was given this same list object, so it only redraws the new
                        // row after this notification.
                        adapter1.notifyDataSetChanged();

                    }
                    // hide() keeps the dialog object alive rather than dismissing it.
                    pd1.hide();

                }catch (JSONException e){
                    e.printStackTrace();
                    pd1.hide();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley passes a non-null error, so the toast always shows.
                pd1.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Nothing is sent until the request is added to the queue held by MySingleton.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Same parsing as load_data_from_server1 but for question 2, using data_list2, adapter2 and
     * pd2; a change to the row format has to be made in all five loaders.
     */
    private void load_data_from_server2(){

        // Differs from the other loaders only in pertanyaan=2 and in which numbered fields the
        // callbacks use.
        String url="https://atnews.example/ic/atnews-android/list_hasil_polling_user.php?email="+email+"&idupload="+getIdupload+"&pertanyaan=2";

        pd2.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jsonArray=new JSONArray(response);

                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String get_id_berita        = jsonObject.getString("id_berita");
                        String get_judul_berita     = jsonObject.getString("judul_berita");
                        String get_id_polling       = jsonObject.getString("id_polling");
                        String get_idupload         = jsonObject.getString("idupload");
                        String get_jawaban_polling  = jsonObject.getString("jawaban_polling");
                        String get_pertanyaan       = jsonObject.getString("pertanyaan_polling");
                        String get_pilihan_polling  = jsonObject.getString("pilihan_polling");
                        String get_user_hasil       = jsonObject.getString("user_hasil_polling");

                        DataPollingBerita data;

                        data=new DataPollingBerita(
                                get_id_berita.toString(),
                                get_judul_berita.toString(),
                                get_id_polling.toString(),
                                get_idupload.toString(),
                                get_jawaban_polling.toString(),
                                get_pertanyaan.toString(),
                                get_pilihan_polling.toString(),
                                get_user_hasil.toString()
                        );

                        // Rows land in recyclerView2 in the order the server lists them; nothing
                        // here sorts or removes duplicates.
                        data_list2.add(data);
                        adapter2.notifyDataSetChanged();

                    }
                    // Reached only when every element parsed; otherwise the catch below hides pd2.
                    pd2.hide();

                }catch (JSONException e){
                    e.printStackTrace();
                    pd2.hide();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // pd2 is hidden before the toast, so a failed request does not leave its dialog on
                // screen.
                pd2.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Loads question 3's result rows into data_list3 and adapter3, with the same row format and
     * failure handling as the other loaders.
     */
    private void load_data_from_server3(){

        String url="https://atnews.example/ic/atnews-android/list_hasil_polling_user.php?email="+email+"&idupload="+getIdupload+"&pertanyaan=3";

        pd3.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jsonArray=new JSONArray(response);

                    // Each element becomes one row in recyclerView3, and a missing field stops the
                    // loop at that element.
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String get_id_berita        = jsonObject.getString("id_berita");
                        String get_judul_berita     = jsonObject.getString("judul_berita");
                        String get_id_polling       = jsonObject.getString("id_polling");
                        String get_idupload         = jsonObject.getString("idupload");
                        String get_jawaban_polling  = jsonObject.getString("jawaban_polling");
                        String get_pertanyaan       = jsonObject.getString("pertanyaan_polling");
                        String get_pilihan_polling  = jsonObject.getString("pilihan_polling");
                        String get_user_hasil       = jsonObject.getString("user_hasil_polling");

                        DataPollingBerita data;

                        data=new DataPollingBerita(
                                get_id_berita.toString(),
                                get_judul_berita.toString(),
                                get_id_polling.toString(),
                                get_idupload.toString(),
                                get_jawaban_polling.toString(),
                                get_pertanyaan.toString(),
                                get_pilihan_polling.toString(),
                                get_user_hasil.toString()
                        );

                        data_list3.add(data);
                        adapter3.notifyDataSetChanged();

                    }
                    // Hidden after the whole array has been added.
                    pd3.hide();

                }catch (JSONException e){
                    e.printStackTrace();
                    pd3.hide();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error leaves data_list3 as it was; only the dialog is hidden.
                pd3.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Loads question 4's result rows into data_list4 and adapter4, the same way as the other
     * loaders.
     */
    private void load_data_from_server4(){

        String url="https://atnews.example/ic/atnews-android/list_hasil_polling_user.php?email="+email+"&idupload="+getIdupload+"&pertanyaan=4";

        pd4.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jsonArray=new JSONArray(response);

                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String get_id_berita        = jsonObject.getString("id_berita");
                        String get_judul_berita     = jsonObject.getString("judul_berita");
                        String get_id_polling       = jsonObject.getString("id_polling");
                        String get_idupload         = jsonObject.getString("idupload");
                        String get_jawaban_polling  = jsonObject.getString("jawaban_polling");
                        String get_pertanyaan       = jsonObject.getString("pertanyaan_polling");
                        String get_pilihan_polling  = jsonObject.getString("pilihan_polling");
                        String get_user_hasil       = jsonObject.getString("user_hasil_polling");

                        DataPollingBerita data;

                        data=new DataPollingBerita(
                                get_id_berita.toString(),
                                get_judul_berita.toString(),
                                get_id_polling.toString(),
                                get_idupload.toString(),
                                get_jawaban_polling.toString(),
                                get_pertanyaan.toString(),
                                get_pilihan_polling.toString(),
                                get_user_hasil.toString()
                        );

                        data_list4.add(data);
                        // Needed because adapter4 shares data_list4 and has no other way to learn
                        // of the added row.
                        adapter4.notifyDataSetChanged();

                    }
                    pd4.hide();

                }catch (JSONException e){
                    e.printStackTrace();
                    pd4.hide();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error leaves data_list4 as it was; only the dialog is hidden.
                pd4.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Loads question 5's result rows into data_list5 and adapter5, the last of the five parallel
     * loaders.
     */
    private void load_data_from_server5(){

        String url="https://atnews.example/ic/atnews-android/list_hasil_polling_user.php?email="+email+"&idupload="+getIdupload+"&pertanyaan=5";

        pd5.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jsonArray=new JSONArray(response);

                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String get_id_berita        = jsonObject.getString("id_berita");
                        String get_judul_berita     = jsonObject.getString("judul_berita");
                        String get_id_polling       = jsonObject.getString("id_polling");
                        String get_idupload         = jsonObject.getString("idupload");
                        String get_jawaban_polling  = jsonObject.getString("jawaban_polling");
                        String get_pertanyaan       = jsonObject.getString("pertanyaan_polling");
                        String get_pilihan_polling  = jsonObject.getString("pilihan_polling");
                        String get_user_hasil       = jsonObject.getString("user_hasil_polling");

                        DataPollingBerita data;

                        data=new DataPollingBerita(
                                get_id_berita.toString(),
                                get_judul_berita.toString(),
                                get_id_polling.toString(),
                                get_idupload.toString(),
                                get_jawaban_polling.toString(),
                                get_pertanyaan.toString(),
                                get_pilihan_polling.toString(),
                                get_user_hasil.toString()
                        );

                        data_list5.add(data);
                        // Needed because adapter5 shares data_list5 and has no other way to learn
                        // of the added row.
                        adapter5.notifyDataSetChanged();

                    }
                    pd5.hide();

                }catch (JSONException e){
                    e.printStackTrace();
                    pd5.hide();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd5.hide();
                if(error!=null){
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Uses the same MySingleton queue as the other four loaders; the five requests may
        // complete in any order, and each touches only its own numbered fields.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }


}
