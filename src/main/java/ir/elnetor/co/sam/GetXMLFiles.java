/*
 * Runs one update check for the Command or Report XML for an activity screen and shows each stage
 * in a status TextView. The constructor reads the app version, XML version, user mobile and server
 * URL from DBHandler and hides or disables the caller's buttons. doInBackground queries the access
 * level, collects software names, downloads the XML and passes its stream to
 * XMLPullParserHandlerList, publishing stage codes 0 to 9. onProgressUpdate turns each code into a
 * message, and onPostExecute fades the message out, restores the buttons and writes the labels.
 * The Context must be an Activity, because the pre and post steps cast it to lock and then release
 * orientation.
 */
package ir.elnetor.co.sam;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetXMLFiles extends AsyncTask {

    Context context;
    DBHandler db;
    String userMobile;
    String IP_ADDRESS;
    /**
     * Both are sent in the download URL and read once here; onPostExecute rereads them from the
     * database to show any new version.
     */
    String appVer, xmlVer;
    PackageVersion packageVersion;
    /**
     * Filled from the softwaresList reply and handed to the XML parser; it stays empty if that
     * reply is null or cannot be parsed.
     */
    List<String> softwareNames = new ArrayList<>();

    TextView textViewMessage;
    TextView textViewXMLVersion;
    TextView textViewXMLDate;
    Button buttonInvisible;
    Button buttonDisable;

    /**
     * xmlTypeIndex picks the path segment from this array, so only 0 and 1 are valid.
     */
    final String[] XMLTypes = {"Command", "Report"};
    final String dividerChar = "_";
    int xmlTypeIndex;


    File file;

    /**
     * Cleared only by a 405 reply; onPostExecute then shows the old-version message instead of the
     * version label.
     */
    Boolean isAppUpToDate = true;
    /**
     * Set on the main thread when stage 4 is shown, so the date label changes only after a
     * completed download.
     */
    Boolean updateDate = false;

    /**
     * Touches views, so it runs on the main thread. It stores the stored mobile without its first
     * character, clears and shows the message view, hides one button and disables the other until
     * the fade in onPostExecute ends.
     */
    public GetXMLFiles( Context ctx, File xmlFile, int index, Button invisible, Button disable,
                        TextView tvMsg, TextView tvVer, TextView tvDate ) {
        context = ctx;
        file = xmlFile;
        xmlTypeIndex = index;
        buttonInvisible = invisible;
        buttonDisable = disable;
        textViewMessage = tvMsg;
        textViewMessage.setText("");
        textViewXMLVersion = tvVer;
        textViewXMLDate = tvDate;

        db = new DBHandler(ctx);
        packageVersion = new PackageVersion(ctx);
        appVer = db.getAppVariablesValue( "APP_VERSION" );
        xmlVer = db.getAppVariablesValue( "XML_REPORT_VERSION" );
        userMobile = db.getUserMobile().substring(1);
        IP_ADDRESS = db.getAppVariablesValue("IP_ADDRESS");
        Log.e("API URL", IP_ADDRESS);
        tvMsg.setVisibility(View.VISIBLE);
        invisible.setVisibility(View.INVISIBLE);
        buttonDisable.setEnabled(false);
    }

    /**
     * Fades the view from full to zero alpha over 3000 ms with an accelerating curve, then removes
     * it from the layout and re-enables the buttons that the constructor hid and disabled.
     */
    private void fadeOutAndHideTextView(final View view){

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(3000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                buttonDisable.setEnabled(true);
                buttonInvisible.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });

        view.startAnimation(fadeOut);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((Activity)context).setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        publishProgress( 0 );
        HttpURLConnection connection = null;

        try {
            HttpHandler sh = new HttpHandler(8000);
            // trim is called on the reply directly, so a null reply throws, and the outer catch
            // reports it as stage 8.
            String accessLevel = sh.makeServiceCall(
                    IP_ADDRESS +
                            "/get/accesslevel/" + userMobile, "GET"
            ).trim();

            // Goes on only when the access-level reply does not contain the user's mobile;
            // otherwise stage 9 shows the not-registered dialog.
            if ( !accessLevel.contains(userMobile) )
            {
                Log.e("Access Level is : ", accessLevel);


                String jsonStr = sh.makeServiceCall(
                        IP_ADDRESS +
                                "/get/softwaresList/" + userMobile, "GET"
                );

                if (jsonStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONArray softwares = jsonObject.getJSONArray("softwares");
                        Log.e("Softwares : ", softwares.toString());


                        // looping through all softwares
                        for (int i = 0; i < softwares.length(); i++) {
                            JSONObject software = softwares.getJSONObject(i);

                            softwareNames.add(software.getString("softwareName"));
                            Log.e("Software Name : ", software.getString("softwareName"));

                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Log.e("Error", e.toString());
                    }

                }


                // Example: appVer 2, xmlVer 5, index 1 and mobile 123 give IP_ADDRESS +
                // /download/xml1/2/5/Report/123.
                String xmlStr =
                        IP_ADDRESS + "/download/xml1/" + appVer + "/" + xmlVer + "/"
                                + XMLTypes[xmlTypeIndex] + "/" + userMobile;
                URL url = new URL(xmlStr);
                Log.e("XmlURL", url.toString());
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                publishProgress( 1 );


                publishProgress( 2 );

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if ( connection.getResponseCode() == HttpURLConnection.HTTP_OK )
                {

                    // Takes the text between the first pair of double quotes in
                    // Content-Disposition, so filename="R12" yields R12.xml; a missing header or
                    // one without quotes throws and becomes stage 8.
                    String xmlName =
                            connection.getHeaderField("Content-Disposition").split("\"")[1] +
                            ".xml";
                    Log.e("XmlFileName", xmlName);

                    // download the file
                    InputStream inputStream = connection.getInputStream();
                    new XMLPullParserHandlerList().xmlPullParser(inputStream, accessLevel, softwareNames, db);


                    publishProgress( 3 );

                    Log.e("XmlUpdateName", xmlName);
                    PersianDateTime persianDateTime = new PersianDateTime();
                    // Stores the part of the name before the first dot as the new
                    // XML_REPORT_VERSION, so R12.xml gives R12, and a later run sends it as
                    // xmlVer.
                    Log.e(
                            "XmlUpdateVersion",
                            db.updateAppVariablesRecord( "XML_REPORT_VERSION", xmlName.split( "\\." )[0] ) + ""
                    );

                    db.updateXMLUpdateDate(
                            "XML_REPORT_UPDATE_DATE",
                            persianDateTime.getNow()
                    );

                    publishProgress( 4 );

                }
                else {
                    // Server returned HTTP error code
                    Log.e("XmlUrlResponse", connection.getResponseCode() + "");
                    Log.e("XmlErrorOFXlsx", "Server didn't return 200." );
                    // 304 means the XML is current (stage 5), 405 means the app is too old (stage
                    // 6) and 204 means a server file problem (stage 7); any other code publishes
                    // nothing, so the stage 2 message stays shown.
                    switch ( connection.getResponseCode() )
                    {
                        case HttpURLConnection.HTTP_NOT_MODIFIED:
                            //lastest version xml
                            publishProgress( 5 );
                            break;
                        case HttpURLConnection.HTTP_BAD_METHOD:
                            //update app
                            publishProgress( 6 );
                            isAppUpToDate = false;
                            break;
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            //server file error
                            publishProgress( 7 );
                            break;
                    }

                    // Only a result marker; onPostExecute ignores its argument.
                    return -10;

                }

            } else {
                publishProgress( 9 );
            }

        } catch (Exception e) {
            Log.e("XmlErrorOFXlsxSAVE", "Exception: ", e);
            publishProgress( 8 );
            //internet disconnection
            return null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);

        Log.e("XMLProgressMessage", "" + values[0]);
        String xmlMessage = null;

        switch ( (int) values[0] ){
            case 0:
                xmlMessage = context.getResources().getString(R.string.ftp_connecting);
                break;
            case 1:
                xmlMessage = context.getResources().getString(R.string.ftp_check_xml_version);
                break;
            case 2:
                xmlMessage = context.getResources().getString(R.string.ftp_xml_download_start);
                break;
            case 3:
                xmlMessage = context.getResources().getString(R.string.ftp_xml_downloading);
                break;
            case 4:
                xmlMessage = context.getResources().getString(R.string.ftp_xml_download_finish);
                // Lets onPostExecute refresh the date label, since this stage is published only
                // after the parse and database updates succeed.
                updateDate = true;
                break;
            case 5:
                xmlMessage = context.getResources().getString(R.string.ftp_xml_lastest_version);
                break;
            case 6:
                xmlMessage = context.getResources().getString(R.string.ftp_app_version_is_old);
                break;
            case 7:
                xmlMessage = context.getResources().getString(R.string.ftp_xml_serve_file_error);
                break;
            case 8:
                xmlMessage = context.getResources().getString(R.string.warning_internet_connect);
                // Besides the status text, loss of connection shows a long toast whose marked
                // words are colored by ColorPhrase.
                Toast.makeText(
                        context,
                        ColorPhrase.coloringString(
                                context.getResources().getString(R.string.internet_message_disconnect),
                                context.getResources().getString(R.string.color_text_guide_marker),
                                context.getResources().getColor(R.color.colorStringBold),
                                context.getResources().getColor(R.color.colorStringDefult)
                        ),
                        Toast.LENGTH_LONG
                ).show();
                break;
            case 9:
                xmlMessage = context.getResources().getString(R.string.ftp_not_register);
                // The not-registered case also opens an alert dialog with the marked words in red.
                new AlertDialog.Builder( context )
                        .setMessage(
                                ColorPhrase.coloringString(
                                        context.getResources().getString(R.string.fail_xml_download_not_register),
                                        context.getResources().getString(R.string.color_text_guide_marker),
                                        context.getResources().getColor(R.color.colorRed),
                                        context.getResources().getColor(R.color.colorString)
                                )
                        )
                        .show();
                break;
        }
        textViewMessage.setText( xmlMessage );


    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // The fade starts before the labels are written and restores the buttons only when it
        // ends, 3 seconds later.
        fadeOutAndHideTextView(textViewMessage);

        if ( isAppUpToDate ){
            // Built from the versions now in the database, so after a download it shows the
            // XML_REPORT_VERSION stored in doInBackground.
            textViewXMLVersion.setText(
                    packageVersion.createPackageVersion(
                            db.getAppVariablesValue( "APP_VERSION" ),
                            db.getAppVariablesValue( "XML_REPORT_VERSION" )
                    )
            );
            if ( updateDate ){
                textViewXMLDate.setTextColor( context.getResources().getColor( R.color.colorGreen0 ) );
                textViewXMLDate.setText( packageVersion.createUpdateDate() );
            }

        } else {
            // The old-version path leaves the date text as it was and only turns it red.
            textViewXMLVersion.setText(
                    context.getResources().getString( R.string.ftp_app_version_is_old )
            );
            textViewXMLDate.setTextColor( context.getResources().getColor( R.color.colorRed ) );
        }

        ((Activity)context).setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
