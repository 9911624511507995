package ir.elnetor.co.sam;

import android.content.Context;

/**
 * Builds the version and update-date labels of the main screen from the app variables.
 */
public class PackageVersion {
    private Context context;

    public PackageVersion(Context context) {
        this.context = context;
    }

    /**
     * For example "1.0" and "002" give "<app_version> : 1.0.002"; the joined version is kept in
     * GlobalVariablesClass for the request texts.
     */
    public String createPackageVersion(String appVer, String xmlVer) {
        // This has a side effect: the joined version is stored in the application for later
        // requests.
        String packageVer = appVer + "." + xmlVer;
        ((GlobalVariablesClass) context.getApplicationContext()).setPackageVersion(packageVer);
        return context.getResources().getString(R.string.app_version) + " : " + packageVer;
    }

    public String createUpdateDate() {
        // Shows whatever is stored under XML_REPORT_UPDATE_DATE, or nothing if it is absent.
        return context.getResources().getString(R.string.xml_update_date) + " : "
                + new DBHandler(context).getAppVariablesValue("XML_REPORT_UPDATE_DATE");
    }
}
