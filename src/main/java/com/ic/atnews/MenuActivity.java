/*
 * Hosts one top-level section at a time in fragment_container and hides the admin item unless the
 * server says the logged-in user may publish. Each navigation tap builds a fresh fragment and
 * replaces the current one, so a section's state is not kept across switches. TabFragment serves
 * both news and video: one boolean argument picks the layout, the tab titles and the factory that
 * maps a tab position to its list fragment.
 */
package com.ic.atnews;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen. The bottom navigation swaps fragment_container between the news tabs, the
 * video tabs, the profile and, for editors, the admin menu; it needs no extras, so every screen may come back here.
 */
public class MenuActivity extends AppCompatActivity {

    final String LOG = "MenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fragments reload themselves with detach().attach() in one transaction, which
        // the new fragment state manager skips.
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.d(LOG, "menu: " + item.getTitle());
                // Each handled item returns true so the bar marks it as selected; the false at the
                // end leaves the selection unchanged for any other id.
                if (item.getItemId() == R.id.navigation_home) {
                    tampilkan(TabFragment.baru(false));
                    return true;
                } else if (item.getItemId() == R.id.navigation_video) {
                    tampilkan(TabFragment.baru(true));
                    return true;
                } else if (item.getItemId() == R.id.navigation_profil) {
                    tampilkan(new ProfilFragment());
                    return true;
                } else if (item.getItemId() == R.id.navigation_admin) {
                    tampilkan(new AdminFragment());
                    return true;
                }
                return false;
            }
        });

        // Only on first creation; after re-creation the fragment manager restores the fragment
        // that was showing, and adding another here would replace it.
        if (savedInstanceState == null) {
            tampilkan(TabFragment.baru(false));
        }
        // The admin item's visibility is not saved with the state, so it is checked again on every
        // onCreate.
        tampilkanAdmin(navigation.getMenu().findItem(R.id.navigation_admin));
    }

    /** The admin item shows for a logged-in "Redaksi" or "Reporter" only. */
    private void tampilkanAdmin(final MenuItem admin) {
        String email = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE).getString("email", "");
        // Without a session no request is sent, and the item keeps the visibility it was inflated
        // with.
        if (email.isEmpty()) {
            return;
        }
        // The email is URL-encoded so that characters such as '+' and '@' survive in the query;
        // "a+b@x" is sent as "a%2Bb%40x".
        StringRequest request = new StringRequest("https://news.example/android/cekuser.php?email=" + Uri.encode(email),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String hak_akses = new JSONObject(response).getJSONArray(Config.JSON_ARRAY)
                                    .getJSONObject(0).getString(Config.KEY_HAKAKSES);
                            // The match is exact and case-sensitive, so any other role, or a
                            // different spelling, hides the item. A parse error leaves the
                            // visibility unchanged.
                            admin.setVisible(hak_akses.equals("Redaksi") || hak_akses.equals("Reporter"));
                        } catch (JSONException e) {
                            Log.d(LOG, "cekuser: " + e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(LOG, "cekuser: " + error);
                    }
                });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void tampilkan(Fragment fragment) {
        // replace removes whatever fragment is in the container; commit runs the change
        // asynchronously on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** The news tabs (fragment_home) or the video tabs (fragment_video) over a ViewPager. */
    public static class TabFragment extends Fragment {

        /**
         * The order of these titles must match the cases in beritaFragment: 13 titles for
         * positions 0 to 11 and the default.
         */
        static final String[] JUDUL_BERITA = {"Terbaru", "Terpopuler", "Lingkungan", "Pariwisata", "Ekonomi",
                "Pendidikan", "Politik", "Teknologi", "Olahraga", "Kesehatan", "Makanan", "Gaya Hidup", "Adventorial"};
        /**
         * The order must match videoFragment: 11 titles for positions 0 to 9 and the default.
         */
        static final String[] JUDUL_VIDEO = {"Terpopuler", "Lingkungan", "Pariwisata", "Ekonomi", "Politik",
                "Teknologi", "Olahraga", "Kesehatan", "Makanan", "Gaya Hidup", "Adventorial"};

        /**
         * The flag travels in the arguments bundle, so a fragment re-created by the framework
         * still knows which section it shows.
         */
        static TabFragment baru(boolean video) {
            TabFragment fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putBoolean("video", video);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getArguments() is non-null only for fragments built through baru.
            final boolean video = getArguments().getBoolean("video");
            View view = inflater.inflate(video ? R.layout.fragment_video : R.layout.fragment_home, container, false);
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            final String[] judul = video ? JUDUL_VIDEO : JUDUL_BERITA;
            // The pages are children of this fragment, so they use its child manager. With this
            // behaviour only the visible page is resumed, and pages that leave the pager are
            // destroyed and keep only their saved state.
            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public int getCount() {
                    // The tab count comes from the title array, so adding a title also needs a
                    // matching case in the factory.
                    return judul.length;
                }

                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return video ? videoFragment(position) : beritaFragment(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return judul[position];
                }
            });
            ((TabLayout) view.findViewById(R.id.result_tabs)).setupWithViewPager(viewPager);
            return view;
        }

        /**
         * The default covers position 12, Adventorial, and any larger position.
         */
        static Fragment beritaFragment(int position) {
            switch (position) {
                case 0: return new UptudeFragment();
                case 1: return new TerpopulerFragment();
                case 2: return new LingkunganFragment();
                case 3: return new PariwisataFragment();
                case 4: return new EkonomiFragment();
                case 5: return new PendidikanFragment();
                case 6: return new PolitikFragment();
                case 7: return new TeknologiFragment();
                case 8: return new OlahragaFragment();
                case 9: return new KesehatanFragment();
                case 10: return new MakananFragment();
                case 11: return new GayaHidupFragment();
                default: return new AdventorialFragment();
            }
        }

        /**
         * The default covers position 10, Adventorial, and any larger position.
         */
        static Fragment videoFragment(int position) {
            switch (position) {
                case 0: return new TerpopulerVideoFragment();
                case 1: return new LingkunganVideoFragment();
                case 2: return new PariwisataVideoFragment();
                case 3: return new EkonomiVideoFragment();
                case 4: return new PolitikVideoFragment();
                case 5: return new TeknologiVideoFragment();
                case 6: return new OlahragaVideoFragment();
                case 7: return new KesehatanVideoFragment();
                case 8: return new MakananVideoFragment();
                case 9: return new GayaHidupVideoFragment();
                default: return new AdventorialVideoFragment();
            }
        }
    }
}
