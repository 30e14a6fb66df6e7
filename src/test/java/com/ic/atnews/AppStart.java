/*
 * Boots the app once for inspection rather than for assertions. After the first screen, and an
 * optional login, it follows every activity the app starts. Each screen gets a fixed wait so
 * background work can settle, then its visible content is printed. The server is stopped in
 * finally even when a step throws. Printing walks the view tree recursively, turning lists, menus,
 * input fields, buttons and texts into tagged lines.
 */
package com.ic.atnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server with its seed data, launches the app's
 * launcher activity under Robolectric and prints what the screen shows. With -Dmasuk=email:password
 * it logs in on the login screen and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start("seed.sql");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = tampilkan(launch);
            String masuk = System.getProperty("masuk", "");
            // Logs in only when masuk is set and the first screen has the login button. The value
            // must contain a colon: the email is what comes before the first one, and the split
            // limit of 2 keeps the rest as the password, so a:b:c gives email a and password b:c.
            if (!masuk.isEmpty() && screen.findViewById(R.id.btnMasuk) != null) {
                ((EditText) screen.findViewById(R.id.etEmail)).setText(masuk.split(":")[0]);
                ((EditText) screen.findViewById(R.id.etPassword)).setText(masuk.split(":", 2)[1]);
                screen.findViewById(R.id.btnMasuk).performClick();
                tunggu();
            }
            // Each tampilkan may start further activities, so this drains the started-activity
            // queue until it is empty, showing screens in the order they were started.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                tampilkan(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity tampilkan(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> layar = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(layar, intent).setup().get();
        tunggu();
        System.out.println("==== " + layar.getSimpleName());
        // A screen that is already finishing after setup is named, but its views are not printed.
        if (!activity.isFinishing()) cetak(activity.getWindow().getDecorView());
        return activity;
    }

    private static void tunggu() throws InterruptedException {
        // Unlike AppTest's condition-based wait, this idles the main looper 150 times with a 20 ms
        // sleep each, about 3 seconds, whatever the app is doing.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void cetak(View view) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Branch order matters: AdapterView, RecyclerView, BottomNavigationView, TextInputLayout
        // and ViewPager are tested before the generic ViewGroup case. This way a TextInputLayout
        // prints once as a field instead of through its inner EditText.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is built fresh, with no view to reuse, and its texts are joined with "
                // | ", so rows print even when they are off screen.
                System.out.println("  [baris] " + String.join(" | ", teks(adapter.getView(i, null, (ViewGroup) view))));
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // A new holder is created and bound for each position instead of reading attached
                // children, so every item in the adapter is printed.
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                System.out.println("  [baris] " + String.join(" | ", teks(holder.itemView)));
            }
        } else if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) System.out.println("  [menu] " + menu.getItem(i).getTitle());
            }
        } else if (view instanceof TextInputLayout) {
            TextInputLayout isian = (TextInputLayout) view;
            String isi = isian.getEditText() == null ? "" : isian.getEditText().getText().toString();
            // An empty field prints its hint in parentheses instead.
            System.out.println("  [isian] " + (isi.isEmpty() ? "(" + isian.getHint() + ")" : isi));
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // EditText is tested first because it is itself a TextView; any other clickable
            // TextView counts as tombol.
            String jenis = view instanceof EditText ? "isian" : view.isClickable() ? "tombol" : "teks";
            // Text wins when present. An empty view with a hint shows the hint in parentheses, and
            // blank results are dropped below.
            String isi = tv.getText().length() > 0 || tv.getHint() == null ? tv.getText().toString() : "(" + tv.getHint() + ")";
            if (!isi.trim().isEmpty()) System.out.println("  [" + jenis + "] " + isi.trim());
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Only the child whose left edge equals the pager's scroll offset, the page
                // currently shown, is printed.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) cetak(pager.getChildAt(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cetak(((ViewGroup) view).getChildAt(i));
        }
    }

    private static List<String> teks(View view) {
        List<String> hasil = new ArrayList<>();
        // Collects non-empty, trimmed texts depth-first; unlike cetak, this does not check
        // visibility.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            hasil.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) hasil.addAll(teks(((ViewGroup) view).getChildAt(i)));
        }
        return hasil;
    }
}
