/*
 * Creates the app's base folder under /sdcard/SAM and then its report subfolders when run, logging
 * each mkdir result. The base folder comes first because mkdir makes only the last path element.
 * Both getters yield /sdcard/SAM/Reports, so the second subfolder call returns false once the
 * first has created it.
 */
package ir.elnetor.co.sam;

import android.util.Log;

import java.io.File;

public class CreateAppDirectories implements Runnable{
    private String appPathDirectory = "/sdcard/SAM";
    private String xlsxPathDirectory = "Reports";
    private String chartPathDirectory = "Reports";

    @Override
    public void run(){
        Log.e("Create App Directory?", String.valueOf((new File(appPathDirectory)).mkdir()));
        Log.e("Create XLSX Directory?", String.valueOf((new File(getXlsxPathDirectory())).mkdir()));
        Log.e("Create Chart Directory?", String.valueOf((new File(getChartPathDirectory())).mkdir()));
    }
    public String getXlsxPathDirectory(){
        return appPathDirectory + File.separator + xlsxPathDirectory;
    }

    public String getChartPathDirectory(){
        return appPathDirectory + File.separator + chartPathDirectory;
    }

}
