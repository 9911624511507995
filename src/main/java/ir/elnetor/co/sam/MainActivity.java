/*
 * Drives the app's main screen. On creation it adds a home-screen shortcut once, loads the FTP and
 * file settings from the application object, seeds a private XML-version file, shows the package
 * version, wires the toolbar menu and buttons, starts a messages service and, on first run, queues
 * a guided tour. The download button checks connectivity and pings on a worker thread, then hands
 * off to GetXMLFiles on the UI thread. The inner MyTask holds an FTP flow: it compares the
 * server's app version, taken from a .txt file name, with the installed one, and downloads the
 * .xml file when its version differs from the stored one. The settings fields filled in onCreate
 * must be set before any task or version-file read runs.
 */
package ir.elnetor.co.sam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class MainActivity extends AppCompatActivity {
    PackageInfo pInfo;
    TextView textViewVersion;
    TextView textViewXmlDownloadState;

    File file;
    File fileXmlVersion;
    /**
     * Indexed by position in MyTask: [0] is the FTP host, [1] and [2] the login pair, [3] the
     * remote working directory.
     */
    String[] xmlDownloadParam;
    String xmlFileName;
    String xmlVersionFileName;
    /**
     * Set at construction, so it always refers to this activity instance. Inner classes use it
     * where a plain this would point at the listener.
     */
    Context activityContext = this;
    private static final String LOG_TAG = "FTP State";
    /**
     * Static, so it lives as long as the process. addShortcut sets it when the shortcut flag was
     * absent, and onCreate clears it right after showing the tour.
     */
    static boolean isFirstRun = false;
    /**
     * Starts true. onCreate sets it false unless a rationale is due for either network permission.
     * While it stays true, the report list button is hidden.
     */
    static boolean firstRunPermission = true;
    String[] AppVersionContentArray;
    /**
     * Set true at the start of each download run and cleared only when the server's app version
     * differs. onPostExecute uses it to choose the version label.
     */
    boolean appIsToUpdate;
    boolean isAppInstalled = false;
    public SharedPreferences appPreferences;
    Button buttonReportListDownload;
    /**
     * Holds the most recently created activity. Assigned in onCreate after setContentView.
     */
    private static MainActivity instance;

    /**
     * Returns null until the first onCreate has run.
     */
    public static MainActivity getInstace() {
        return instance;
    }

    /**
     * Shows how many replies are stored on the SMS list button.
     */
    public void updateCounter() {
        Button buttonSMSsList = findViewById(R.id.btnlistSMSs);
        // Builds the text from the label plus the count of stored replies; with 3 rows in the
        // database it reads "label (3)".
        buttonSMSsList.setText(getResources().getString(R.string.btn_sms_list) + " (" + new DBHandler(this).getReceiveSMSS().size() + ")");
    }

    /**
     * Adds the shortcut only once per install. It is tracked by the "isAppInstalled" flag in the
     * default preferences, and a fresh install reads false and enters the branch.
     */
    private void addShortcut() {
        //Adding shortcut for MainActivity
        //on Home screen

        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);

        if (!isAppInstalled) {

            Intent shortcutIntent = new Intent(getApplicationContext(),
                    MainActivity.class);

            // Marks the shortcut intent as a main entry so the launcher starts this activity as it
            // would from the app list.
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_fa));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            getApplicationContext(),
                            R.drawable.icon_lancher));

            // Sends the request as the launcher's install-shortcut broadcast rather than starting
            // anything directly.
            addIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putBoolean("isAppInstalled", true);
            // commit writes synchronously, so the flag is on disk before onCreate goes on.
            editor.commit();

            // addShortcut runs at the top of onCreate, so this flag is already true when the tour
            // check at the end of that same onCreate runs.
            isFirstRun = true;
        }

    }

    /**
     * Reads the stream line by line and puts '\n' after every line, so the result always ends with
     * a newline unless it is empty. On a read error it returns what was read so far, and the
     * stream is closed in every case. Example: content "2.2|link" comes back as "2.2|link\n".
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private String packageVersion(String appVer, String xmlVer) {
        // Joins the two parts with a dot; app "2.1" and XML "12" give "2.1.12". Each call also
        // overwrites the value stored in the application object.
        String packageVer = appVer + "." + xmlVer;
        GlobalVariablesClass globalVariable = (GlobalVariablesClass) getApplication();
        globalVariable.setPackageVersion(packageVer);
        return getResources().getString(R.string.app_version) + " : " + packageVer;
    }

    private void fadeOutAndHideTextView(final View textView) {
        // Fades from full opacity to none over 3000 ms, speeding up toward the end.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(3000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // An alpha animation without fill-after snaps back to full opacity when it ends,
                // so the view is set GONE to keep it hidden.
                textView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        textView.startAnimation(fadeOut);


    }

    /**
     * Runs on the AsyncTask lifecycle: onPreExecute and onPostExecute on the UI thread,
     * doInBackground on a worker. Numeric progress codes are passed from the worker to
     * onProgressUpdate, which turns them into status text.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        /**
         * Looked up when the task object is built, so the task must be created after
         * setContentView.
         */
        Button buttonReportList = findViewById(R.id.btnlistReports);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            textViewXmlDownloadState.setVisibility(View.VISIBLE);
            buttonReportList.setVisibility(View.INVISIBLE);
            buttonReportListDownload.setEnabled(false);

            // Locks the current orientation for the task's length. A rotation would recreate the
            // activity while this task still holds the old views. onPostExecute releases the lock.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            appIsToUpdate = true;
            FTPClient ftp = null;
            try {
                publishProgress(0);

                Log.e(LOG_TAG, "Enter");

                ftp = new FTPClient();
                Log.e(LOG_TAG, "Enter2");
                Log.e(LOG_TAG, "Enter3");
                ftp.connect(xmlDownloadParam[0]);        //Connect to the server FTP
                Log.e(LOG_TAG, "Enter4");
                Log.e(LOG_TAG, "Connected. Reply: " + ftp.getReplyString());

                ftp.login(xmlDownloadParam[1], xmlDownloadParam[2]);
                Log.e(LOG_TAG, "Logged in");

                // Binary mode stops the FTP layer from rewriting line endings in the downloaded
                // XML.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                ftp.changeWorkingDirectory(xmlDownloadParam[3]);
                Log.e(LOG_TAG, "Downloading");

                // Passive mode is set before the first data transfer, which is listNames, so the
                // client opens every data connection.
                ftp.enterLocalPassiveMode();
                Log.e(LOG_TAG, "PassiveMode?");

                OutputStream outputStream = null;
                boolean success = false;
                String xmlOnServer = null;
                String appVersionOnServer = null;
                try {
                    publishProgress(1);
                    String[] fileList = ftp.listNames();
                    // listNames gives null when the login or the listing was refused.
                    if (fileList == null)
                        throw new IOException("No file list: " + ftp.getReplyString());

                    // Keeps the last name containing ".xml" and the last containing ".txt",
                    // ignoring case. For a listing of ["12.xml", "2_1.txt"], both are picked.
                    for (String aFileList : fileList) {
                        if (aFileList.toLowerCase().contains(".xml"))
                            xmlOnServer = aFileList;

                        if (aFileList.toLowerCase().contains(".txt"))
                            appVersionOnServer = aFileList;
                    }
                    if (xmlOnServer == null || appVersionOnServer == null)
                        throw new FileNotFoundException("No xml or txt file on the server");

                    // Versions live in the text before the first dot. "12.xml" gives "12", and
                    // "2_1.txt" gives "2_1", which becomes "2.1" because underscores stand in for
                    // dots there.
                    String xmlVersionOnServer = xmlOnServer.split("\\.")[0];
                    String serverAppVersion = appVersionOnServer.split("\\.")[0].replace("_", ".");
                    Log.e("FTP Ver ?? App", serverAppVersion);

                    // Compares the versions as whole strings ignoring case, not numerically. Only
                    // an exact match lets this build take the XML file.
                    if (serverAppVersion.compareToIgnoreCase(pInfo.versionName) == 0) {
                        Log.e(LOG_TAG, xmlOnServer);
                        Log.e(LOG_TAG, ReadXmlVersionFile(activityContext));
                        Log.e(LOG_TAG, "Checking Version");
                        // Any difference downloads, whether the server version is newer or older.
                        // A first run compares against the seeded "000".
                        if (!ReadXmlVersionFile(activityContext).equalsIgnoreCase(xmlVersionOnServer)) {

                            Log.e(LOG_TAG, "Saving");
                            publishProgress(2);
                            // Writes into the private directory from getDir, under the configured
                            // file name. Any existing file there is truncated.
                            outputStream = new BufferedOutputStream(new FileOutputStream(file + File.separator + xmlFileName));

                            Log.e(LOG_TAG, "Saved");
                            publishProgress(3);
                            // Returns true only when the FTP transfer completed; the result
                            // decides whether the new version is recorded.
                            success = ftp.retrieveFile(xmlOnServer, outputStream);

                            // The version is recorded only for a whole file, so a failed one is
                            // downloaded again next time.
                            if (success) {
                                publishProgress(4);
                                WriteXmlVersionFile(xmlVersionOnServer, activityContext, xmlVersionFileName);
                            }

                            Log.e(LOG_TAG, "Saved?" + success);

                        } else {
                            Log.e(LOG_TAG, "Lastest Version");
                            publishProgress(5);
                        }
                    } else {
                        // A different app version skips the XML. The .txt file's contents are read
                        // and split on '|'. Because convertStreamToString adds a trailing newline,
                        // "2.2|link" splits into "2.2" and "link\n".
                        appIsToUpdate = false;
                        publishProgress(6);
                        InputStream inputStream = ftp.retrieveFileStream(appVersionOnServer);
                        AppVersionContentArray = convertStreamToString(inputStream).split("\\|");
                        for (String App : AppVersionContentArray) {
                            Log.e("FTP00", App);
                        }
                    }
                } finally {
                    // Closing here flushes the buffered bytes and releases the file even when the
                    // transfer throws.
                    if (outputStream != null)
                        outputStream.close();
                }
            } catch (SocketException e) {
                Log.e(LOG_TAG, "!!" + e.getMessage());
                e.printStackTrace();
                publishProgress(8);
            } catch (IOException e) {
                Log.e(LOG_TAG, "!!!!" + e.getMessage());
                e.printStackTrace();
                publishProgress(8);
            } finally {
                // Runs on every path so the control connection is released after success or
                // failure.
                if (ftp != null) {
                    try {
                        ftp.logout();
                        ftp.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is always null; onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Log.e("FTP Statenew", progress[0] + "");
            String Message = null;
            // Codes 0 to 6 and 8 have text. Any other code leaves Message null, and TextView shows
            // null as empty text.
            switch (progress[0]) {
                case 0:
                    Message = getResources().getString(R.string.ftp_connecting);
                    break;
                case 1:
                    Message = getResources().getString(R.string.ftp_check_xml_version);
                    break;
                case 2:
                    Message = getResources().getString(R.string.ftp_xml_download_start);
                    break;
                case 3:
                    Message = getResources().getString(R.string.ftp_xml_downloading);
                    break;
                case 4:
                    Message = getResources().getString(R.string.ftp_xml_download_finish);
                    break;
                case 5:
                    Message = getResources().getString(R.string.ftp_xml_lastest_version);
                    break;
                case 6:
                    Message = getResources().getString(R.string.ftp_app_version_is_old);
                    break;
                case 8:
                    Message = getResources().getString(R.string.warning_internet_connect);
                    break;
            }
            textViewXmlDownloadState.setText(Message);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            buttonReportList.setVisibility(View.VISIBLE);
            buttonReportListDownload.setEnabled(true);
            // Starts the fade only after the buttons are back, so the status line disappears over
            // three seconds on its own.
            fadeOutAndHideTextView(textViewXmlDownloadState);
            // Shows the app and stored XML versions after a normal check, or the old-app message
            // when the server version differed.
            if(appIsToUpdate){
                textViewVersion.setText(packageVersion(pInfo.versionName, ReadXmlVersionFile(activityContext)));
            }else{
                textViewVersion.setText(getResources().getString(R.string.ftp_app_version_is_old));
            }
            // Hands orientation back to the sensor, undoing the lock from onPreExecute.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    //Network Status Control
    public static boolean isConnected(Context context) {
        // Returns true when an active network exists and is connected or connecting, and false
        // when there is none.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the mobile or the wifi state is CONNECTED or CONNECTING. Every other
     * mix, such as wifi DISCONNECTED with mobile UNKNOWN, gives false, because the else-if sets
     * the same value as the default.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        boolean status = false;
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A device without a mobile or wifi radio has no info for that type.
        NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        // Check for network connections
        if (mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED) {

            // if connected with internet
            status = true;
        } else if (
                mobile == NetworkInfo.State.DISCONNECTED ||
                        wifi == NetworkInfo.State.DISCONNECTED) {

            status = false;
        }

        return status;

    }

    /**
     * Sends one ping to the address held by the application object and blocks until the process
     * exits. Exit code 0 gives true; any other code, an interrupt or a failure to start gives
     * false. It blocks, so the download button calls it off the UI thread.
     */
    private boolean isPinging() {
        System.out.println("executeCommand");
        Runtime runtime = Runtime.getRuntime();
        try {
            Process pingProcess = runtime.exec("/system/bin/ping -c 1 " + ((GlobalVariablesClass) getApplication()).getPingAddress());
            int exitValue = pingProcess.waitFor();
            System.out.println(" exitValue " + exitValue);
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException ignore) {
            ignore.printStackTrace();
            System.out.println(" Exception:" + ignore);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(" Exception:" + e);
        }
        return false;
    }
    //End of Network Status Control

    private void WriteXmlVersionFile(String data, Context context, String fileName) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Reads the file named by the xmlVersionFileName field, not a parameter, so onCreate must set
     * that field first. Lines are joined with no separator: content "12\n" returns "12". A missing
     * or unreadable file returns "", which onCreate treats as a first run.
     */
    private String ReadXmlVersionFile(Context context) {

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput(xmlVersionFileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and System.exit then ends the process, so the static flags
        // start fresh on the next launch.
        super.onBackPressed();
        finish();
        System.exit(0);
    }

    /**
     * The JELLY_BEAN_MR1 requirement matches the layout-direction call below.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Add Application shortcut to Home screen.
        addShortcut();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set after setContentView, so anyone reaching the activity through getInstace finds its
        // views inflated.
        instance = this;

        GlobalVariablesClass globalVariable = (GlobalVariablesClass) getApplication();
        xmlDownloadParam = globalVariable.getxmlDownloadServerParam();
        xmlFileName = globalVariable.getXmlFileName();
        xmlVersionFileName = globalVariable.getXmlVersionFileName();
        // getDir creates the private directory if needed, and downloads are saved there.
        file = getDir(globalVariable.getXmlPathSave(), MODE_PRIVATE);
        textViewXmlDownloadState = findViewById(R.id.textViewXmlDownloadState);
        buttonReportListDownload = findViewById(R.id.btnlistDownload);

        //Direction Rtl for Api17 and More
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);

        //First Run Permissions
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) activityContext, Manifest.permission.INTERNET)
                ||
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) activityContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
        } else
            firstRunPermission = false;

        //Check First Run
        if (ReadXmlVersionFile(activityContext).isEmpty()) {
            WriteXmlVersionFile("000", activityContext, xmlVersionFileName);
        }

        pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textViewVersion = findViewById(R.id.textViewVersion);
        // The label's XML part comes from the database value XML_REPORT_VERSION, while
        // onPostExecute uses the version file. The two can show different numbers.
        textViewVersion.setText(packageVersion(pInfo.versionName, new DBHandler(this).getAppVariablesValue("XML_REPORT_VERSION")));


        //Title & Sub title
        ActionBar actionBarMain = getSupportActionBar();
        actionBarMain.setTitle(getResources().getString(R.string.app_name_fa));
        actionBarMain.setSubtitle("(" + getResources().getString(R.string.app_name_fa_full) + ")");
        actionBarMain.setLogo(R.drawable.icon_lancher_icon);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        // Matches menu items by their displayed title against string resources, so a title change
        // must be made in both places. Unmatched items do nothing, and false is returned in every
        // case.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu Item clicks
                Intent intent = new Intent(MainActivity.this.activityContext, MenuActivity.class);

                if (item.toString().equals(getResources().getString(R.string.action_appGuide))) {
                    // The chosen screen reaches MenuActivity as the "menuSelect" extra.
                    intent.putExtra("menuSelect", "Guide");
                    startActivity(intent);
                } else if (item.toString().equals(getResources().getString(R.string.action_register))) {
                    intent.putExtra("menuSelect", "Register");
                    startActivity(intent);
                } else if (item.toString().equals(getResources().getString(R.string.action_aboutUs))) {
                    intent.putExtra("menuSelect", "AboutUs");
                    startActivity(intent);
                } else if (item.toString().equals(getResources().getString(R.string.action_contactUs))) {
                    intent.putExtra("menuSelect", "ContactUs");
                    startActivity(intent);
                } else if (item.toString().equals(getResources().getString(R.string.action_appExit))) {
                    // Exit ends the whole process, as the back button does.
                    finish();
                    System.exit(0);
                }
                return false;
            }
        });

        Button buttonReportList = findViewById(R.id.btnlistReports);

        //First Run Permissions
        if (MainActivity.firstRunPermission)
            buttonReportList.setVisibility(View.INVISIBLE);

        buttonReportList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, SoftwareListActivity.class);
                // The toast only warns when no software names are stored; the list screen opens
                // either way.
                if (new DBHandler(activityContext).getXmlSoftwaresName().isEmpty()) {
                    Toast.makeText(MainActivity.this.activityContext, getResources().getString(R.string.xmlfile_message_not_exist), Toast.LENGTH_LONG).show();
                }

                startActivity(intent);
            }
        });
        Button buttonSMSsList = findViewById(R.id.btnlistSMSs);
        buttonSMSsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, SMSActivity.class);
                startActivity(intent);
            }
        });

        buttonReportListDownload = findViewById(R.id.btnlistDownload);

        buttonReportListDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FTP", "!" + file.toString());
                // The ping waits on the network, so it runs off the UI thread; the button stays
                // locked until its answer.
                buttonReportListDownload.setEnabled(false);
                new Thread(new Runnable() {
                    public void run() {
                        // The && means the ping runs only when a mobile or wifi state reports
                        // connected or connecting.
                        final boolean online = checkInternetConenction() && isPinging();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (online)
                                    new GetXMLFiles(activityContext, file, 1, buttonReportList, buttonReportListDownload, textViewXmlDownloadState,
                                            textViewVersion, (TextView) findViewById(R.id.textViewXmlUpdateDate)).execute();
                                else {
                                    // On the offline path the button unlocked above is enabled
                                    // again here, since no download starts.
                                    buttonReportListDownload.setEnabled(true);
                                    Toast.makeText(MainActivity.this.activityContext, getResources().getString(R.string.internet_message_disconnect), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });

        // Set once here. The method is public and reachable through getInstace, so the count can
        // be refreshed later.
        updateCounter();
        // Started on each creation of this activity.
        startService(new Intent(this, GetMessagesService.class));

        //Display GuideLine for New user.

        FancyShowCaseView showCaseViewWelcomeScreen = new FancyShowCaseView.Builder(this)
                .title(getResources().getString(R.string.welcome_screen))
                .backgroundColor(ContextCompat.getColor(this, R.color.colorGreenGuide))
                .build();

        FancyShowCaseView showCaseViewToolBarRegister = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.action_register))
                .title(getResources().getString(R.string.guide_register))
                .backgroundColor(ContextCompat.getColor(this, R.color.colorGreenGuide))
                .build();

        // Blank lines used to push tour titles below the highlighted button: three in portrait,
        // one in landscape. The report list title, which prepends two copies, starts with 6
        // newlines in portrait and 2 in landscape.
        String space = new String();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            space = "\n\n\n";
        } else {
            space = "\n";
        }

        Animation showAnimationReportList = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        Animation hideAnimationReportList = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        final FancyShowCaseView showCaseViewReportList = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.btnlistReports))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .title(space + space + getResources().getString(R.string.guide_report_list))
                .titleStyle(R.style.GuideMessageStyle, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .backgroundColor(ContextCompat.getColor(this, R.color.colorGreenGuide))
                .enterAnimation(showAnimationReportList)
                .exitAnimation(hideAnimationReportList)
                .build();


        hideAnimationReportList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The showcase view is removed only when its exit animation ends, so the slide-out
                // stays visible; the two listeners below do the same for their views.
                showCaseViewReportList.removeView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation showAnimationSMSsList = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        Animation hideAnimationSMSsList = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        final FancyShowCaseView showCaseViewSMSsList = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.btnlistSMSs))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .backgroundColor(ContextCompat.getColor(this, R.color.colorGreenGuide))
                .title(space + space + space + getResources().getString(R.string.guide_sms_show))
                .titleStyle(R.style.GuideMessageStyle, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .enterAnimation(showAnimationSMSsList)
                .exitAnimation(hideAnimationSMSsList)
                .build();

        hideAnimationSMSsList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCaseViewSMSsList.removeView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation showAnimationDownloadList = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        Animation hideAnimationDownloadList = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        final FancyShowCaseView showCaseViewDownloadList = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.btnlistDownload))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .backgroundColor(ContextCompat.getColor(this, R.color.colorGreenGuide))
                .title(space + space + space + getResources().getString(R.string.guide_report_download) + space)
                .titleStyle(R.style.GuideMessageStyle, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .enterAnimation(showAnimationDownloadList)
                .exitAnimation(hideAnimationDownloadList)
                .build();

        hideAnimationDownloadList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCaseViewDownloadList.removeView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //If first Run = true
        if (isFirstRun) {
            // The queue shows the welcome, register, report list, SMS list and download steps in
            // that order. The flag is then cleared so a later onCreate in the same process does
            // not show the tour again.
            new FancyShowCaseQueue()
                    .add(showCaseViewWelcomeScreen)
                    .add(showCaseViewToolBarRegister)
                    .add(showCaseViewReportList)
                    .add(showCaseViewSMSsList)
                    .add(showCaseViewDownloadList)
                    .show();
            isFirstRun = false;
        }

    }
}
