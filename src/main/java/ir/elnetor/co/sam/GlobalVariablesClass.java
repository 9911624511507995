package ir.elnetor.co.sam;

import android.app.Application;

/**
 * Application class: seeds the app variables once at start and holds the values the screens share
 * (file names, dividers of the request text, the default panel number and the package version).
 */
public class GlobalVariablesClass extends Application {
    /**
     * Stays "" until PackageVersion.createPackageVersion stores the joined version.
     */
    private String packageVersion = "";
    private String xmlPathSave = "XML";
    private String xmlFileName = "Reports.xml";
    private String xmlVersionFileName = "XmlVersion.txt";
    private String xmlFirstBuild = "reports_first_build.xml";
    private String dividerCode = "#";
    private String contentDividerCode = "$$$";
    private String valueDividerCode = "||";
    private String deviceInfoCode = "DI";
    private String phoneNumber = "09000000000";
    // Host, user, password and folder of the FTP server that MyTask reads.
    private String[] xmlDownloadServerParam = {"127.0.0.1", "anonymous", "", "/"};
    // The host that MainActivity.isPinging() pings before a catalog download.
    private String pingAddress = "8.8.8.8";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every process start, before any activity.
        new AppVariablesCreator(this).run();
        // The constructor stores itself as NotificationService's instance. The object is reached
        // through getInstace() from then on, so it is not kept in a field here.
        new NotificationService(this);
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getXmlPathSave() {
        return xmlPathSave;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }

    public String getXmlVersionFileName() {
        return xmlVersionFileName;
    }

    public String getXmlFirstBuild() {
        return xmlFirstBuild;
    }

    public String getDividerCode() {
        return dividerCode;
    }

    public String getContentDividerCode() {
        return contentDividerCode;
    }

    public String getValueDividerCode() {
        return valueDividerCode;
    }

    public String getDeviceInfoCode() {
        return deviceInfoCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the array itself, so a change to an element is seen by every later caller.
     */
    public String[] getxmlDownloadServerParam() {
        return xmlDownloadServerParam;
    }

    public String getPingAddress() {
        return pingAddress;
    }

    /**
     * Replaces the default host for the rest of the process.
     */
    public void setPingAddress(String pingAddress) {
        this.pingAddress = pingAddress;
    }
}
