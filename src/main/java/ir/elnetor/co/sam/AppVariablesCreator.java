/*
 * Builds a fixed set of app variable rows when constructed and, when run, hands each row to
 * DBHandler.addAllAppVariables in list order. Most values are literals. The APP_VERSION value is
 * read from the installed package's version name during construction, so run writes the version
 * that was current at that time.
 */
package ir.elnetor.co.sam;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppVariablesCreator implements Runnable {

    List<AppVariablesModel> appVariablesModels;
    DBHandler db;
    Context context;
    PackageInfo packageInfo;

    /**
     * The list is filled once here, so run never touches the package manager. Ids 1 to 5 and then
     * 20 to 22 are stored in the order they are added.
     */
    public AppVariablesCreator(Context context) {
        this.appVariablesModels = new ArrayList<>();
        this.context = context;
        db = new DBHandler(context);
        appVariablesModels.add(new AppVariablesModel(1, "IP_ADDRESS", "http://203.0.113.10:88", "آی پی آدرس و پورت ای پی آی"));
        appVariablesModels.add(new AppVariablesModel(2, "APP_VERSION", getAppPackageInfo(context), "ورژن اپلیکیشن"));
        appVariablesModels.add(new AppVariablesModel(3, "XML_REPORT_VERSION", "000", "ورژن فایل ایکس ام ال گزارشات"));
        appVariablesModels.add(new AppVariablesModel(4, "XML_REPORT_UPDATE_DATE", "نسخه نمونه", "تاریخ آپدیت فایل ایکس ام ال گزارشات"));
        appVariablesModels.add(new AppVariablesModel(5, "SMS_PANEL_NUMBER", "09000000000", "شماره پنل پیامک"));

        appVariablesModels.add(new AppVariablesModel(20, "ReportActivity_SoftwareColor", "2", "رنگ نوار نرم افزارها"));
        appVariablesModels.add(new AppVariablesModel(21, "ReportActivity_GroupColor", "7", "رنگ نوار گروه ها"));
        appVariablesModels.add(new AppVariablesModel(22, "ReportActivity_ReportColor", "0", "رنگ نوار گزارش ها"));

    }

    /**
     * Asks the package manager for this app's own package with no extra flags, logs its version
     * name and returns it. The looked-up info also stays in the packageInfo field.
     */
    public String getAppPackageInfo(Context context) {
        packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            Log.e("Package Info In Class", String.valueOf(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    @Override
    public void run() {
        // Makes one addAllAppVariables call per row, eight in all.
        for (AppVariablesModel appVariablesModel : appVariablesModels) {
            db.addAllAppVariables(appVariablesModel);
        }
    }
}
