package ir.elnetor.co.sam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for sent SMS, their replies (joined on equal id), app variables, SMS pre-codes,
 * panel numbers and farm names.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "samDB";
    private static final String TABLE_SEND_NAME = "send";
    private static final String TABLE_RECEIVE_NAME = "receive";
    private static final String TABLE_APP_VARIABLES = "appVariables";
    private static final String TABLE_SMS_PRE_CODE = "smsPreCode";
    private static final String TABLE_PANELS_NUMBER = "panelNumbers";
    private static final String TABLE_MULTI_FARM = "multiFarm";
    private static final String KEY_SEND_ID = "id";
    private static final String KEY_SEND_GROUP_NAME = "group_name";
    private static final String KEY_SEND_REPORT_NAME = "report_name";
    private static final String KEY_SEND_SMS_CODE = "sms_code";
    private static final String KEY_SEND_SMS_CONTENT = "sms_content_send";
    private static final String KEY_SEND_SMS_DATE = "sms_date_send";
    private static final String KEY_RECEIVE_ID = "id";
    private static final String KEY_RECEIVE_SMS_CONTENT = "sms_content_receive";
    private static final String KEY_RECEIVE_SMS_DATE = "sms_date_receive";
    private static final String KEY_APP_VARIABLES_ID = "id";
    private static final String KEY_APP_VARIABLES_FTP_IP = "ftp_ip";
    private static final String KEY_APP_VARIABLES_XML_VERSION = "xml_version";
    private static final String KEY_SMS_PRE_CODE_ID = "id";
    private static final String KEY_SMS_PRE_CODE_PRE_CODE = "pre_code";
    private static final String KEY_SMS_PRE_CODE_PART_NAME = "part_name";
    private static final String KEY_SMS_PRE_CODE_DESCRIPTION = "description";
    private static final String KEY_MULTI_FARM_ID = "id";
    private static final String KEY_MULTI_FARM_FARM_NAME = "farm_name";
    private static final String KEY_PANELS_NUMBER_ID = "id";
    private static final String KEY_PANELS_NUMBER_PANEL_NUMBER = "panel_number";
    private static final String KEY_PANELS_NUMBER_CHANGE_DATE = "change_date";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_SMSS_SEND_TABLE = "CREATE TABLE " + TABLE_SEND_NAME + "(" + KEY_SEND_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_SEND_GROUP_NAME + " TEXT" + ", " + KEY_SEND_REPORT_NAME + " TEXT" + ", " + KEY_SEND_SMS_CODE + " TEXT" +
                ", " + KEY_SEND_SMS_CONTENT + " TEXT" + ", " + KEY_SEND_SMS_DATE + " TEXT" + ")";
        db.execSQL(CREATE_SMSS_SEND_TABLE);
        // The receive id has no AUTOINCREMENT because it is set explicitly to match the id of its
        // send row.
        String CREATE_SMSS_RECEIVE_TABLE = "CREATE TABLE " + TABLE_RECEIVE_NAME + "(" + KEY_RECEIVE_ID + " INTEGER PRIMARY KEY" +
                ", " + KEY_RECEIVE_SMS_CONTENT + " TEXT" + ", " + KEY_RECEIVE_SMS_DATE + " TEXT" + ")";
        db.execSQL(CREATE_SMSS_RECEIVE_TABLE);
        String CREATE_APP_VARIABLES_TABLE = "CREATE TABLE " + TABLE_APP_VARIABLES + "(" + KEY_APP_VARIABLES_ID + " INTEGER PRIMARY KEY" +
                ", " + KEY_APP_VARIABLES_FTP_IP + " TEXT" + ", " + KEY_APP_VARIABLES_XML_VERSION + " TEXT )";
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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEND_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECEIVE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_VARIABLES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_PRE_CODE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PANELS_NUMBER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MULTI_FARM);
        onCreate(db);
    }

    //Manipulate send table
    public int getLastSMSSendID() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_SEND_NAME;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        return Integer.parseInt(cursor.getString(0));
    }

    public void addSendSMS(SMSSendModel smsSendModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SEND_GROUP_NAME, smsSendModel.getGroupName());
        values.put(KEY_SEND_REPORT_NAME, smsSendModel.getReportName());
        values.put(KEY_SEND_SMS_CODE, smsSendModel.getSmsCode());
        values.put(KEY_SEND_SMS_CONTENT, smsSendModel.getSmsContentSend());
        values.put(KEY_SEND_SMS_DATE, smsSendModel.getSmsDateSend());
        // The generated id is not returned; callers read it back through getLastSMSSendID.
        db.insert(TABLE_SEND_NAME, null, values);
        db.close();
    }

    public SMSSendModel getSendSMS(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SEND_NAME, new String[]{KEY_SEND_ID, KEY_SEND_GROUP_NAME, KEY_SEND_REPORT_NAME, KEY_SEND_SMS_CODE, KEY_SEND_SMS_CONTENT, KEY_SEND_SMS_DATE}, KEY_SEND_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        // query never returns null here; moveToFirst fails when the id is absent, and the
        // getString that follows then throws.
        if (cursor != null)
            cursor.moveToFirst();
        SMSSendModel sendSMS = new SMSSendModel(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
        return sendSMS;
    }

    public List<SMSSendModel> getSendSMSS() {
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
        return smsSendModelsList;
    }

    public List<String> getGroupNameSendSMSS() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> groupNameList = new ArrayList<>();
        // Only groups whose sends have a matching reply are listed, because of the inner join.
        String JOIN_QUERY = "SELECT DISTINCT " + KEY_SEND_GROUP_NAME + "  FROM " + TABLE_SEND_NAME + " INNER JOIN " + TABLE_RECEIVE_NAME + " ON " + TABLE_SEND_NAME + "." + KEY_SEND_ID + " = " + TABLE_RECEIVE_NAME + "." + KEY_RECEIVE_ID;
        Cursor cursor = db.rawQuery(JOIN_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                groupNameList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return groupNameList;
    }

    public int getSendSMSCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String COUNT_QUERY = "SELECT * FROM " + TABLE_SEND_NAME;
        Cursor cursor = db.rawQuery(COUNT_QUERY, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int updateSendSMSRecord(SMSSendModel smsSendModel) {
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
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SEND_NAME, KEY_SEND_ID + " = " + id, null);
        // The receive table's key is also named "id", so KEY_SEND_ID matches it. Both rows share
        // the same id.
        db.delete(TABLE_RECEIVE_NAME, KEY_SEND_ID + " = " + id, null);
        db.close();
    }

    public void deleteSendSMSRecord(SMSSendModel smsSendModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SEND_NAME, KEY_SEND_ID + " =?", new String[]{String.valueOf(smsSendModel.getId())});
        db.close();
    }

    //Manipulate receive table
    public void addReceiveSMS(SMSReceiveModel smsReceiveModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id must equal the id of the matching send row, or the joins will never pair the two.
        values.put(KEY_RECEIVE_ID, smsReceiveModel.getId());
        values.put(KEY_RECEIVE_SMS_CONTENT, smsReceiveModel.getSmsContentReceive());
        values.put(KEY_RECEIVE_SMS_DATE, smsReceiveModel.getSmsDateReceive());
        db.insert(TABLE_RECEIVE_NAME, null, values);
        db.close();
    }

    public SMSReceiveModel getReceiveSMS(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_RECEIVE_NAME, new String[]{KEY_RECEIVE_ID, KEY_RECEIVE_SMS_CONTENT, KEY_RECEIVE_SMS_DATE}, KEY_RECEIVE_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        SMSReceiveModel receiveSMS = new SMSReceiveModel(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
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
        return smsReceiveModelsList;
    }

    //Manipulate send and receive tables
    public List<SMSsViewModel> getAllSMSS() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SMSsViewModel> smssViewModelsList = new ArrayList<>();
        // With SELECT *, the columns are send 0–5 followed by receive 6–8. Index 6 is the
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
                // Indices 7 and 8 depend on the column order in both CREATE statements; adding a
                // column to send shifts them.
                smssViewModel.setSmsContentReceive(cursor.getString(7));
                smssViewModel.setSmsDateReceive(cursor.getString(8));
                smssViewModelsList.add(smssViewModel);
            } while (cursor.moveToNext());
        }
        return smssViewModelsList;
    }

    public List<SMSsViewModel> getGroupSMSS(String groupName) {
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
                smssViewModel.setSmsContentReceive(cursor.getString(7));
                smssViewModel.setSmsDateReceive(cursor.getString(8));
                smssViewModelsList.add(smssViewModel);
            } while (cursor.moveToNext());
        }
        return smssViewModelsList;
    }

    /**
     * At most one ordering applies, checked in this priority: group, then report, then date. The
     * literal string "null" means "not chosen", and a Java null throws.
     */
    public List<SMSsViewModel> getAllSortSMSS(String groupName, String reportName, boolean date) {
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
                smssViewModel.setSmsContentReceive(cursor.getString(7));
                smssViewModel.setSmsDateReceive(cursor.getString(8));
                smssViewModelsList.add(smssViewModel);
            } while (cursor.moveToNext());
        }
        return smssViewModelsList;
    }

    //Manipulate App Variables table
    public int getLastAppVariablesID() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_APP_VARIABLES;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        return Integer.parseInt(cursor.getString(0));
    }

    //Manipulate SMS pre code table
    public int getLastSMSPreCodeID() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This reads the send table, not smsPreCode, so it returns the same value as
        // getLastSMSSendID.
        String SELECT_QUERY = "SELECT * FROM " + TABLE_SEND_NAME;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        return Integer.parseInt(cursor.getString(0));
    }

    //Manipulate panel numbers table
    public void addPanelNumber(PanelsNumberModel panelsNumberModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PANELS_NUMBER_PANEL_NUMBER, panelsNumberModel.getPanelNumber());
        values.put(KEY_PANELS_NUMBER_CHANGE_DATE, panelsNumberModel.getChangeDate());
        db.insert(TABLE_PANELS_NUMBER, null, values);
        db.close();
    }

    public String getLastPanelNumber() {
        SQLiteDatabase db = this.getReadableDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_PANELS_NUMBER;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        cursor.moveToLast();
        // Column 1 is panel_number. The last inserted row is taken as the current panel, and an
        // empty table throws.
        return cursor.getString(1);
    }

    //Manipulate multi farm table
    public void addMultiFarm(MultiFarmModel multiFarm) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MULTI_FARM_FARM_NAME, multiFarm.getFarmName());
        // insert returns -1 on failure; that result is only logged.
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
        return multiFarmModelList;
    }

    public List getMultiFarmsNames() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<MultiFarmModel> multiFarmModelList = new ArrayList<>();
        List list = new ArrayList<>();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_MULTI_FARM;
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is farm_name. The list keeps table order and holds no ids.
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        return list;
    }

    public void deleteMultiFarmRecord(MultiFarmModel multiFarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();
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
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Writing the id into its own row leaves the key unchanged, since the WHERE clause matches
        // the same id.
        values.put(KEY_MULTI_FARM_ID, multiFarmModel.getId());
        values.put(KEY_MULTI_FARM_FARM_NAME, multiFarmModel.getFarmName());
        return db.update(TABLE_MULTI_FARM, values, KEY_MULTI_FARM_ID + " = ?", new String[]{String.valueOf(multiFarmModel.getId())});
    }
}
