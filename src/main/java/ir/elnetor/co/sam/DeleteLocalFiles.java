/*
 * Runnable that deletes local files by name: for type ".xlsx" it removes each listed file in the
 * xlsx directory whose name is exactly seven digits, and any other type does nothing.
 */
package ir.elnetor.co.sam;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeleteLocalFiles implements Runnable {
    private List<String> fileNames;
    private String fileType;

    public DeleteLocalFiles(List<String> files, String type) {
        this.fileNames = files;
        this.fileType = type;
    }

    @Override
    public void run() {
        switch (fileType) {
            case ".xlsx":
                String xlsxPath = new CreateAppDirectories().getXlsxPathDirectory();
                Pattern patternReport = Pattern.compile("^\\d{7}$");
                for (String filename : fileNames) {
                    Matcher matcherReport = patternReport.matcher(filename);
                    // Only names made of seven digits are deleted
                    if (matcherReport.matches()) {
                        // The path is the directory, a separator, the name and then the type as
                        // extension, so 1234567 gives 1234567.xlsx.
                        File arrivedFile = new File(xlsxPath + File.separator + filename + fileType);
                        // delete returns false for a missing file, and that result is not checked.
                        arrivedFile.delete();
                    }
                }
                break;
            default:
                break;
        }
    }
}
