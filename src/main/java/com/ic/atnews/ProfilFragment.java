/*
 * Profile screen that greets the signed-in user and shows an admin entry for staff roles.
 * onCreateView reads the session email, finds the buttons and calls getData. getData shows a
 * progress dialog the user cannot cancel and sends a Volley GET to cekuser with the email. On
 * success, showJSON reads the role and name from the first result, saves the name to the session,
 * sets the greeting and shows or hides btnAdmin. The settings and admin buttons open their
 * activities.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilFragment extends Fragment {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String email,nama,hak_akses;
    Button btnSuka,btnTidakSuka,btnPelaporan,btnTersimpan,btnNotifikasi,btnPengaturan, btnAdmin;
    TextView textView;

    final String LOG = "ProfilFragment";
    /**
     * Created in getData and dismissed by either the success or the error callback.
     */
    private ProgressDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil,container,false);
        // Locks this screen to portrait while the fragment's view exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        pref = getActivity().getSharedPreferences(getString(R.string.session), getActivity().MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        // Falls back to "" when the session has no email stored.
        email = pref.getString("email","");

        textView    = (TextView) view.findViewById(R.id.textView);
        btnAdmin    = (Button) view.findViewById(R.id.btnAdmin);
        btnSuka     = (Button) view.findViewById(R.id.btnSuka);
        btnTidakSuka= (Button) view.findViewById(R.id.btnTidakSuka);
        btnPelaporan=(Button) view.findViewById(R.id.btnPelaporan);
        btnTersimpan=(Button) view.findViewById(R.id.btnTersimpan);
        btnNotifikasi=(Button) view.findViewById(R.id.btnNotifikasi);
        btnPengaturan=(Button) view.findViewById(R.id.btnPengaturan);

        // Called after every view is found, because showJSON writes to textView and btnAdmin.
        getData();

        btnAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),AdminActivity.class);
                // Adds the new-task and clear-top flags to the launch, so an AdminActivity already
                // in the task is brought up with the activities above it cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        btnSuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnTidakSuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnPelaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnTersimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnNotifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnPengaturan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),PengaturanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        return view;
    }

    private void getData(){
        // The last two false arguments make the dialog determinate and non-cancelable, so it stays
        // until a callback dismisses it.
        loading = ProgressDialog.show(getActivity(), "Mohon tunggu", "......", false, false);

        String url= "https://news.example/android/cekuser.php?email="+Uri.encode(email);

        Log.d(LOG, "getData: "+url);


        // Request a string response from the provided URL.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        loading.dismiss();
                        // The dialog is dismissed before parsing, so a parse problem in showJSON
                        // never leaves it on screen.
                        showJSON(string);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Once the fragment has left, its screen, dialog and context are gone.
                        if (!isAdded()) return;
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
                    }
                });

        // Add the request to the RequestQueue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void showJSON(String json){
        // With these defaults, a failed parse keeps the stored name and leaves the role empty,
        // which hides btnAdmin.
        hak_akses="";
        nama=pref.getString("nama","");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first result entry is read; an empty array throws JSONException and the
            // defaults stay.
            JSONObject jo = result.getJSONObject(0);
            // The role is read before the name, so if only "nama" is missing the role is still
            // applied.
            hak_akses = jo.getString("hak_akses");
            nama = jo.getString("nama");
            Log.d(LOG, "hak_akses: "+hak_akses);
            Log.d(LOG, "nama: "+nama);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The name is written back so later reads of "nama" from the session get the server's
        // value.
        editor.putString("nama",""+nama);
        editor.apply();
        textView.setText("Selamat Datang, "+nama);
        // Exact, case-sensitive match: "Redaksi" or "Reporter" show the button labelled with that
        // role; any other value, including "", hides it.
        if (hak_akses.equals("Redaksi")){
            btnAdmin.setVisibility(View.VISIBLE);
            btnAdmin.setText("Redaksi");
        }else if (hak_akses.equals("Reporter")){
            btnAdmin.setVisibility(View.VISIBLE);
            btnAdmin.setText("Reporter");
        }else {
            btnAdmin.setVisibility(View.GONE);
        }
    }

}
