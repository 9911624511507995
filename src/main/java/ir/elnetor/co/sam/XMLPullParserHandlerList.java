package ir.elnetor.co.sam;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the report catalog:
 * {@code <Reports><Software SName=".."><Group GName=".."><Report Access="1"><RName>..</RName>
 * <RCode>..</RCode><RParam>name~type~value|..</RParam></Report>..}. Access is the lowest access
 * level that may use the report.
 */
public class XMLPullParserHandlerList {
    // Used by parse: the element whose text names the report, the element that holds its params
    // and the report name wanted.
    public String nodeNameP = "RName";
    public String nodeName = "RParam";
    /**
     * Must be set before parse. While it is null, parse returns nothing.
     */
    public String nodeNameS;
    /**
     * Null until a parse call finds a match. A parse with no match leaves the earlier value in
     * place.
     */
    private String reportCode;

    /**
     * Every report of the catalog as a map of its child elements' texts plus "Software", "Group"
     * and "Access".
     */
    private List<Map<String, String>> readReports(InputStream inputStream) throws IOException {
        List<Map<String, String>> reports = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the document.
            parser.setInput(inputStream, null);
            // software and group keep their last value, so a Report takes the enclosing Software's
            // and Group's names.
            String software = null, group = null, tag = null;
            Map<String, String> report = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("Software")) {
                        software = parser.getAttributeValue(null, "SName");
                    } else if (tag.equals("Group")) {
                        group = parser.getAttributeValue(null, "GName");
                    } else if (tag.equals("Report")) {
                        report = new HashMap<>();
                        report.put("Software", software);
                        report.put("Group", group);
                        report.put("Access", parser.getAttributeValue(null, "Access"));
                        // Added now and filled later through the same map reference.
                        reports.add(report);
                    } else if (report != null) {
                        // Registers the child so its text can be collected. Repeated children of
                        // the same name restart at "".
                        report.put(tag, "");
                    }
                } else if (event == XmlPullParser.TEXT && report != null && tag != null && report.containsKey(tag)) {
                    // Text may arrive in several events, so the trimmed pieces are appended
                    // together.
                    report.put(tag, report.get(tag) + parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("Report")) report = null;
                    // Clearing tag stops whitespace between elements from being added to the last
                    // child.
                    tag = null;
                }
            }
        } catch (XmlPullParserException e) {
            // Wrapped as IOException, so callers catch only one exception type.
            throw new IOException(e);
        }
        return reports;
    }

    /**
     * Stores the catalog in the database, replacing the old one: only the reports of the user's
     * softwares (all softwares when the list is empty) whose Access is at most the user's level.
     */
    public void xmlPullParser(InputStream inputStream, String accessLevel, List<String> softwareNames, DBHandler db) throws IOException {
        int level;
        try {
            level = Integer.parseInt(accessLevel.trim());
        } catch (NumberFormatException e) {
            // A missing number or a non-number counts as level 0.
            level = 0;
        }
        List<String[]> rows = new ArrayList<>();
        for (Map<String, String> report : readReports(inputStream)) {
            String access = report.get("Access");
            // An empty list means no filter; a report without Access is always kept. For example,
            // Access "2" passes for level 2 but not for level 1.
            if ((softwareNames.isEmpty() || softwareNames.contains(report.get("Software")))
                    && (access == null || Integer.parseInt(access.trim()) <= level)) {
                // Row order is software, group, name, code, params. A missing RParam becomes "",
                // but a missing name or code stays null.
                rows.add(new String[]{report.get("Software"), report.get("Group"), report.get("RName"), report.get("RCode"),
                        report.get("RParam") == null ? "" : report.get("RParam")});
            }
        }
        Log.e("XmlReports", "" + rows.size());
        // Everything is read and filtered before the store, so a read error leaves the old catalog
        // untouched.
        db.replaceXmlReports(rows);
    }

    /**
     * The nodeName text of each report whose nodeNameP text is nodeNameS; the first one's RCode is
     * kept for getReportCode.
     */
    public List<ReportList> parse(InputStream inputStream) throws IOException {
        List<ReportList> list = new ArrayList<>();
        for (Map<String, String> report : readReports(inputStream)) {
            // The comparison is exact and case-sensitive. Every match is listed, in catalog order.
            if (nodeNameS != null && nodeNameS.equals(report.get(nodeNameP))) {
                // Only the first match sets the code.
                if (list.isEmpty()) reportCode = report.get("RCode");
                list.add(new ReportList(report.get(nodeName) == null ? "" : report.get(nodeName)));
            }
        }
        return list;
    }

    public String getReportCode() {
        return reportCode;
    }
}
