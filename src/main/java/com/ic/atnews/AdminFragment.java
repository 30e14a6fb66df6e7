/*
 * Shows a menu of buttons that open the Admin* screens for the user signed in on this device. When
 * the view is created it reads the email saved in the session preferences, asks the cekuser.php
 * script for that user's role through the shared Volley queue, and wires the eight buttons. The
 * reply reaches showJSON, which stores the role in hak_akses, writes it into textView and shows or
 * hides the two Iklan buttons. The click handlers read hak_akses when tapped: "Redaksi" gets the
 * list URLs without an email, and any other value gets the URLs filtered by email, including null
 * before the reply lands.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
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

public class AdminFragment extends Fragment {
    TextView textView;
    Button btn_BeritaBelumDiverifikasi, btn_BeritaSudahDiverifikasi,  btn_TambahBerita;
    Button btn_VideoBelumDiverifikasi, btn_VideoSudahDiverifikasi, btn_TambahVideo;
    Button btn_TambahIklan, btn_LihatIklan;

    /**
     * hak_akses is null until the first reply reaches showJSON, then holds either "" or the role
     * string from the server; email is "" when no session email is stored.
     */
    String email, password, hak_akses;
    SharedPreferences pref;
    final String LOG = "AdminFragment";
    /**
     * Shown by getData and dismissed by whichever Volley callback runs; it is created
     * non-cancelable, so the user cannot close it by hand.
     */
    private ProgressDialog loading;

    public AdminFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        // This sets the orientation on the host activity, not only on this fragment, so the lock
        // stays after the fragment leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The list activities read the same preferences file and "email" key, so they all act for
        // the same user.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        // getData runs before the views below are looked up; this order works because Volley
        // delivers its reply later on the main thread, after onCreateView has returned with
        // textView and the buttons assigned.
        getData();

        textView = (TextView) rootView.findViewById(R.id.textView);
        btn_BeritaBelumDiverifikasi = (Button) rootView.findViewById(R.id.btnBeritaBelumDiverifikasi);
        btn_BeritaSudahDiverifikasi = (Button) rootView.findViewById(R.id.btnBeritaSudahDiverifikasi);
        btn_TambahBerita = (Button) rootView.findViewById(R.id.btnTambahBerita);
        btn_VideoBelumDiverifikasi = (Button) rootView.findViewById(R.id.btnVideoBelumDiverifikasi);
        btn_VideoSudahDiverifikasi = (Button) rootView.findViewById(R.id.btnVideoSudahDiverifikasi);
        btn_TambahVideo = (Button) rootView.findViewById(R.id.btnTambahVideo);
        btn_TambahIklan = (Button) rootView.findViewById(R.id.btnTambahIklan);
        btn_LihatIklan = (Button) rootView.findViewById(R.id.btnLihatIklan);

        btn_BeritaBelumDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal rather than on hak_akses means a tap before the
                // role has arrived, while hak_akses is still null, takes the else branch instead
                // of throwing.
                if ("Redaksi".equals(hak_akses)) {
                    Intent intent = new Intent(getActivity(), AdminBeritaBelumActivity.class);
                    // AdminBeritaBelumActivity loads whatever URL it receives in "kirim_link"; for
                    // Redaksi that URL carries no email, so the list is not filtered by user.
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_berita_belum_verifikasi1.php");
                    // With CLEAR_TOP, if the target activity already exists in the task, the
                    // activities above it are removed and that instance receives the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdminBeritaBelumActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_berita_belum_verifikasi2.php?email=" + Uri.encode(email));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        btn_BeritaSudahDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same role split as btn_BeritaBelumDiverifikasi, using the sudah_verifikasi
                // scripts and AdminBeritaSudahActivity.
                if ("Redaksi".equals(hak_akses)) {
                    Intent intent = new Intent(getActivity(), AdminBeritaSudahActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_berita_sudah_verifikasi1.php");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdminBeritaSudahActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_berita_sudah_verifikasi2.php?email=" + Uri.encode(email));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        btn_TambahBerita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen gets no "kirim_link", so hak_akses plays no part here.
                Intent intent = new Intent(getActivity(), AdminBeritaTambahActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_VideoBelumDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same role split again, for the video_belum_verifikasi scripts.
                if ("Redaksi".equals(hak_akses)) {
                    Intent intent = new Intent(getActivity(), AdminVideoBelumActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_video_belum_verifikasi1.php");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdminVideoBelumActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_video_belum_verifikasi2.php?email=" + Uri.encode(email));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        btn_VideoSudahDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Redaksi".equals(hak_akses)) {
                    Intent intent = new Intent(getActivity(), AdminVideoSudahActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_video_sudah_verifikasi1.php");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdminVideoSudahActivity.class);
                    intent.putExtra("kirim_link", "https://portal.example/ic/atnews-android/admin_list_video_sudah_verifikasi2.php?email=" + Uri.encode(email));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        btn_TambahVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdminVideoTambahActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_TambahIklan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start AdminIklanTambahActivity with no extras; the role matters
                // only through showJSON, which hides this button for anything other than
                // "Redaksi".
                if ("Redaksi".equals(hak_akses)) {
                    Intent intent = new Intent(getActivity(), AdminIklanTambahActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdminIklanTambahActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        btn_LihatIklan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Redaksi".equals(hak_akses)) {
                    Intent intent = new Intent(getActivity(), AdminIklanLihatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AdminIklanLihatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

    private void getData() {
        loading = ProgressDialog.show(getActivity(), "Mohon tunggu", "......", false, false);

        // The server identifies the user only by this encoded email; an empty session email sends
        // an empty parameter.
        String url = "https://portal.example/ic/atnews-android/cekuser.php?email=" + Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment has left, its screen, dialog and context are gone.
                if (!isAdded()) return;
                loading.dismiss();
                Toast.makeText(getActivity(), "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
            }
        });

        // The app's one queue. getData runs once per onCreateView, so recreating the view issues a
        // fresh request.
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response) {
        // The reset comes first so a failed parse leaves "" instead of null or an earlier role;
        // this keeps the equals call below from throwing and hides the Iklan buttons.
        hak_akses = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first entry of "result" is read; an empty array makes getJSONObject(0)
            // throw, as does a missing "hak_akses" key, and both cases end in the catch with
            // hak_akses still "".
            JSONObject c = result.getJSONObject(0);
            hak_akses = c.getString("hak_akses");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSON: " + hak_akses);
        // Example: {"result":[{"hak_akses":"Redaksi"}]} gives "Selamat datang, Redaksi" and makes
        // both Iklan buttons visible; a failed parse shows "Selamat datang, " with them GONE.
        textView.setText("Selamat datang, " + hak_akses);

        // Ad buttons are only shown to the "Redaksi" role
        if (hak_akses.equals("Redaksi")) {
            btn_LihatIklan.setVisibility(View.VISIBLE);
            btn_TambahIklan.setVisibility(View.VISIBLE);
        } else {
            btn_LihatIklan.setVisibility(View.GONE);
            btn_TambahIklan.setVisibility(View.GONE);
        }
    }
}
