package com.zaldatra.bz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/**
 * What Android does for the app and Robolectric leaves undone: creating manifest providers,
 * disk space, running started services and the main looper's posted work.
 */
public class Host {
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // OkDownload relies on this provider, which Robolectric does not create from the manifest.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // 100,000 blocks with 50,000 free and available, so space checks find room for downloads.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
    }

    /** Starts the app's launcher activity as a person does: created, started and resumed. */
    public static ActivityController<MainActivity> launch() {
        prepare();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The splash dialog of the activity while it shows, else null. */
    public static Dialog splashDialog(MainActivity activity) {
        DialogFragment splash = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("splashDialog");
        Dialog dialog = splash == null ? null : splash.getDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs started services and posted work until done() holds, or quiet for quietMillis. */
    public static void runUntil(BooleanSupplier done, long quietMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A hard 30-second cap, whatever quietMillis asks for.
        long deadline = System.currentTimeMillis() + 30_000;
        long lastActivity = System.currentTimeMillis();
        int logs = ShadowLog.getLogs().size();
        // Stops when done holds, when the cap is reached, or after quietMillis with no new service
        // start and no new log line.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline
                && System.currentTimeMillis() - lastActivity < quietMillis) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                start(service);
                lastActivity = System.currentTimeMillis();
            }
            // Runs posted main-thread work, such as callbacks of finished requests.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogs().size() != logs) {
                logs = ShadowLog.getLogs().size();
                lastActivity = System.currentTimeMillis();
            }
            // Gives background threads time to progress between rounds.
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        try {
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>)
                    Class.forName(intent.getComponent().getClassName());
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
