package ir.elnetor.co.sam;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Shared test setup: the web API stand-in on this machine and waiting for the app's background
 * work (AsyncTasks and threads post their results to the main looper).
 */
public class TestSupport {
    /**
     * Used both as the user's number and as the key for the API's stored messages.
     */
    static final String MOBILE = "09121234567";

    /** Starts the API stand-in on a free port with the shipped data and points IP_ADDRESS at it. */
    static ApiServer startApi(Context context) throws IOException {
        // Port 0 picks a free port; getPort() tells which.
        ApiServer server = ApiServer.start(new File("stubs/api-server/data"), 0);
        new DBHandler(context).updateAppVariablesRecord("IP_ADDRESS", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** The radio's SMS service, which SmsManager.divideMessage asks and Robolectric lacks. */
    static void smsService() {
        // The Default stub answers every call with a default value. asBinder must return a
        // non-null binder for the lookup to succeed.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    static MultiFarmModel farm(String name) {
        MultiFarmModel farm = new MultiFarmModel();
        farm.setFarmName(name);
        return farm;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        // 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs results already posted; the sleep gives background threads time to post more.
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the last step queued once the condition holds.
        ShadowLooper.shadowMainLooper().idle();
    }

    static void idleMain() {
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Deletes a file or folder tree on the machine's /sdcard that a test made. */
    static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file. Children go first because a non-empty folder cannot
        // be deleted.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

}
