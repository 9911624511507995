package ir.elnetor.co.sam;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the rows of a table reply (.xlsx) for a chart.
 */
public class ReadExcelFiles {

    /**
     * Reads the first sheet from row firstRow on (numbered as the sheet shows it, 1 = first row,
     * so 2 skips a header row) and gives [{label: value}, …], the label from column labelColumn
     * and the value from column valueColumn (0 = column A). Rows with an empty label or a value
     * that is not a number are left out. Bar and pie charts read the same rows, so chartType does
     * not change what is read.
     */
    public JSONArray readXLSXFile(String path, String chartType, int firstRow, int labelColumn, int valueColumn) throws JSONException {
        JSONArray rows = new JSONArray();
        DataFormatter formatter = new DataFormatter();
        try (InputStream inputStream = new FileInputStream(path); XSSFWorkbook workbook = new XSSFWorkbook(inputStream)) {
            Sheet sheet = workbook.getSheetAt(0);
            // Turns the 1-based firstRow into POI's 0-based index, e.g. 2 becomes 1. getLastRowNum
            // is inclusive.
            for (int r = firstRow - 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                // Rows that were never written come back null and are skipped.
                if (row == null) continue;
                // A missing label cell formats as "", so the row is skipped just below.
                String label = formatter.formatCellValue(row.getCell(labelColumn)).trim();
                Cell valueCell = row.getCell(valueColumn);
                if (label.isEmpty() || valueCell == null) continue;
                double value;
                // Numeric cells are read directly so display formatting cannot round them. Text
                // cells must parse, e.g. "12.5".
                if (valueCell.getCellType() == CellType.NUMERIC) {
                    value = valueCell.getNumericCellValue();
                } else {
                    try {
                        value = Double.parseDouble(formatter.formatCellValue(valueCell).trim());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                }
                // A repeated label gives a separate entry each time; entries are not merged.
                rows.put(new JSONObject().put(label, value));
            }
        } catch (IOException e) {
            // IO errors are rethrown as JSONException, so callers handle a single exception type.
            throw new JSONException(e.toString());
        }
        return rows;
    }
}
