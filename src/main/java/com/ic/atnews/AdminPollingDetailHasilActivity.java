/*
 * Shows the results of one poll upload for an admin, using the Idupload, Idberita and Judul extras
 * passed in by the intent. onCreate reads the extras first because getIdupload is part of every
 * request URL. It then starts getData, which loads the five pertanyaan texts into the EditTexts,
 * and five list loads that each fill their own RecyclerView through a CustomAdapterPolling. All
 * six requests run at the same time and finish in any order, each with its own progress dialog.
 * The toolbar's back arrow reopens AdminPollingDetailActivity with the same three extras.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class AdminPollingDetailHasilActivity extends AppCompatActivity {

    /**
     * Tag for the Log.d calls that record the extras received in onCreate.
     */
    final String LOG = AdminPollingDetailHasilActivity.class.getSimpleName();


    /**
     * The five groups of fields below each share a suffix n, and suffix n always pairs with
     * pertanyaan=n in its request URL, so recycler_view3, data_list3, adapter3 and pd3 belong only
     * to load_data_from_server3.
     */
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;
    private RecyclerView recyclerView5;

    /**
     * Each list is handed to its adapter by reference; the response handler appends to the same
     * object and then notifies the adapter, so replacing a list after the adapter is built would
     * stop updates from showing.
     */
    private List<DataPolling> data_list1;
    private List<DataPolling> data_list2;
    private List<DataPolling> data_list3;
    private List<DataPolling> data_list4;
    private List<DataPolling> data_list5;

    private LinearLayoutManager linearLayoutManager1;
    private LinearLayoutManager linearLayoutManager2;
    private LinearLayoutManager linearLayoutManager3;
    private LinearLayoutManager linearLayoutManager4;
    private LinearLayoutManager linearLayoutManager5;
    private CustomAdapterPolling adapter1;
    private CustomAdapterPolling adapter2;
    private CustomAdapterPolling adapter3;
    private CustomAdapterPolling adapter4;
    private CustomAdapterPolling adapter5;

    /**
     * One dialog per result list. It is shown when its request starts and hidden on success, on a
     * JSON parse error, or on a network error.
     */
    private ProgressDialog pd1;
    private ProgressDialog pd2;
    private ProgressDialog pd3;
    private ProgressDialog pd4;
    private ProgressDialog pd5;

    /**
     * Copied from the incoming intent's extras. getIdupload goes into every URL, and the back
     * button sends all three values back unchanged.
     */
    String getIdberita;
    String getJudul;
    String getIdupload;
    /**
     * Filled by showJSON from the first element of the getData response, then copied into the
     * matching EditTexts.
     */
    String getPertanyaan1;
    String getPertanyaan2;
    String getPertanyaan3;
    String getPertanyaan4;
    String getPertanyaan5;

    EditText et_Judul;
    EditText et_Pertanyaan1;
    EditText et_Pertanyaan2;
    EditText et_Pertanyaan3;
    EditText et_Pertanyaan4;
    EditText et_Pertanyaan5;

    /**
     * Blocking dialog for getData only; the five lists use pd1 to pd5 instead.
     */
    private ProgressDialog loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polling_detail_hasil);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the same Idberita, Idupload and Judul back so the detail screen can
                // reload the same upload.
                Intent in = new Intent(AdminPollingDetailHasilActivity.this, AdminPollingDetailActivity.class);
                in.putExtra("Idberita",getIdberita);
                in.putExtra("Idupload",getIdupload);
                in.putExtra("Judul",getJudul);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing AdminPollingDetailActivity in
                // the task and closes the activities above it, including this one.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });


        et_Judul = (EditText) findViewById(R.id.etJudul);
        et_Pertanyaan1 = (EditText) findViewById(R.id.etPertanyaan1);
        et_Pertanyaan2 = (EditText) findViewById(R.id.etPertanyaan2);
        et_Pertanyaan3 = (EditText) findViewById(R.id.etPertanyaan3);
        et_Pertanyaan4 = (EditText) findViewById(R.id.etPertanyaan4);
        et_Pertanyaan5 = (EditText) findViewById(R.id.etPertanyaan5);

        Bundle extras = getIntent().getExtras();
        // The extras must be read before any request is built, because each URL includes
        // getIdupload when the method runs.
        if(extras !=null)
        {
            getIdberita = (String) extras.get("Idberita");
            getIdupload = (String) extras.get("Idupload");
            getJudul = (String) extras.get("Judul");

            Log.d(LOG, "getIdberita: " +getIdberita);
            Log.d(LOG, "getIdupload: " +getIdupload);
            Log.d(LOG, "getJudul: " +getJudul);

            // String concatenation turns a missing Judul extra into the text "null" instead of
            // throwing.
            et_Judul.setText(""+getJudul);

            // Runs alongside the five list loads below; none of them waits for another.
            getData();

            //------------tampilan 1
            recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);

            pd1 = new ProgressDialog(this);
            pd1.setMessage("Menunggu . . . ");

            data_list1 = new ArrayList<>();
            // The request starts before adapter1 exists. This is fine because Volley delivers
            // responses on the main thread, which is busy until onCreate returns, so adapter1 is
            // set by the time the listener calls notifyDataSetChanged.
            load_data_from_server1();

            linearLayoutManager1 = new LinearLayoutManager(this);
            recyclerView1.setLayoutManager(linearLayoutManager1);

            adapter1 = new CustomAdapterPolling(this, data_list1);
            recyclerView1.setAdapter(adapter1);


            //------------tampilan 2
            recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);

            pd2 = new ProgressDialog(this);
            pd2.setMessage("Menunggu . . . ");

            data_list2 = new ArrayList<>();
            load_data_from_server2();

            linearLayoutManager2 = new LinearLayoutManager(this);
            recyclerView2.setLayoutManager(linearLayoutManager2);

            adapter2 = new CustomAdapterPolling(this, data_list2);
            recyclerView2.setAdapter(adapter2);

            //------------tampilan 3
            recyclerView3 = (RecyclerView) findViewById(R.id.recycler_view3);

            pd3 = new ProgressDialog(this);
            pd3.setMessage("Menunggu . . . ");

            data_list3 = new ArrayList<>();
            load_data_from_server3();

            linearLayoutManager3 = new LinearLayoutManager(this);
            recyclerView3.setLayoutManager(linearLayoutManager3);

            adapter3 = new CustomAdapterPolling(this, data_list3);
            recyclerView3.setAdapter(adapter3);


            //------------tampilan 4
            recyclerView4 = (RecyclerView) findViewById(R.id.recycler_view4);

            pd4 = new ProgressDialog(this);
            pd4.setMessage("Menunggu . . . ");

            data_list4 = new ArrayList<>();
            load_data_from_server4();

            linearLayoutManager4 = new LinearLayoutManager(this);
            recyclerView4.setLayoutManager(linearLayoutManager4);

            adapter4 = new CustomAdapterPolling(this, data_list4);
            recyclerView4.setAdapter(adapter4);


            //------------tampilan 5
            recyclerView5 = (RecyclerView) findViewById(R.id.recycler_view5);

            pd5 = new ProgressDialog(this);
            pd5.setMessage("Menunggu . . . ");

            data_list5 = new ArrayList<>();
            load_data_from_server5();

            linearLayoutManager5 = new LinearLayoutManager(this);
            recyclerView5.setLayoutManager(linearLayoutManager5);

            adapter5 = new CustomAdapterPolling(this, data_list5);
            recyclerView5.setAdapter(adapter5);

        }else{

            // When there are no extras there is no upload id to query, so control goes to the poll
            // list screen and nothing is loaded.
            Intent main = new Intent(AdminPollingDetailHasilActivity.this, AdminPollingActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);

        }

    }


    /**
     * Requests the five pertanyaan texts for getIdupload and passes the raw body to showJSON. On a
     * network error it only shows a toast, so the EditTexts keep whatever the layout gave them.
     */
    private void getData(){
        // The last argument, cancelable=false, stops the user from dismissing the dialog, so it
        // closes only through one of the two listeners.
        loading = ProgressDialog.show(this,"Mohon tunggu","......",false,false);
        String url = "https://news-portal.example/ic/atnews-android/cekpertanyaanpolling.php?idupload="+getIdupload;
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
                Toast.makeText(AdminPollingDetailHasilActivity.this,"Masalah Koneksi Internet",Toast.LENGTH_LONG).show();
            }
        });

        // Builds a new queue on every call, separate from the MySingleton queue that the list
        // loads use.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds the texts in pertanyaan_polling_1 to
     * pertanyaan_polling_5 on its first element.
     */
    private void showJSON(String response){
        // Reset first so that a parse failure leaves blanks on screen instead of older text.
        getPertanyaan1 = "";
        getPertanyaan2 = "";
        getPertanyaan3 = "";
        getPertanyaan4 = "";
        getPertanyaan5 = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Reads index 0 only, so any extra elements are ignored. An empty array throws
            // JSONException here, and all five fields stay "".
            JSONObject o = result.getJSONObject(0);
            getPertanyaan1 = o.getString("pertanyaan_polling_1");
            getPertanyaan2 = o.getString("pertanyaan_polling_2");
            getPertanyaan3 = o.getString("pertanyaan_polling_3");
            getPertanyaan4 = o.getString("pertanyaan_polling_4");
            getPertanyaan5 = o.getString("pertanyaan_polling_5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded, so the EditTexts always reflect the reset or
        // parsed values.
        et_Pertanyaan1.setText(""+getPertanyaan1);
        et_Pertanyaan2.setText(""+getPertanyaan2);
        et_Pertanyaan3.setText(""+getPertanyaan3);
        et_Pertanyaan4.setText(""+getPertanyaan4);
        et_Pertanyaan5.setText(""+getPertanyaan5);
    }

    /**
     * Fetches the result rows for pertanyaan=1 of this upload and appends one DataPolling per row
     * to data_list1.
     */
    private void load_data_from_server1() {

        // Only getIdupload and the fixed pertanyaan number vary; the other four loads change only
        // the trailing digit.
        String url_server ="https://news-portal.example/ic/atnews-android/list_hasil_polling.php?idupload="+getIdupload+"&pertanyaan=1";

        pd1.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_server, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    // The body must be a top-level JSON array. Any other body throws here, adds no
                    // rows, and only hides the dialog.
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        // getString throws when a key is missing, but converts numbers and
                        // booleans to their string form, so numeric ids are read as text.
                        String id_berita = jsonObject.getString("id_berita");
                        String judul_berita = jsonObject.getString("judul_berita");
                        String id_polling = jsonObject.getString("id_polling");
                        String idupload = jsonObject.getString("idupload");
                        String jawaban_polling = jsonObject.getString("jawaban_polling");
                        String pertanyaan_polling = jsonObject.getString("pertanyaan_polling");
                        String pilihan_polling = jsonObject.getString("pilihan_polling");


                        // Argument order must match the DataPolling constructor: id_berita,
                        // judul_berita, id_polling, idupload, jawaban_polling, pertanyaan_polling,
                        // pilihan_polling.
                        DataPolling lvw_data = new DataPolling(id_berita.toString(), judul_berita.toString(), id_polling.toString(), idupload.toString(),jawaban_polling.toString(), pertanyaan_polling.toString(), pilihan_polling.toString());

                        // Rows are only appended and never cleared here, so the list must be fresh
                        // before each load, as onCreate makes it. Notifying after each row redraws
                        // once per row; with 3 rows that is 3 refreshes.
                        data_list1.add(lvw_data);
                        adapter1.notifyDataSetChanged();
                    }
                    pd1.hide();
                }catch (JSONException e){

                    // Rows added before the failing element stay in the list. For example, if row
                    // 2 of 3 lacks pilihan_polling, only row 1 is shown.
                    e.printStackTrace();
                    pd1.hide();
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error){

                pd1.hide();
                // Volley passes a VolleyError object here, so the toast is shown on every network
                // failure.
                if(error != null)
                {
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();

                }
            }
        });

        // Uses the shared MySingleton queue with the application context, so the queue is not tied
        // to this activity instance.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }


    /**
     * Same as the question 1 load, but with pertanyaan=2, data_list2, adapter2 and pd2. The same
     * error behaviour applies to the dialog.
     */
    private void load_data_from_server2() {

        // Same URL as the first load except for pertanyaan=2.
        String url_server ="https://news-portal.example/ic/atnews-android/list_hasil_polling.php?idupload="+getIdupload+"&pertanyaan=2";

        pd2.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_server, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        String id_berita = jsonObject.getString("id_berita");
                        String judul_berita = jsonObject.getString("judul_berita");
                        String id_polling = jsonObject.getString("id_polling");
                        String idupload = jsonObject.getString("idupload");
                        String jawaban_polling = jsonObject.getString("jawaban_polling");
                        String pertanyaan_polling = jsonObject.getString("pertanyaan_polling");
                        String pilihan_polling = jsonObject.getString("pilihan_polling");


                        DataPolling lvw_data = new DataPolling(id_berita.toString(), judul_berita.toString(), id_polling.toString(), idupload.toString(),jawaban_polling.toString(), pertanyaan_polling.toString(), pilihan_polling.toString());

                        // Appends to the list given to adapter2, so recycler_view2 shows these
                        // rows.
                        data_list2.add(lvw_data);
                        adapter2.notifyDataSetChanged();
                    }
                    pd2.hide();
                }catch (JSONException e){

                    e.printStackTrace();
                    pd2.hide();
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error){

                pd2.hide();
                if(error != null)
                {
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();

                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }


    /**
     * Same steps as load_data_from_server1, but with pertanyaan=3, data_list3, adapter3 and pd3.
     */
    private void load_data_from_server3() {

        String url_server ="https://news-portal.example/ic/atnews-android/list_hasil_polling.php?idupload="+getIdupload+"&pertanyaan=3";

        pd3.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_server, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        String id_berita = jsonObject.getString("id_berita");
                        String judul_berita = jsonObject.getString("judul_berita");
                        String id_polling = jsonObject.getString("id_polling");
                        String idupload = jsonObject.getString("idupload");
                        String jawaban_polling = jsonObject.getString("jawaban_polling");
                        String pertanyaan_polling = jsonObject.getString("pertanyaan_polling");
                        String pilihan_polling = jsonObject.getString("pilihan_polling");


                        DataPolling lvw_data = new DataPolling(id_berita.toString(), judul_berita.toString(), id_polling.toString(), idupload.toString(),jawaban_polling.toString(), pertanyaan_polling.toString(), pilihan_polling.toString());

                        // Rows land only in data_list3; the other four lists are unaffected even
                        // if this request fails.
                        data_list3.add(lvw_data);
                        adapter3.notifyDataSetChanged();
                    }
                    pd3.hide();
                }catch (JSONException e){

                    e.printStackTrace();
                    pd3.hide();
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error){

                pd3.hide();
                if(error != null)
                {
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();

                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }



    /**
     * Same steps as load_data_from_server1, but with pertanyaan=4, data_list4, adapter4 and pd4.
     */
    private void load_data_from_server4() {

        String url_server ="https://news-portal.example/ic/atnews-android/list_hasil_polling.php?idupload="+getIdupload+"&pertanyaan=4";

        pd4.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_server, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        String id_berita = jsonObject.getString("id_berita");
                        String judul_berita = jsonObject.getString("judul_berita");
                        String id_polling = jsonObject.getString("id_polling");
                        String idupload = jsonObject.getString("idupload");
                        String jawaban_polling = jsonObject.getString("jawaban_polling");
                        String pertanyaan_polling = jsonObject.getString("pertanyaan_polling");
                        String pilihan_polling = jsonObject.getString("pilihan_polling");


                        DataPolling lvw_data = new DataPolling(id_berita.toString(), judul_berita.toString(), id_polling.toString(), idupload.toString(),jawaban_polling.toString(), pertanyaan_polling.toString(), pilihan_polling.toString());

                        // Appended and refreshed one row at a time, as in the other loads.
                        data_list4.add(lvw_data);
                        adapter4.notifyDataSetChanged();
                    }
                    pd4.hide();
                }catch (JSONException e){

                    e.printStackTrace();
                    pd4.hide();
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error){

                pd4.hide();
                if(error != null)
                {
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();

                }
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }


    /**
     * Same steps as load_data_from_server1, but with pertanyaan=5, data_list5, adapter5 and pd5.
     */
    private void load_data_from_server5() {

        String url_server ="https://news-portal.example/ic/atnews-android/list_hasil_polling.php?idupload="+getIdupload+"&pertanyaan=5";

        pd5.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_server, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        String id_berita = jsonObject.getString("id_berita");
                        String judul_berita = jsonObject.getString("judul_berita");
                        String id_polling = jsonObject.getString("id_polling");
                        String idupload = jsonObject.getString("idupload");
                        String jawaban_polling = jsonObject.getString("jawaban_polling");
                        String pertanyaan_polling = jsonObject.getString("pertanyaan_polling");
                        String pilihan_polling = jsonObject.getString("pilihan_polling");


                        DataPolling lvw_data = new DataPolling(id_berita.toString(), judul_berita.toString(), id_polling.toString(), idupload.toString(),jawaban_polling.toString(), pertanyaan_polling.toString(), pilihan_polling.toString());

                        // Fills recycler_view5, the last of the five lists, which can finish
                        // before or after the others.
                        data_list5.add(lvw_data);
                        adapter5.notifyDataSetChanged();
                    }
                    pd5.hide();
                }catch (JSONException e){

                    e.printStackTrace();
                    pd5.hide();
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error){

                pd5.hide();
                if(error != null)
                {
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();

                }
            }
        });

        // Queued last, but the server can answer it before the earlier four.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }


}
