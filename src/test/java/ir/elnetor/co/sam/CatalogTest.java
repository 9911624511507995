/*
 * Checks the report catalog that XMLPullParserHandlerList reads from an XML report file and stores
 * through DBHandler, and the app-variables rows kept by the same handler. store parses the stub
 * catalog into the test's DBHandler with an access level and an optional list of software names to
 * keep. The query methods then read back softwares, groups, reports, codes and parameters in
 * several shapes: lists, JSON and delimited strings.
 */
package ir.elnetor.co.sam;

import static org.junit.Assert.*;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Field initializers run for each test instance, so every test builds its own DBHandler
     * against the Robolectric application of that test.
     */
    Application app = RuntimeEnvironment.getApplication();
    DBHandler db = new DBHandler(app);

    /**
     * Reads the catalog file by a path relative to the working directory; with no names given the
     * list is empty, and at level 2 both softwares of the file are then kept. try-with-resources
     * closes the stream even if parsing throws.
     */
    void store(String level, String... softwares) throws Exception {
        try (FileInputStream in = new FileInputStream("stubs/api-server/data/Report_002.xml")) {
            new XMLPullParserHandlerList().xmlPullParser(in, level, Arrays.asList(softwares), db);
        }
    }

    @Test
    public void parserKeepsTheUsersSoftwaresAndAccessLevel() throws Exception {
        store("2");
        assertEquals("[دامداری, زراعت]", db.getXmlSoftwaresName().toString());
        // Report code 103 is stored by the level-2 parse but 104 is not.
        assertTrue(db.validateRCode("103"));
        assertFalse(db.validateRCode("104"));
        // A new catalog replaces the old one.
        store("1", "زراعت");
        assertEquals("[زراعت]", db.getXmlSoftwaresName().toString());
        assertEquals("[انبار]", db.getXmlReportsName("زراعت", "برداشت").toString());
        // Code 101 is not valid after the level-1 parse that keeps one software.
        assertFalse(db.validateRCode("101"));
    }

    @Test
    public void parseGivesTheParamsAndCodeOfTheNamedReport() throws Exception {
        XMLPullParserHandlerList parser = new XMLPullParserHandlerList();
        // nodeNameS selects the report that parse returns; its parameters are compared in the
        // list's toString form.
        parser.nodeNameS = "شیر گله";
        List<ReportList> reports = parser.parse(app.getAssets().open("reports_first_build.xml"));
        assertEquals("[از تاریخ~date~null|تا تاریخ~date~null]", reports.toString());
        assertEquals("102", parser.getReportCode());
        // A report with no parameters yields an empty list but still sets its code, so
        // getReportCode reflects the latest parse.
        parser.nodeNameS = "خلاصه امروز";
        assertEquals("[]", parser.parse(app.getAssets().open("reports_first_build.xml")).toString());
        assertEquals("103", parser.getReportCode());
    }

    @Test
    public void catalogQueries() throws Exception {
        store("2");
        assertEquals("[کشت, برداشت]", db.getXmlGroupsName("زراعت").toString());
        assertEquals("[محصول, انبار]", db.getXmlReportsName("زراعت", "برداشت").toString());
        // getXmAll builds one object per group of the software, each with parallel RName and RCode
        // arrays in catalog order; for example, the second group pairs two names with codes 106
        // and 107.
        assertEquals("{\"کشت\":{\"RName\":[\"آبیاری\"],\"RCode\":[\"105\"]},\"برداشت\":{\"RName\":[\"محصول\",\"انبار\"],\"RCode\":[\"106\",\"107\"]}}",
                db.getXmAll("زراعت").toString());
        // The result is the code, then =>, then each parameter as label~type~default joined by |.
        // A report without parameters gives the code and => alone, as 103 shows next.
        assertEquals("105=>شماره مزرعه~int~1|تاریخ~date~null", db.getXmlReportDetails("زراعت", "کشت", "آبیاری"));
        assertEquals("103=>", db.getXmlReportDetails("دامداری", "تولید شیر", "خلاصه امروز"));
        assertEquals("انبار", db.getXmlReportName("107"));
        assertEquals("[نام محصول, یادداشت]", db.getXmlReportParamsName("106").toString());
        assertEquals(Collections.emptyList(), db.getXmlReportParamsName("103"));
        // A null code gives false rather than throwing.
        assertFalse(db.validateRCode(null));
        // getReport gathers the report's software, group and name plus a ReportParams array of
        // Lable/Type/Default objects; a missing default comes back as the text null.
        JSONObject report = db.getReport("106");
        assertEquals("زراعت|برداشت|محصول", report.getString("SoftwareName") + "|" + report.getString("GroupName") + "|" + report.getString("ReportName"));
        assertEquals("[{\"Lable\":\"نام محصول\",\"Type\":\"string\",\"Default\":\"گندم\"},{\"Lable\":\"یادداشت\",\"Type\":\"text\",\"Default\":\"null\"}]",
                report.getJSONArray("ReportParams").toString());
        assertEquals(0, db.getReportParams("103").length());
    }

    @Test
    public void appVariablesKeepTheirValues() {
        assertEquals("", db.getUserMobile());
        db.updateAppVariablesRecord("IP_ADDRESS", "http://127.0.0.1:9");
        db.setUserMobile("09350000000");
        // The second set replaces the first, so only the last mobile is kept.
        db.setUserMobile(TestSupport.MOBILE);
        // Running AppVariablesCreator after the changes leaves the changed address and mobile in
        // place and XML_REPORT_VERSION at 000.
        new AppVariablesCreator(app).run();
        assertEquals("http://127.0.0.1:9", db.getAppVariablesValue("IP_ADDRESS"));
        assertEquals("000", db.getAppVariablesValue("XML_REPORT_VERSION"));
        assertEquals(TestSupport.MOBILE, db.getUserMobile());
    }

    @Test
    public void lastPreCodeIdIsReadFromThePreCodeTable() {
        // Only pre_code is given, so SQLite assigns the row id; in the table as this test finds
        // it, that id is 1, which getLastSMSPreCodeID must report.
        db.getWritableDatabase().execSQL("INSERT INTO smsPreCode(pre_code) VALUES(?)", new Object[]{"*1"});
        assertEquals(1, db.getLastSMSPreCodeID());
    }
}
