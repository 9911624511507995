/*
 * Runs a background polling loop that, every 30 seconds while the service lives, asks the server
 * for new messages for the stored user mobile and starts downloads of pending xlsx files. Both
 * jobs are AsyncTasks whose network work runs off the main thread and whose onPostExecute calls
 * doUpdateUI to send a notification and refresh the open activities. The server base URL is read
 * from the DBHandler app variables on each start command and kept in IP_ADDRESS. The inner tasks
 * share that field with db and with the id and message fields, which GetMessage writes and
 * doUpdateUI reads. flagRun lets each service instance start at most one polling thread.
 */
package ir.elnetor.co.sam;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMessagesService extends Service {
    /**
     * Created anew on every onStartCommand; the polling thread and both task classes read it
     * through the outer service instance rather than holding their own.
     */
    public DBHandler db;
    /**
     * id and message hold the last row handled by GetMessage, overwritten per row; doUpdateUI
     * reads them after a task ends, so the notification shows only the final row of a batch, even
     * when it is triggered by an xlsx download.
     */
    int id;
    String message;
    private Context context;
    /**
     * Server base URL, the prefix of every request path built in this file.
     */
    String IP_ADDRESS;
    private final int TIME_SERVER_REQUEST = 30000;

    /**
     * True means this instance has not started a polling thread yet; onStartCommand tests and
     * clears it.
     */
    public Boolean flagRun = true;
    private Thread thread;


    @Override
    public void onDestroy() {
        flagRun = true;
        // Ends the polling thread; the next start of the service starts a new one.
        if (thread != null)
            thread.interrupt();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // The handler and URL are reloaded on every start command, even when no new thread is
        // started; the running loop and tasks read these service fields rather than copies.
        Application ctx = getApplication();
        db = new DBHandler(ctx);
        IP_ADDRESS = db.getAppVariablesValue("IP_ADDRESS");
        Log.e("API URL", IP_ADDRESS);

        // Without a connection no thread is started and flagRun stays true, so a later start
        // command can still start one.
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        InternetConnection Internet = new InternetConnection(connectivityManager);

        if (Internet.isConnected()) {

            // The flag is cleared before the loop thread starts, so repeated start commands while
            // it is set spawn no second polling thread; it is only set back to true in onDestroy,
            // which also interrupts the thread.
            if (flagRun) {
                flagRun = false;
                Log.e("Service is run", String.valueOf(flagRun));
                Runnable runnable = new Runnable() {
                    public void run() {
                        // Loops until the service is destroyed, whose interrupt is logged and ends the
                        // loop.
                        while (true) {
                            try {
                                Log.e("Time", new PersianDateTime().getNow());

                                    if (db.needGetMessageRun()){
                                        // The mobile is passed as the task parameter; GetMessage
                                        // drops its first character when building the request URL.
                                        new GetMessage().execute(db.getUserMobile());
                                    }

                                    Log.e("XLSXCount","" + db.getCountOfDownloadXLSX());
                                    // The count is re-read from the database on every iteration
                                    // and only decides how many tasks start; each task is in list
                                    // mode and loads the full pending list itself.
                                    for ( int i = 0; i < db.getCountOfDownloadXLSX() ; i++ ){
                                        new GetXLSXFile(false).execute();
                                    }

                                    // Sleeps TIME_SERVER_REQUEST ms between polling rounds.
                                    Thread.sleep(TIME_SERVER_REQUEST);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                };


                thread = new Thread(runnable);
                thread.start();

            }
        }
        return super.onStartCommand(intent, flags, startId);

    }


    /**
     * Runs on the main thread from both tasks' onPostExecute. When isUpdate is false it returns
     * false and touches no UI. When true it returns true and, in one try block, sends a
     * notification titled from the group and report name for the last id with the last message,
     * then refreshes the main counter and the SMS list through their singleton instances. An
     * exception there is logged and skips the rest of that block. The software counter refresh has
     * its own try, so it runs even when the first block failed.
     */
    private Boolean doUpdateUI (Boolean isUpdate) {

        Boolean isAppUpToDate = false;

        if( isUpdate )
        {
            try {
                isAppUpToDate = true;

                //SENDING NOTIFICATION
                NotificationService.getInstace().sendNotification(
                        db.getGroupNameReportNameSendSMS(id),
                        message
                );

                //UPDATE MAIN UI
                MainActivity.getInstace().updateCounter();

                //UPDATE SMS UI
                SMSActivity.getInstace().uiCreator(-1, 0, null);

            } catch ( Exception e ){
                e.printStackTrace();
                Log.e( "ErrorAPI", e.toString() );
            }

            //UPDATE SOFTWARELIST SOFTWARES COUNTET IN THE SAME PAGE
            try {
                SoftwareListActivity.getInstace().updateSoftwaresCounter();
                Log.e( "CallUpdateSoftCounter", "done" );
            } catch ( Exception e ) {
                e.printStackTrace();
                Log.e( "ErrorOfInvokeSoftCoun", e.toString() );
            }
        }
        return isAppUpToDate;
    }

    /**
     * Downloads xlsx files named by received SMS codes into the app's xlsx directory. Constructed
     * with true, it fetches the content of the one SMS id passed to execute; with false, it
     * ignores its parameters and loads the full code list from the database.
     */
    public class GetXLSXFile extends AsyncTask<String, Void, Void> {
        static final String FILE_TYPE = ".xlsx";
        Boolean updateUI;
        List<String> codeNo;
        Boolean isID;

        GetXLSXFile ( Boolean ID ) {
            updateUI = false;
            codeNo = new ArrayList<>();
            isID = ID;

        }


        @Override
        protected Void doInBackground(String... params) {

            if ( isID ) {
                // In this mode params[0] is the SMS id, so execute must be given one argument.
                codeNo.add(db.getReceiveSMSContent(params[0]));
                Log.e("URLXLSXID", "is Not Null" + codeNo);

            } else {
                codeNo = db.getReceiveSMSContent();
                Log.e("URLXLSXID", "is Null" + codeNo);
            }

            Log.e("URLXLSXSIZE", "" + codeNo.size());
            // Reset once per task, so any file downloaded in the batch asks for the UI refresh.
            updateUI = false;
            for (int k = 0; k < codeNo.size(); k++) {
                String XLSXfile = codeNo.get(k) + FILE_TYPE;
                Log.e("URLXLSX", XLSXfile);


                int count;
                HttpURLConnection connection = null;
                InputStream input = null;
                OutputStream output = null;

                try {
                    // Example: code A12 requests IP_ADDRESS + /download/xlsx/A12.xlsx and is saved
                    // as A12.xlsx.
                    URL url = new URL(IP_ADDRESS + "/download/xlsx/" + XLSXfile);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("ErrorOFXlsx", "Server didn't return 200.");

                        // Returning here ends the whole task, so codes later in the list are not
                        // tried this round, and onPostExecute still runs with updateUI from the
                        // files done before; the finally block still disconnects.
                        return null;
                    }

                    // download the file
                    input = connection.getInputStream();
                    CreateAppDirectories create = new CreateAppDirectories();
                    File XLSXPath = new File(create.getXlsxPathDirectory());


                    Log.e("URLSAVE", XLSXPath + File.separator +XLSXfile);
                    // Both paths are resolved canonically, and any name whose resolved file is not
                    // under the xlsx directory, such as one containing ../, is rejected. The
                    // IOException goes to the catch below and the loop moves on to the next code.
                    String basePath = new File(XLSXPath + File.separator).getCanonicalPath();
                    String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                    File outputFile = new File(XLSXPath + File.separator + XLSXfile);
                    if (!outputFile.getCanonicalPath().startsWith(basePrefix)) {
                        throw new IOException("File name outside of xlsx directory: " + XLSXfile);
                    }
                    output = new FileOutputStream(outputFile);

                    byte data[] = new byte[4096];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        // stop if the task was cancelled
                        if (isCancelled()) {
                            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
                            // no UI refresh follows; the finally block still closes the streams.
                            return null;
                        }
                        total += count;

                        output.write(data, 0, count);
                    }
                    DecimalFormat df2 = new DecimalFormat("##.##");
                    Double totalDouble = Double.valueOf(total);
                    // Converts bytes to KB. For example, 1536 bytes gives 1.5 and is formatted as
                    // 1.5, while 5120 bytes gives 5.0 and the ##.## pattern formats it as 5.
                    Double dataSize = totalDouble / 1024;
                    Log.e("Size of IO", df2.format(dataSize) + " KB");
                     updateUI = true;

                    // Reached only after the full stream has been written, so a failed download
                    // never records a size for its code.
                    db.downloadXLSXFileStatus(codeNo.get(k), df2.format(dataSize));

                } catch (Exception e) {
                    Log.e("ErrorOFXlsxSAVE", "Exception: ", e);
                } finally {
                    // Streams are closed for each file, and the connection is disconnected even
                    // when closing throws.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException ioe) {
                        Log.e("ErrorOFXlsxIO", "IOException: ", ioe);

                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            doUpdateUI(updateUI);

            super.onPostExecute(aVoid);
        }
    }


    /**
     * Fetches new messages for the mobile passed to execute, stores each row, acknowledges
     * delivery to the server, and asks doUpdateUI for a refresh if at least one row was handled.
     */
    public class GetMessage extends AsyncTask <String, Void, Void> {

        Boolean updateUI = false;

        @Override
        protected void onCancelled() {
            Log.e("Canceling", "YES");
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Getting From Node JS", "Started");
        }

        @Override
        protected Void doInBackground(String... params) {
            HttpHandler sh = new HttpHandler(8000);

            // Drops the mobile's first character; for example, a mobile A123 requests
            // /read/message/123.
            String MessageURL = IP_ADDRESS + "/read/message/" + params[0].substring(1);
            String jsonStr;
            Log.e("URL is: ", MessageURL );


            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(MessageURL, "GET");

            Log.e("Message", "Message is: " + jsonStr);

            // When the call yields null, nothing is stored and updateUI stays false.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Expects an object whose rows array holds items with message and recID
                    // strings; a missing key throws, and the catch ends the rest of the batch.
                    JSONArray rows = jsonObject.getJSONArray("rows");

                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject jsonData = rows.getJSONObject(i);


                        String MessageBody = jsonData.getString("message");
                        message = MessageBody;
                        String recId = jsonData.getString("recID");
                        // A recID such as "123n..." or "123t..." yields id 123. A non-numeric
                        // prefix throws, and the catch ends processing of all remaining rows.
                        String[] parts = recId.split("[nNtT]");
                        id = Integer.parseInt( parts[0] );
                        PersianDateTime persianDateTime = new PersianDateTime();



                        // Any t or T in recID marks a table message. It is stored via
                        // addReceiveSMSAPI, and a single-id GetXLSXFile is started for its number;
                        // other rows are stored via addReceiveSMS with a fourth value of 0.
                        if ( recId.toLowerCase().contains("t") ) {

                            db.addReceiveSMSAPI(new SMSReceiveModel(id, MessageBody,
                                    persianDateTime.getNow()));
                            Log.e("TableMessage", "True " + id);
                            new GetXLSXFile(true).execute(id + "");




                        } else {

                            db.addReceiveSMS(new SMSReceiveModel(id, MessageBody,
                                    persianDateTime.getNow(), "0"));
                            Log.e("TableMessage", "False " + id);

                        }


                        // Each row is acknowledged to the server by its full recID after it is
                        // stored; the reply is ignored.
                        String statusURL = IP_ADDRESS +
                                "/update/message/deliver/" +
                                db.getUserMobile().substring(1) + "/"
                                + recId;
                        sh.makeServiceCall(statusURL, "GET");

                        // Set per row, so one handled row is enough to make onPostExecute refresh
                        // the UI.
                        updateUI = true;
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e("Error", e.toString());
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            doUpdateUI(updateUI);

            super.onPostExecute(aVoid);
        }
    }

}
