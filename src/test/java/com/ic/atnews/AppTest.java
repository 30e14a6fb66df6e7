package com.ic.atnews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Each test class runs the app against a fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One server per test class, shared by all its tests, so tests must clear the tables they use.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void mulaiServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void hentikanServer() throws Exception {
        server.stop();
    }

    /**
     * As on a device: the app's own folders lie inside the external storage that the FileProvider
     * shares (whose cached roots are of the last test).
     */
    @Before
    public void mulaiPerangkat() throws Exception {
        String berkasApp = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // The root is the files path up to "/Android/": ".../x/Android/data/pkg/files" gives
        // ".../x". A path without "/Android/" makes substring throw.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(berkasApp.substring(0, berkasApp.indexOf("/Android/"))));
        // Reached by reflection and tied to the field name sCache. Once cleared, the next lookup
        // builds its roots from this test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper while the background requests finish, until the condition holds. */
    protected static void tunggu(BooleanSupplier kondisi) {
        // Each wait gets 15 s from its start.
        long batas = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs the callbacks posted to the main thread; the 20 ms sleep lets background
            // requests progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) return;
            if (System.currentTimeMillis() > batas) fail("waited 15 s in vain");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the stand-in server's query gives this first value (any value at all, when null). */
    protected static void tungguServer(Object nilai, String sql, Object... args) {
        tunggu(() -> {
            try {
                Object ada = server.value(sql, args);
                // With a non-null nilai the types must match too: Integer 5 does not equal Long 5.
                return nilai == null ? ada != null : nilai.equals(ada);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The next screen the app started, or null. */
    protected static Intent berikutnya() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen of the given class and opens it. */
    protected static <T extends Activity> T buka(Class<T> layar) {
        Intent[] intent = new Intent[1];
        tunggu(() -> {
            for (Intent i; (i = berikutnya()) != null; ) {
                // Screens of other classes are taken off the queue and dropped, and the last
                // matching one is kept.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(layar.getName())) intent[0] = i;
            }
            return intent[0] != null;
        });
        // Built with the app's own intent so its extras reach the screen.
        return Robolectric.buildActivity(layar, intent[0]).setup().get();
    }

    /** Stores an account as registering would (password "Rahasia123") and logs in with it through MasukActivity. */
    protected static void masuk(String nama, String email, String hakAkses) throws Exception {
        // The default password is fixed, matching the text set below.
        server.update("INSERT INTO users (nama, email, password, hak_akses) VALUES (?, ?, 'Rahasia123', ?)", nama, email, hakAkses);
        MasukActivity masuk = Robolectric.buildActivity(MasukActivity.class).setup().get();
        ((EditText) masuk.findViewById(R.id.etEmail)).setText(email);
        ((EditText) masuk.findViewById(R.id.etPassword)).setText("Rahasia123");
        masuk.findViewById(R.id.btnMasuk).performClick();
        tunggu(() -> sesi("email").equals(email));
        // Empties the queue of started screens so later checks begin from this point.
        while (berikutnya() != null) {
        }
    }

    protected static String sesi(String kunci) {
        Context app = RuntimeEnvironment.getApplication();
        // Missing keys give "", so sesi never returns null.
        return app.getSharedPreferences(app.getString(R.string.session), Context.MODE_PRIVATE).getString(kunci, "");
    }
}
