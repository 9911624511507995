/*
 * Keeps the app's local data in one SQLite database of eight tables: sent requests, their replies,
 * named app variables, pre-codes, panel numbers, farm names, a report catalog and cached chart
 * rows. A reply row's id is set by the caller to the id of the request it answers, and inner joins
 * on that shared id give the request-with-reply records that the list screens show. Left joins and
 * a null file_size mark the work still pending: requests with no reply yet, and reply files whose
 * size has not been recorded. The catalog is replaced as a whole and then looked up by software,
 * group, name or report code. Chart rows are cached under a chart name.
 */
package ir.elnetor.co.sam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite store for sent SMS, their replies (joined on equal id), app variables, SMS pre-codes,
 * panel numbers, farm names, the downloaded report catalog and the cached chart rows.
 */
public class DBHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on the next open, and onUpgrade drops and recreates
     * every table, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "samDB";
    private static final String TABLE_SEND_NAME = "send";
    private static final String TABLE_RECEIVE_NAME = "receive";
    private static final String TABLE_APP_VARIABLES = "appVariables";
    private static final String TABLE_SMS_PRE_CODE = "smsPreCode";
    private static final String TABLE_PANELS_NUMBER = "panelNumbers";
    private static final String TABLE_MULTI_FARM = "multiFarm";
    private static final String TABLE_XML_REPORTS = "xmlReports";
    private static final String TABLE_CHART_BAR = "chartBar";
    private static final String KEY_SEND_ID = "id";
    private static final String KEY_SEND_GROUP_NAME = "group_name";
    private static final String KEY_SEND_REPORT_NAME = "report_name";
    private static final String KEY_SEND_SMS_CODE = "sms_code";
    private static final String KEY_SEND_SMS_CONTENT = "sms_content_send";
    private static final String KEY_SEND_SMS_DATE = "sms_date_send";
    private static final String KEY_SEND_SOFTWARE_NAME = "software_name";
    private static final String KEY_RECEIVE_ID = "id";
    private static final String KEY_RECEIVE_SMS_CONTENT = "sms_content_receive";
    private static final String KEY_RECEIVE_SMS_DATE = "sms_date_receive";
    private static final String KEY_RECEIVE_FILE_SIZE = "file_size";
    private static final String KEY_APP_VARIABLES_ID = "id";
    private static final String KEY_APP_VARIABLES_FTP_IP = "ftp_ip";
    private static final String KEY_APP_VARIABLES_XML_VERSION = "xml_version";
    private static final String KEY_APP_VARIABLES_NAME = "name";
    private static final String KEY_APP_VARIABLES_VALUE = "value";
    private static final String KEY_APP_VARIABLES_DESCRIPTION = "description";
    private static final String KEY_SMS_PRE_CODE_ID = "id";
    private static final String KEY_SMS_PRE_CODE_PRE_CODE = "pre_code";
    private static final String KEY_SMS_PRE_CODE_PART_NAME = "part_name";
    private static final String KEY_SMS_PRE_CODE_DESCRIPTION = "description";
    private static final String KEY_MULTI_FARM_ID = "id";
    private static final String KEY_MULTI_FARM_FARM_NAME = "farm_name";
    private static final String KEY_PANELS_NUMBER_ID = "id";
    private static final String KEY_PANELS_NUMBER_PANEL_NUMBER = "panel_number";
    private static final String KEY_PANELS_NUMBER_CHANGE_DATE = "change_date";
    private static final String KEY_XML_REPORTS_ID = "id";
    private static final String KEY_XML_REPORTS_SOFTWARE = "software_name";
    private static final String KEY_XML_REPORTS_GROUP = "group_name";
    private static final String KEY_XML_REPORTS_NAME = "report_name";
    private static final String KEY_XML_REPORTS_CODE = "report_code";
    private static final String KEY_XML_REPORTS_PARAMS = "report_params";
    private static final String KEY_CHART_BAR_ID = "id";
    private static final String KEY_CHART_BAR_CHART = "chart";
    private static final String KEY_CHART_BAR_LABEL = "label";
    private static final String KEY_CHART_BAR_VALUE = "value";
    /**
     * The fixed id that setUserMobile gives the USER_MOBILE variable when it first inserts that
     * row.
     */
    private static final int USER_MOBILE_ID = 6;

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The send id is assigned by AUTOINCREMENT. Cursor reads elsewhere use column positions,
        // so this order (id 0, group 1, report 2, code 3, content 4, date 5, software 6) must not
        // change.
        String CREATE_SMSS_SEND_TABLE = "CREATE TABLE " + TABLE_SEND_NAME + "(" + KEY_SEND_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_SEND_GROUP_NAME + " TEXT" + ", " + KEY_SEND_REPORT_NAME + " TEXT" + ", " + KEY_SEND_SMS_CODE + " TEXT" +
                ", " + KEY_SEND_SMS_CONTENT + " TEXT" + ", " + KEY_SEND_SMS_DATE + " TEXT" + ", " + KEY_SEND_SOFTWARE_NAME + " TEXT" + ")";
        db.execSQL(CREATE_SMSS_SEND_TABLE);
        // This id has no AUTOINCREMENT because the caller sets it to the send id it answers; being
        // the primary key, it allows at most one reply per request. file_size stays null until a
        // size is recorded.
        String CREATE_SMSS_RECEIVE_TABLE = "CREATE TABLE " + TABLE_RECEIVE_NAME + "(" + KEY_RECEIVE_ID + " INTEGER PRIMARY KEY" +
                ", " + KEY_RECEIVE_SMS_CONTENT + " TEXT" + ", " + KEY_RECEIVE_SMS_DATE + " TEXT" + ", " + KEY_RECEIVE_FILE_SIZE + " TEXT" + ")";
        db.execSQL(CREATE_SMSS_RECEIVE_TABLE);
        // name is UNIQUE, and that is the constraint addAllAppVariables relies on to ignore a
        // second insert of the same variable.
        String CREATE_APP_VARIABLES_TABLE = "CREATE TABLE " + TABLE_APP_VARIABLES + "(" + KEY_APP_VARIABLES_ID + " INTEGER PRIMARY KEY" +
                ", " + KEY_APP_VARIABLES_FTP_IP + " TEXT" + ", " + KEY_APP_VARIABLES_XML_VERSION + " TEXT" +
                ", " + KEY_APP_VARIABLES_NAME + " TEXT UNIQUE" + ", " + KEY_APP_VARIABLES_VALUE + " TEXT" + ", " + KEY_APP_VARIABLES_DESCRIPTION + " TEXT )";
        db.execSQL(CREATE_APP_VARIABLES_TABLE);
        String CREATE_SMS_PRE_CODE_TABLE = "CREATE TABLE " + TABLE_SMS_PRE_CODE + "(" + KEY_SMS_PRE_CODE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_SMS_PRE_CODE_PRE_CODE + " TEXT" + ", " + KEY_SMS_PRE_CODE_PART_NAME + " TEXT" + ", " + KEY_SMS_PRE_CODE_DESCRIPTION + " TEXT" + ")";
        db.execSQL(CREATE_SMS_PRE_CODE_TABLE);
        String CREATE_PANELS_NUMBER_TABLE = "CREATE TABLE " + TABLE_PANELS_NUMBER + "(" + KEY_PANELS_NUMBER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_PANELS_NUMBER_PANEL_NUMBER + " TEXT" + ", " + KEY_PANELS_NUMBER_CHANGE_DATE + " TEXT" + ")";
        db.execSQL(CREATE_PANELS_NUMBER_TABLE);
        String CREATE_MULTI_FARM_TABLE = "CREATE TABLE " + TABLE_MULTI_FARM + "(" + KEY_MULTI_FARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_MULTI_FARM_FARM_NAME + " TEXT" + ")";
        db.execSQL(CREATE_MULTI_FARM_TABLE);
        db.execSQL("CREATE TABLE " + TABLE_XML_REPORTS + "(" + KEY_XML_REPORTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_XML_REPORTS_SOFTWARE + " TEXT, "
                + KEY_XML_REPORTS_GROUP + " TEXT, " + KEY_XML_REPORTS_NAME + " TEXT, " + KEY_XML_REPORTS_CODE + " TEXT, " + KEY_XML_REPORTS_PARAMS + " TEXT)");
        // value is REAL and is read back with getFloat in getAllCharBar.
        db.execSQL("CREATE TABLE " + TABLE_CHART_BAR + "(" + KEY_CHART_BAR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CHART_BAR_CHART + " TEXT, " + KEY_CHART_BAR_LABEL + " TEXT, " + KEY_CHART_BAR_VALUE + " REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped before onCreate recreates them, so an upgrade keeps none of the
        // data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEND_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECEIVE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_VARIABLES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_PRE_CODE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PANELS_NUMBER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MULTI_FARM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_XML_REPORTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHART_BAR);
        onCreate(db);
    }

    //Manipulate send table
    public int getLastSMSSendID() {
        // Reads column 0 (the id) of the final row of an unsorted full scan of send.
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_SEND_NAME;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        int id = Integer.parseInt(cursor.getString(0));
        cursor.close();
        return id;
    }

    public void addSendSMS(SMSSendModel smsSendModel) {
        // The id is left out, so AUTOINCREMENT assigns it; the database is closed afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SEND_GROUP_NAME, smsSendModel.getGroupName());
        values.put(KEY_SEND_REPORT_NAME, smsSendModel.getReportName());
        values.put(KEY_SEND_SMS_CODE, smsSendModel.getSmsCode());
        values.put(KEY_SEND_SMS_CONTENT, smsSendModel.getSmsContentSend());
        values.put(KEY_SEND_SMS_DATE, smsSendModel.getSmsDateSend());
        values.put(KEY_SEND_SOFTWARE_NAME, smsSendModel.getSoftwareName());
        db.insert(TABLE_SEND_NAME, null, values);
        db.close();
    }

    public SMSSendModel getSendSMS(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // software_name is not in the projection, so the model is built from six columns without
        // it.
        Cursor cursor = db.query(TABLE_SEND_NAME, new String[]{KEY_SEND_ID, KEY_SEND_GROUP_NAME, KEY_SEND_REPORT_NAME, KEY_SEND_SMS_CODE, KEY_SEND_SMS_CONTENT, KEY_SEND_SMS_DATE}, KEY_SEND_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        SMSSendModel sendSMS = new SMSSendModel(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
        cursor.close();
        return sendSMS;
    }

    public List<SMSSendModel> getSendSMSS() {
        // Rows are turned into models in scan order; an empty table gives an empty list because
        // moveToFirst returns false.
        SQLiteDatabase db = this.getWritableDatabase();
        List<SMSSendModel> smsSendModelsList = new ArrayList<>();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_SEND_NAME;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                SMSSendModel smsSendModel = new SMSSendModel();
                smsSendModel.setId(Integer.parseInt(cursor.getString(0)));
                smsSendModel.setGroupName((cursor.getString(1)));
                smsSendModel.setReportName(cursor.getString(2));
                smsSendModel.setSmsCode(cursor.getString(3));
                smsSendModel.setSmsContentSend(cursor.getString(4));
                smsSendModel.setSmsDateSend(cursor.getString(5));
                smsSendModelsList.add(smsSendModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smsSendModelsList;
    }

    public List<String> getGroupNameSendSMSS() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> groupNameList = new ArrayList<>();
        // The inner join keeps only groups that have at least one reply, and DISTINCT lists each
        // group once.
        String JOIN_QUERY = "SELECT DISTINCT " + KEY_SEND_GROUP_NAME + "  FROM " + TABLE_SEND_NAME + " INNER JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID + " = " + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID;
        Cursor cursor = db.rawQuery(JOIN_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                groupNameList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupNameList;
    }

    public int getSendSMSCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The count is the row count of a full SELECT, so it includes requests with no reply yet.
        String COUNT_QUERY = "SELECT * FROM " + TABLE_SEND_NAME;
        Cursor cursor = db.rawQuery(COUNT_QUERY, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int updateSendSMSRecord(SMSSendModel smsSendModel) {
        // software_name is not written, so it keeps its stored value. The result is the number of
        // rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SEND_GROUP_NAME, smsSendModel.getGroupName());
        values.put(KEY_SEND_REPORT_NAME, smsSendModel.getReportName());
        values.put(KEY_SEND_SMS_CODE, smsSendModel.getSmsCode());
        values.put(KEY_SEND_SMS_CONTENT, smsSendModel.getSmsContentSend());
        values.put(KEY_SEND_SMS_DATE, smsSendModel.getSmsDateSend());
        return db.update(TABLE_SEND_NAME, values, KEY_SEND_ID + " = ?", new String[]{String.valueOf(smsSendModel.getId())});
    }

    public void deleteSendReciveSMSRecordsByID(int id) {
        // Both tables name their key column "id", so the same where clause matches the request and
        // its reply.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SEND_NAME, KEY_SEND_ID + " = " + id, null);
        db.delete(TABLE_RECEIVE_NAME, KEY_SEND_ID + " = " + id, null);
        db.close();
    }

    public void deleteSendSMSRecord(SMSSendModel smsSendModel) {
        // Only the request row is removed; a reply with the same id stays in receive.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SEND_NAME, KEY_SEND_ID + " =?", new String[]{String.valueOf(smsSendModel.getId())});
        db.close();
    }

    //Manipulate receive table
    public void addReceiveSMS(SMSReceiveModel smsReceiveModel) {
        // The id comes from the model and must equal the id of the answered request. Because it is
        // the primary key, inserting a second reply with that id fails, and insert returns -1
        // rather than throwing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RECEIVE_ID, smsReceiveModel.getId());
        values.put(KEY_RECEIVE_SMS_CONTENT, smsReceiveModel.getSmsContentReceive());
        values.put(KEY_RECEIVE_SMS_DATE, smsReceiveModel.getSmsDateReceive());
        values.put(KEY_RECEIVE_FILE_SIZE, smsReceiveModel.getFileSize());
        db.insert(TABLE_RECEIVE_NAME, null, values);
        db.close();
    }

    public SMSReceiveModel getReceiveSMS(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // file_size is not projected, so the returned model carries only id, content and date.
        Cursor cursor = db.query(TABLE_RECEIVE_NAME, new String[]{KEY_RECEIVE_ID, KEY_RECEIVE_SMS_CONTENT, KEY_RECEIVE_SMS_DATE}, KEY_RECEIVE_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        SMSReceiveModel receiveSMS = new SMSReceiveModel(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
        cursor.close();
        return receiveSMS;
    }

    public List<SMSReceiveModel> getReceiveSMSS() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<SMSReceiveModel> smsReceiveModelsList = new ArrayList<>();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_RECEIVE_NAME;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                SMSReceiveModel smsReceiveModel = new SMSReceiveModel();
                smsReceiveModel.setId(Integer.parseInt(cursor.getString(0)));
                smsReceiveModel.setSmsContentReceive(cursor.getString(1));
                smsReceiveModel.setSmsDateReceive(cursor.getString(2));
                smsReceiveModelsList.add(smsReceiveModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smsReceiveModelsList;
    }

    //Manipulate send and receive tables
    public List<SMSsViewModel> getAllSMSS() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SMSsViewModel> smssViewModelsList = new ArrayList<>();
        // With SELECT *, the columns are send 0–6 followed by receive 7–10. Index 7 is the
        // duplicate receive id, which is why it is skipped below.
        String JOIN_QUERY = "SELECT * FROM " + TABLE_SEND_NAME + " INNER JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID + " = " + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID;
        Cursor cursor = db.rawQuery(JOIN_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                Log.e("Cursor Size", "" + cursor.getColumnNames().length);
                SMSsViewModel smssViewModel = new SMSsViewModel();
                smssViewModel.setId(Integer.parseInt(cursor.getString(0)));
                smssViewModel.setGroupName((cursor.getString(1)));
                smssViewModel.setReportName(cursor.getString(2));
                smssViewModel.setSmsCode(cursor.getString(3));
                smssViewModel.setSmsContentSend(cursor.getString(4));
                smssViewModel.setSmsDateSend(cursor.getString(5));
                // Indices 8 and 9 depend on the column order in both CREATE statements; adding a
                // column to send shifts them.
                smssViewModel.setSmsContentReceive(cursor.getString(8));
                smssViewModel.setSmsDateReceive(cursor.getString(9));
                smssViewModelsList.add(smssViewModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smssViewModelsList;
    }

    public List<SMSsViewModel> getGroupSMSS(String groupName) {
        // Same column layout as getAllSMSS, restricted to one group and ordered by the
        // sms_date_send text, largest first.
        SQLiteDatabase db = this.getReadableDatabase();
        List<SMSsViewModel> smssViewModelsList = new ArrayList<>();
        Log.e("TabSelected", groupName);
        String JOIN_QUERY = "SELECT * FROM " + TABLE_SEND_NAME + " INNER JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID +
                " = " + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID + " WHERE " + TABLE_SEND_NAME + "." + KEY_SEND_GROUP_NAME + " = ? ORDER BY sms_date_send DESC";
        Cursor cursor = db.rawQuery(JOIN_QUERY, new String[]{groupName});
        if (cursor.moveToFirst()) {
            do {
                Log.e("Cursor Size", "" + cursor.getColumnNames().length);
                SMSsViewModel smssViewModel = new SMSsViewModel();
                smssViewModel.setId(Integer.parseInt(cursor.getString(0)));
                smssViewModel.setGroupName((cursor.getString(1)));
                smssViewModel.setReportName(cursor.getString(2));
                smssViewModel.setSmsCode(cursor.getString(3));
                smssViewModel.setSmsContentSend(cursor.getString(4));
                smssViewModel.setSmsDateSend(cursor.getString(5));
                smssViewModel.setSmsContentReceive(cursor.getString(8));
                smssViewModel.setSmsDateReceive(cursor.getString(9));
                smssViewModelsList.add(smssViewModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smssViewModelsList;
    }

    public List<SMSsViewModel> getAllSortSMSS(String groupName, String reportName, boolean date) {
        // The literal string "null" means that argument is not used. Group order wins over report
        // order, which wins over date order; for example ("null", "R", true) sorts by report_name
        // only, and if no choice is made there is no ORDER BY.
        SQLiteDatabase db = this.getReadableDatabase();
        List<SMSsViewModel> smssViewModelsList = new ArrayList<>();
        String JOIN_QUERY = "SELECT * FROM " + TABLE_SEND_NAME + " INNER JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID + " = " + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID;
        if (!groupName.equalsIgnoreCase("null"))
            JOIN_QUERY += " ORDER BY " + KEY_SEND_GROUP_NAME;
        else if (!reportName.equalsIgnoreCase("null"))
            JOIN_QUERY += " ORDER BY " + KEY_SEND_REPORT_NAME;
        else if (date)
            JOIN_QUERY += " ORDER BY " + KEY_SEND_SMS_DATE + " DESC";
        Cursor cursor = db.rawQuery(JOIN_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                Log.e("Cursor Size", "" + cursor.getColumnNames().length);
                SMSsViewModel smssViewModel = new SMSsViewModel();
                smssViewModel.setId(Integer.parseInt(cursor.getString(0)));
                smssViewModel.setGroupName((cursor.getString(1)));
                smssViewModel.setReportName(cursor.getString(2));
                smssViewModel.setSmsCode(cursor.getString(3));
                smssViewModel.setSmsContentSend(cursor.getString(4));
                smssViewModel.setSmsDateSend(cursor.getString(5));
                smssViewModel.setSmsContentReceive(cursor.getString(8));
                smssViewModel.setSmsDateReceive(cursor.getString(9));
                smssViewModelsList.add(smssViewModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smssViewModelsList;
    }

    //Manipulate App Variables table
    public int getLastAppVariablesID() {
        // Same last-row read as getLastSMSSendID, applied to the app variables table.
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_APP_VARIABLES;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        int id = Integer.parseInt(cursor.getString(0));
        cursor.close();
        return id;
    }

    //Manipulate SMS pre code table
    public int getLastSMSPreCodeID() {
        // Same last-row read, applied to the pre-code table.
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_SMS_PRE_CODE;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        int id = Integer.parseInt(cursor.getString(0));
        cursor.close();
        return id;
    }

    //Manipulate panel numbers table
    public void addPanelNumber(PanelsNumberModel panelsNumberModel) {
        // Each call adds a row, so earlier panel numbers are kept as history with their change
        // dates.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PANELS_NUMBER_PANEL_NUMBER, panelsNumberModel.getPanelNumber());
        values.put(KEY_PANELS_NUMBER_CHANGE_DATE, panelsNumberModel.getChangeDate());
        db.insert(TABLE_PANELS_NUMBER, null, values);
        db.close();
    }

    public String getLastPanelNumber() {
        // Returns column 1 (panel_number) of the final row of an unsorted scan, i.e. the entry
        // read as the current one.
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_PANELS_NUMBER;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        String panelNumber = cursor.getString(1);
        cursor.close();
        return panelNumber;
    }

    //Manipulate multi farm table
    public void addMultiFarm(MultiFarmModel multiFarm) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MULTI_FARM_FARM_NAME, multiFarm.getFarmName());
        // insert returns the new row id, or -1 on failure, and that value is what gets logged.
        Log.e("StringInsertId", "" + db.insert(TABLE_MULTI_FARM, null, values));
        db.close();
    }

    public List<MultiFarmModel> getMultiFarms() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<MultiFarmModel> multiFarmModelList = new ArrayList<>();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_MULTI_FARM;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                MultiFarmModel multiFarmModel = new MultiFarmModel();
                multiFarmModel.setId(Integer.parseInt(cursor.getString(0)));
                multiFarmModel.setFarmName(cursor.getString(1));
                multiFarmModelList.add(multiFarmModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return multiFarmModelList;
    }

    public List getMultiFarmsNames() {
        // Returns a raw List holding only column 1 (farm_name) of each row, in scan order.
        SQLiteDatabase db = this.getWritableDatabase();
        List list = new ArrayList<>();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_MULTI_FARM;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public void deleteMultiFarmRecord(MultiFarmModel multiFarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the model's id only; the farm name is not checked.
        db.delete(TABLE_MULTI_FARM, KEY_MULTI_FARM_ID + " =?", new String[]{String.valueOf(multiFarmModel.getId())});
        db.close();
    }

    public void deleteAllMultiFarmRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MULTI_FARM, null, null);
        db.close();
    }

    public int getMultiFarmCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String COUNT_QUERY = "SELECT * FROM " + TABLE_MULTI_FARM;
        Cursor cursor = db.rawQuery(COUNT_QUERY, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int updateMultiFarmRecord(MultiFarmModel multiFarmModel) {
        // The id is written back with its own value, so in practice only farm_name changes.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MULTI_FARM_ID, multiFarmModel.getId());
        values.put(KEY_MULTI_FARM_FARM_NAME, multiFarmModel.getFarmName());
        return db.update(TABLE_MULTI_FARM, values, KEY_MULTI_FARM_ID + " = ?", new String[]{String.valueOf(multiFarmModel.getId())});
    }

    //Manipulate App Variables table by name
    public void addAllAppVariables(AppVariablesModel appVariablesModel) {
        // The id is taken from the model, which lets setUserMobile place USER_MOBILE at
        // USER_MOBILE_ID.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_APP_VARIABLES_ID, appVariablesModel.getId());
        values.put(KEY_APP_VARIABLES_NAME, appVariablesModel.getName());
        values.put(KEY_APP_VARIABLES_VALUE, appVariablesModel.getValue());
        values.put(KEY_APP_VARIABLES_DESCRIPTION, appVariablesModel.getDescription());
        // A variable already stored keeps its value, so settings survive the next app start.
        db.insertWithOnConflict(TABLE_APP_VARIABLES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns the value stored under name, or null when there is no such variable.
     */
    public String getAppVariablesValue(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_APP_VARIABLES, new String[]{KEY_APP_VARIABLES_VALUE}, KEY_APP_VARIABLES_NAME + "=?", new String[]{name}, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public int updateAppVariablesRecord(String name, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_APP_VARIABLES_VALUE, value);
        // Returns the number of rows changed; 0 means no variable with that name exists, and
        // setUserMobile uses that to decide whether to insert.
        return db.update(TABLE_APP_VARIABLES, values, KEY_APP_VARIABLES_NAME + " = ?", new String[]{name});
    }

    public int updateXMLUpdateDate(String name, String date) {
        // The date is stored as the value of the named variable, like any other variable.
        return updateAppVariablesRecord(name, date);
    }

    /**
     * The registered mobile number, or "" before the user registers.
     */
    public String getUserMobile() {
        String mobile = getAppVariablesValue("USER_MOBILE");
        return mobile == null ? "" : mobile;
    }

    public void setUserMobile(String mobile) {
        // It updates first and inserts only when no row matched, so the USER_MOBILE row is never
        // duplicated.
        if (updateAppVariablesRecord("USER_MOBILE", mobile) == 0)
            addAllAppVariables(new AppVariablesModel(USER_MOBILE_ID, "USER_MOBILE", mobile, "شماره موبایل کاربر"));
    }

    //Manipulate receive table for API replies
    public void addReceiveSMSAPI(SMSReceiveModel smsReceiveModel) {
        // A table reply has no file size until its .xlsx is downloaded.
        addReceiveSMS(new SMSReceiveModel(smsReceiveModel.getId(), smsReceiveModel.getSmsContentReceive(), smsReceiveModel.getSmsDateReceive()));
    }

    /**
     * True while some sent request has no reply yet.
     */
    public boolean needGetMessageRun() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The left join gives a null receive id for each request with no reply, so a count above
        // zero means at least one reply is still due.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_SEND_NAME + " LEFT JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID + " = "
                + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID + " WHERE " + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID + " IS NULL", null);
        cursor.moveToFirst();
        boolean need = cursor.getInt(0) > 0;
        cursor.close();
        return need;
    }

    public int getCountOfDownloadXLSX() {
        // The count is the number of reply file names whose size has not been recorded yet.
        return getReceiveSMSContent().size();
    }

    /**
     * The names of the .xlsx files of table replies not downloaded yet.
     */
    public List<String> getReceiveSMSContent() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> names = new ArrayList<>();
        // A reply counts as not downloaded while file_size is null; addReceiveSMSAPI always stores
        // it without a size, and downloadXLSXFileStatus later sets one.
        Cursor cursor = db.query(TABLE_RECEIVE_NAME, new String[]{KEY_RECEIVE_SMS_CONTENT}, KEY_RECEIVE_FILE_SIZE + " IS NULL", null, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    public String getReceiveSMSContent(String id) {
        // The id arrives as text and is parsed before the reply is looked up.
        return getReceiveSMS(Integer.parseInt(id)).getSmsContentReceive();
    }

    public void downloadXLSXFileStatus(String fileName, String size) {
        // Matches on reply content equal to the file name, so every reply with that content gets
        // the size and drops off the pending list.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RECEIVE_FILE_SIZE, size);
        db.update(TABLE_RECEIVE_NAME, values, KEY_RECEIVE_SMS_CONTENT + " = ?", new String[]{fileName});
    }

    public String getGroupNameReportNameSendSMS(int id) {
        // Joins the request's group and report names with " - ", for example "G - R".
        SMSSendModel sendSMS = getSendSMS(id);
        return sendSMS.getGroupName() + " - " + sendSMS.getReportName();
    }

    /**
     * How many replies are stored for the requests of one software.
     */
    public int getSoftwareReceiveCount(String softwareName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The inner join counts only requests that have a reply, restricted to the given software.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_SEND_NAME + " INNER JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID + " = "
                + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID + " WHERE " + TABLE_SEND_NAME + "." + KEY_SEND_SOFTWARE_NAME + " = ?", new String[]{softwareName});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    //Manipulate report catalog table
    /**
     * Replaces the whole catalog; each row is {software, group, report name, report code, params}.
     */
    public void replaceXmlReports(List<String[]> reports) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete and all inserts are committed together. If anything throws, for example a row
        // with fewer than five entries, endTransaction runs without setTransactionSuccessful, so
        // the whole change is rolled back and the old catalog stays.
        db.beginTransaction();
        try {
            db.delete(TABLE_XML_REPORTS, null, null);
            for (String[] report : reports) {
                ContentValues values = new ContentValues();
                values.put(KEY_XML_REPORTS_SOFTWARE, report[0]);
                values.put(KEY_XML_REPORTS_GROUP, report[1]);
                values.put(KEY_XML_REPORTS_NAME, report[2]);
                values.put(KEY_XML_REPORTS_CODE, report[3]);
                values.put(KEY_XML_REPORTS_PARAMS, report[4]);
                db.insert(TABLE_XML_REPORTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the distinct values of one column for the matching rows. For example, rows with ids
     * 1 A, 2 B and 3 A give [A, B].
     */
    private List<String> getXmlColumn(String column, String selection, String[] args) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> list = new ArrayList<>();
        // Grouped by the column and ordered by first appearance, so the catalog order is kept.
        Cursor cursor = db.query(TABLE_XML_REPORTS, new String[]{column}, selection, args, column, null, "MIN(" + KEY_XML_REPORTS_ID + ")");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public List<String> getXmlSoftwaresName() {
        // Every software in the catalog, in catalog order.
        return getXmlColumn(KEY_XML_REPORTS_SOFTWARE, null, null);
    }

    public List<String> getXmlGroupsName(String softwareName) {
        // The groups of one software.
        return getXmlColumn(KEY_XML_REPORTS_GROUP, KEY_XML_REPORTS_SOFTWARE + "=?", new String[]{softwareName});
    }

    public List<String> getXmlReportsName(String softwareName, String groupName) {
        // The report names in one group of one software.
        return getXmlColumn(KEY_XML_REPORTS_NAME, KEY_XML_REPORTS_SOFTWARE + "=? AND " + KEY_XML_REPORTS_GROUP + "=?", new String[]{softwareName, groupName});
    }

    /**
     * {group: {"RName": [names], "RCode": [codes]}} for every group of the software, in catalog
     * order.
     */
    public JSONObject getXmAll(String softwareName) throws JSONException {
        SQLiteDatabase db = this.getReadableDatabase();
        JSONObject all = new JSONObject();
        // Rows are read in id order, so within each group the positions of the name and code
        // arrays stay paired.
        Cursor cursor = db.query(TABLE_XML_REPORTS, new String[]{KEY_XML_REPORTS_GROUP, KEY_XML_REPORTS_NAME, KEY_XML_REPORTS_CODE}, KEY_XML_REPORTS_SOFTWARE + "=?", new String[]{softwareName}, null, null, KEY_XML_REPORTS_ID);
        while (cursor.moveToNext()) {
            // optJSONObject returns null for a group not seen yet, and a new group object with
            // empty arrays is then created for it.
            JSONObject group = all.optJSONObject(cursor.getString(0));
            if (group == null) {
                group = new JSONObject().put("RName", new JSONArray()).put("RCode", new JSONArray());
                all.put(cursor.getString(0), group);
            }
            group.getJSONArray("RName").put(cursor.getString(1));
            group.getJSONArray("RCode").put(cursor.getString(2));
        }
        cursor.close();
        return all;
    }

    /**
     * "code=>params" of one report, params as "name~type~value" joined by "|".
     */
    public String getXmlReportDetails(String softwareName, String groupName, String reportName) {
        // For example, code "R1" with params "a~t~1" gives "R1=>a~t~1".
        String[] report = getXmlReport(KEY_XML_REPORTS_SOFTWARE + "=? AND " + KEY_XML_REPORTS_GROUP + "=? AND " + KEY_XML_REPORTS_NAME + "=?", new String[]{softwareName, groupName, reportName});
        return report[3] + "=>" + report[4];
    }

    /**
     * {software, group, name, code, params} of the first report that matches, or null.
     */
    private String[] getXmlReport(String selection, String[] args) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordering by id means that, when several rows match, the earliest one in the catalog is
        // returned.
        Cursor cursor = db.query(TABLE_XML_REPORTS, new String[]{KEY_XML_REPORTS_SOFTWARE, KEY_XML_REPORTS_GROUP, KEY_XML_REPORTS_NAME, KEY_XML_REPORTS_CODE, KEY_XML_REPORTS_PARAMS}, selection, args, null, null, KEY_XML_REPORTS_ID);
        String[] report = null;
        if (cursor.moveToFirst()) {
            report = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)};
        }
        cursor.close();
        return report;
    }

    public String getXmlReportName(String reportCode) {
        // Index 2 of the catalog row is the report name.
        return getXmlReport(KEY_XML_REPORTS_CODE + "=?", new String[]{reportCode})[2];
    }

    public List<String> getXmlReportParamsName(String reportCode) {
        List<String> names = new ArrayList<>();
        // Params look like "a~t~1|b~t~2", which gives ["a", "b"]; an empty string gives an empty
        // list.
        String params = getXmlReport(KEY_XML_REPORTS_CODE + "=?", new String[]{reportCode})[4];
        if (!params.isEmpty()) {
            for (String param : params.split("\\|")) {
                names.add(param.split("~")[0]);
            }
        }
        return names;
    }

    public boolean validateRCode(String reportCode) {
        // A null code returns false without querying; otherwise the code is valid only if some
        // catalog row has it.
        return reportCode != null && getXmlReport(KEY_XML_REPORTS_CODE + "=?", new String[]{reportCode}) != null;
    }

    /**
     * SoftwareName, GroupName, ReportName and ReportParams [{Lable, Type, Default}] of a report.
     */
    public JSONObject getReport(String reportCode) throws JSONException {
        String[] report = getXmlReport(KEY_XML_REPORTS_CODE + "=?", new String[]{reportCode});
        // The row's first three fields are put under fixed keys, and the parsed parameters are
        // added as a JSON array.
        return new JSONObject().put("SoftwareName", report[0]).put("GroupName", report[1]).put("ReportName", report[2])
                .put("ReportParams", getReportParams(reportCode));
    }

    public JSONArray getReportParams(String reportCode) throws JSONException {
        JSONArray params = new JSONArray();
        // Each "|"-separated item is split on "~" into label, type and default, so every item
        // needs three parts.
        String paramString = getXmlReport(KEY_XML_REPORTS_CODE + "=?", new String[]{reportCode})[4];
        if (!paramString.isEmpty()) {
            for (String param : paramString.split("\\|")) {
                String[] parts = param.split("~");
                params.put(new JSONObject().put("Lable", parts[0]).put("Type", parts[1]).put("Default", parts[2]));
            }
        }
        return params;
    }

    //Manipulate chart table
    public void addChartBar(String chartName, ChartBarModel chartBarModel) {
        // Nothing is deduplicated, so adding the same label again creates another row for that
        // chart.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CHART_BAR_CHART, chartName);
        values.put(KEY_CHART_BAR_LABEL, chartBarModel.getLabel());
        values.put(KEY_CHART_BAR_VALUE, chartBarModel.getValue());
        db.insert(TABLE_CHART_BAR, null, values);
    }

    /**
     * The cached rows of one chart as [{label: value}, …] in the order they were added.
     */
    public JSONArray getAllCharBar(String chartName) throws JSONException {
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray rows = new JSONArray();
        Cursor cursor = db.query(TABLE_CHART_BAR, new String[]{KEY_CHART_BAR_LABEL, KEY_CHART_BAR_VALUE}, KEY_CHART_BAR_CHART + "=?", new String[]{chartName}, null, null, KEY_CHART_BAR_ID);
        while (cursor.moveToNext()) {
            // Each row becomes a single-key object, label mapped to value, and ordering by id
            // keeps the order in which rows were added.
            rows.put(new JSONObject().put(cursor.getString(0), cursor.getFloat(1)));
        }
        cursor.close();
        return rows;
    }

    public boolean barChartIsFilled(String chartName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The chart counts as filled as soon as at least one row is stored under its name.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_CHART_BAR + " WHERE " + KEY_CHART_BAR_CHART + "=?", new String[]{chartName});
        cursor.moveToFirst();
        boolean filled = cursor.getInt(0) > 0;
        cursor.close();
        return filled;
    }
}
