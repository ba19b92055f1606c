/*
 * Wraps the app's two SQLite tables: DRMARK_INFO holds one row per device keyed by MacAddress, and
 * APL_INFO holds the app's settings. Each method reads, inserts, updates, counts or deletes
 * through them. The constructor has DatabaseHelper make sure the database file exists, copying it
 * from the app's assets on first use, so the object can be used as soon as it is built. Every
 * method opens the database through the helper, keeps the handle in the shared db field, runs one
 * statement and closes the handle before it returns normally. Writes run inside a transaction and
 * report a Boolean, while reads return strings, with numeric columns turned into text.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*!
 *	@class Database
 *	@brief SQliteデータベースクラス
 */
public class Database {
    /**
     * Opens and installs the database file; created once in the constructor and reused by every
     * method.
     */
    private DatabaseHelper helper;
    /**
     * Handle for the current call only: each method overwrites it with a fresh handle from the
     * helper and closes it before returning, so it carries nothing from one call to the next.
     */
    SQLiteDatabase db;
    private Context mContext = null;

    /**
     * SQL text of the most recent query, reassigned by the read and count methods; it is only
     * meaningful inside a single call.
     */
    String sql;

    /**
     * @fn public Database(Context context)
     * @brief Databaseクラスのコンストラクタ
     * @param context:コンテキスト
     * @retval なし
     */
    public Database(Context context) {
        mContext = context;
        //SQLiteOpenHelperを拡張したクラスを生成
        helper = new DatabaseHelper(mContext);
        // createDatabase must run before any getReadableDatabase call, because the helper's
        // onCreate builds no tables and an empty file would otherwise be opened.
        try {
            helper.createDatabase();
        } catch (IOException e) {
            // A failed copy is fatal and is rethrown as an Error, so construction never returns an
            // object without a database behind it.
            throw new Error("Unable to create database");
        }
    }

    /**
     * @fn public List<String> get_DrMarkInfo(String Key)
     * @brief 指定したキーでテーブルから値を取得する。
     * @param Key:条件キー(MAC Address)
     * @retval List<String>:検索結果
     */
    public List<String> get_DrMarkInfo(String Key) {

        // Filled with 15 entries in a fixed order: 0 MacAddress, 1 Name, 2–9 the numeric settings,
        // 10 Other1, 11 the patrol flag, and 12–14 the text of columns 13–15.
        List<String> results = new ArrayList<String>();

        db = helper.getReadableDatabase();
        sql = "select * from DRMARK_INFO where MacAddress= ?";

        // The key is bound as a parameter, so the MAC address is compared as plain text and is
        // never spliced into the SQL.
        Cursor c = db.rawQuery(sql, new String[]{Key});
        if (c != null) {
            try {
                // The caller must pass a MAC address that has a row, which count_DrMarkInfo(Key) >
                // 0 confirms. With no match, moveToFirst returns false and the first getString
                // throws out of this method.
                c.moveToFirst();

                results.add(c.getString(0));    //MACアドレス
                results.add(c.getString(1));    //名前

                // Integer columns are read with getInt and turned into text, so every entry in the
                // list is a String, the same form update_DrMarkInfo binds back.
                results.add(String.valueOf(c.getInt(2)));    //設定種別
                results.add(String.valueOf(c.getInt(3)));    //設定低下量
                results.add(String.valueOf(c.getInt(4)));    //判定基準値
                results.add(String.valueOf(c.getInt(5)));    //補正係数
                results.add(String.valueOf(c.getInt(6)));    //効力判定瞬時流量
                results.add(String.valueOf(c.getInt(7)));    //判定終了時間
                results.add(String.valueOf(c.getInt(8)));    //効力判定累計流量
                results.add(String.valueOf(c.getInt(9)));    //自動電源OFF時間

                // Nullable text columns, which update_DrMarkInfo_DateTimeClear sets to NULL, are
                // turned into empty strings here, so callers can use entries 10 and 12–14 without
                // a null check.
                if (c.getString(10) == null) { //その他1
                    results.add("");
                } else {
                    results.add(c.getString(10));   //その他1
                }

                // Column 11 is the patrol flag: set_DrMarkInfo starts it at 0, and
                // count_DrMarkInfo_Patrol counts the rows where it equals 1.
                results.add(String.valueOf(c.getInt(11)));    //その他2(巡回フラグ)

                // Column 12 is not read, so from here on each list index is one less than its
                // column: column 13 goes to 12, 14 to 13, and 15 to 14.
                if (c.getString(13) == null) {    //計測可能端末
                    results.add("");
                } else {
                    results.add(c.getString(13));    //計測可能端末
                }

                if (c.getString(14) == null) {    //計測状態
                    results.add("");
                } else {
                    results.add(c.getString(14));    //計測状態
                }

                if (c.getString(15) == null) {    //通知文言
                    results.add("");
                } else {
                    results.add(c.getString(15));    //通知文言
                }

            } finally {
                // Closing in finally releases the cursor and the handle even when a getString
                // above throws on a missing row.
                c.close();
                db.close();
            }

        } else {
            //カーソルが取得できない場合の処理
            results.add(null);

            c.close();
            db.close();
        }
        return results;

    }

    /**
     * @fn public String[][] get_AllDrMarkInfo(int count)
     * @brief テーブルから全ての値を取得する。
     * @param count:取得件数
     * @retval String[][]:検索結果
     */
    public String[][] get_AllDrMarkInfo(int count) {

        // count must be at least the table's row count, for example count_DrMarkInfo(null). More
        // rows than count would index past the array, and fewer leave the extra rows null. The
        // second dimension must be at least 15, because index 14 is written.
        String results[][] = new String[count][Const.DB_TABLE_HARDITEM];
        db = helper.getReadableDatabase();
        // Sorting by Other2 descending puts rows whose patrol flag is 1 ahead of those with 0, so
        // patrolled devices come first in the array.
        sql = "select * from DRMARK_INFO ORDER BY Other2 DESC";

        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            try {
                c.moveToFirst();
                // Runs exactly getCount() times and advances the cursor at the end of each pass.
                // On an empty table nothing is written and every element stays null.
                for (int i = 0; i < c.getCount(); i++) {
                    results[i][0] = c.getString(0);    //MACアドレス
                    results[i][1] = c.getString(1);    //名前

                    results[i][2] = String.valueOf(c.getInt(2));    //設定種別
                    results[i][3] = String.valueOf(c.getInt(3));    //設定低下量
                    results[i][4] = String.valueOf(c.getInt(4));    //判定基準値
                    results[i][5] = String.valueOf(c.getInt(5));    //補正係数
                    results[i][6] = String.valueOf(c.getInt(6));    //効力判定瞬時流量
                    results[i][7] = String.valueOf(c.getInt(7));    //判定終了時間
                    results[i][8] = String.valueOf(c.getInt(8));    //効力判定累計流量
                    results[i][9] = String.valueOf(c.getInt(9));    //自動電源OFF時間
                    // Unlike get_DrMarkInfo, Other1 is copied as is, so this entry is null after
                    // update_DrMarkInfo_DateTimeClear.
                    results[i][10] = c.getString(10);   //その他1
                    results[i][11] = String.valueOf(c.getInt(11));    //その他2(巡回フラグ)

                    // As in get_DrMarkInfo, column 12 is skipped, so columns 13–15 land in indexes
                    // 12–14, with NULL replaced by an empty string.
                    if (c.getString(13) == null) {    //計測可能端末
                        results[i][12] = "";
                    } else {
                        results[i][12] = c.getString(13);    //計測可能端末
                    }

                    if (c.getString(14) == null) {    //計測状態
                        results[i][13] = "";
                    } else {
                        results[i][13] = c.getString(14);    //計測状態
                    }

                    if (c.getString(15) == null) {    //通知文言
                        results[i][14] = "";
                    } else {
                        results[i][14] = c.getString(15);    //通知文言
                    }
                    c.moveToNext();
                }

            } finally {
                c.close();
                db.close();
            }

        } else {
            //カーソルが取得できない場合の処理
            results[0][0] = null;
            c.close();
            db.close();
        }
        return results;

    }

    /**
     * @fn public int count_DrMarkInfo(String Key)
     * @brief テーブルのレコード数を取得する。
     * @param Key:条件キー(MAC Address)
     * @retval int:検索結果
     */
    public int count_DrMarkInfo(String Key) {
        int count = 0;
        String[] args = null;

        db = helper.getReadableDatabase();
        // A null key counts the whole table, which gives the size get_AllDrMarkInfo needs.
        // Otherwise only rows with that MAC address are counted, so 0 means the device is not
        // registered.
        if (Key == null) {  //指定なしの場合は全件
            sql = "select Count(*) from DRMARK_INFO";
        } else{ //Key指定あり
            sql = "select Count(*) from DRMARK_INFO where MacAddress= ?";
            args = new String[]{Key};
        }

        // args stays null for the unfiltered query, which is valid because that SQL has no
        // placeholders.
        Cursor c = db.rawQuery(sql, args);
        try {
            c.moveToFirst();

            // COUNT(*) always yields exactly one row, so reading column 0 after moveToFirst works
            // even on an empty table, giving 0.
            count = c.getInt(0);

            c.close();
            db.close();

        } finally {
            // The finally block also releases the cursor and handle on the path where moveToFirst
            // or getInt throws.
            c.close();
            db.close();
        }
        return count;
    }

    /**
     * @fn public Boolean set_DrMarkInfo(String MacAddress, String Name)
     * @brief テーブルに値を追加する。
     * @param MacAddress:MACアドレス
     * @param Name:名前
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean set_DrMarkInfo(String MacAddress, String Name) {

        // The write relies on getReadableDatabase returning the same writable database as
        // getWritableDatabase. SQLiteOpenHelper does that unless the file can only be opened
        // read-only.
        db = helper.getReadableDatabase();

        // Becomes true only after executeInsert returns without throwing. Any exception is logged
        // and false is returned.
        Boolean Flag = false;
        db.beginTransaction();
        try {
            // A new device row gets the given MAC address and name plus fixed defaults for every
            // other column, so get_DrMarkInfo can read it back at once.
            final SQLiteStatement insert_stmt = db.compileStatement("INSERT INTO DRMARK_INFO(" +
                    "MacAddress," +
                    "Name," +
                    "SetType," +
                    "SetDrop," +
                    "TargetFlow," +
                    "CorrectionCoefficient," +
                    "EffectMomentFlow," +
                    "EndJudgeTime," +
                    "EffectSumFlow," +
                    "AutoPowerOffTime," +
                    "Other1," +
                    "Other2," +
                    "Motion," +
                    "Status," +
                    "Message) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            try {
                //設定値
                insert_stmt.bindString(1,MacAddress);
                insert_stmt.bindString(2,Name);
                // Defaults are bound as strings, and the column types declared in the bundled
                // database decide how SQLite stores them.
                insert_stmt.bindString(3,"20");
                insert_stmt.bindString(4,"500");
                insert_stmt.bindString(5,"250");
                insert_stmt.bindString(6,"0");
                insert_stmt.bindString(7,"30");
                insert_stmt.bindString(8,"60");
                insert_stmt.bindString(9,"10");
                insert_stmt.bindString(10,"60");
                // Other1, Motion, Status and Message start as empty strings rather than NULL.
                insert_stmt.bindString(11,"");
                // The patrol flag starts at 0, so a new device is not counted by
                // count_DrMarkInfo_Patrol and sorts after patrolled devices in get_AllDrMarkInfo.
                insert_stmt.bindString(12,"0");
                insert_stmt.bindString(13,"");  //動作状態
                insert_stmt.bindString(14,"");  //計測状態
                insert_stmt.bindString(15,"");  //通知文言

                // If the insert fails, for example because of a table constraint, the exception is
                // caught below and Flag stays false.
                insert_stmt.executeInsert();

                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                insert_stmt.close();
                // The transaction is marked successful in this finally block, after the statement
                // is closed, so endTransaction commits whatever the statement wrote.
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            // endTransaction and close run even when compileStatement itself throws, so the handle
            // is not left open inside a transaction.
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public Boolean update_DrMarkInfo(List<String> updateItems)
     * @brief テーブルの値を変更する。
     * @param List<String> updateItems:変更項目
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean update_DrMarkInfo(List<String> updateItems) {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // Overwrites every column except MacAddress in the row whose MacAddress equals item 0.
            // Items 1–14 map in order to Name through Message, the same 15 positions as the list
            // from get_DrMarkInfo.
            final SQLiteStatement update_stmt = db.compileStatement("UPDATE DRMARK_INFO SET " +
                    "Name = ?," +
                    "SetType =?," +
                    "SetDrop = ?," +
                    "TargetFlow = ?," +
                    "CorrectionCoefficient = ?," +
                    "EffectMomentFlow =?," +
                    "EndJudgeTime = ?," +
                    "EffectSumFlow =?," +
                    "AutoPowerOffTime =?," +
                    "Other1 =?," +
                    "Other2=?," +
                    "Motion=?," +
                    "Status=?," +
                    "Message=?  WHERE MacAddress = ?");
            try {
                //設定値
                update_stmt.bindString(1,updateItems.get(1));
                update_stmt.bindString(2,updateItems.get(2));
                update_stmt.bindString(3,updateItems.get(3));
                update_stmt.bindString(4,updateItems.get(4));
                update_stmt.bindString(5,updateItems.get(5));
                update_stmt.bindString(6,updateItems.get(6));
                update_stmt.bindString(7,updateItems.get(7));
                update_stmt.bindString(8,updateItems.get(8));
                update_stmt.bindString(9,updateItems.get(9));
                update_stmt.bindString(10,updateItems.get(10));
                update_stmt.bindString(11,updateItems.get(11));
                // A null item 12–14 leaves its placeholder unbound, and SQLite treats an unbound
                // parameter as NULL. The column is therefore cleared, not kept.
                if (updateItems.get(12) != null){
                    update_stmt.bindString(12,updateItems.get(12));  //動作状態
                }
                if (updateItems.get(13) != null){
                    update_stmt.bindString(13,updateItems.get(13));  //計測状態
                }
                if (updateItems.get(14) != null){
                    update_stmt.bindString(14,updateItems.get(14));  //通知文言
                }
                // With item 0 null the WHERE parameter stays unbound, and because MacAddress =
                // NULL is never true, no row changes.
                if (updateItems.get(0) != null){
                    update_stmt.bindString(15,updateItems.get(0));  //MACアドレス
                }

                update_stmt.executeUpdateDelete();
                // true means only that no exception occurred. The count of changed rows from
                // executeUpdateDelete is not checked, so a MAC address without a row still gives
                // true.
                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                update_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public Boolean update_DrMarkInfo_DateTime(String MacAddress, String DateTime)
     * @brief テーブルの値を変更する。
     * @param MacAddress:MAC Address
     * @param DateTime:変更項目
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean update_DrMarkInfo_DateTime(String MacAddress, String DateTime) {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // Writes DateTime into Other1 for the one matching device and leaves every other
            // column as it is. This Other1 text is what get_DrMarkInfo returns at index 10.
            final SQLiteStatement update_stmt = db.compileStatement("UPDATE DRMARK_INFO SET " +
                    "Other1 = ? " +
                    "WHERE MacAddress = ?");
            try {
                //設定値
                if (DateTime != null){
                    update_stmt.bindString(1,DateTime);
                }
                if (MacAddress != null){
                    update_stmt.bindString(2,MacAddress);
                }


                update_stmt.executeUpdateDelete();
                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                update_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public Boolean update_DrMarkInfo_ALL(String MacAddress, String Other, String Motion, String Status, String Message)
     * @brief テーブルの値を変更する。
     * @param MacAddress:MAC Address
     * @param Other:その他1
     * @param Motion:通信動作状態
     * @param Status:計測状態
     * @param Message:通知文言
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean update_DrMarkInfo_ALL(String MacAddress, String Other, String Motion, String Status, String Message) {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // Sets Other1, Motion, Status and Message together for one device. These are the same
            // four columns that update_DrMarkInfo_DateTimeClear resets for all devices.
            final SQLiteStatement update_stmt = db.compileStatement("UPDATE DRMARK_INFO SET " +
                    "Other1 = ?," +
                    "Motion=?," +
                    "Status=?," +
                    "Message=? " +
                    "WHERE MacAddress = ?");
            try {
                //設定値
                if (Other != null){
                    update_stmt.bindString(1,Other);
                }

                if (Motion != null) {
                    update_stmt.bindString(2, Motion);  //動作状態
                }

                if (Status != null) {
                    update_stmt.bindString(3, Status);  //計測状態
                }

                if (Message != null) {
                    update_stmt.bindString(4, Message);  //通知文言
                }

                if (MacAddress != null) {
                    update_stmt.bindString(5, MacAddress);  //MACアドレス
                }
                // Any exception while binding or executing skips to the catch, so the method
                // returns false.
                update_stmt.executeUpdateDelete();
                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                update_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public Boolean update_DrMarkInfo_DateTimeClear()
     * @brief テーブルの値を変更する。
     * @param なし
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean update_DrMarkInfo_DateTimeClear() {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // There is no WHERE clause, so every row of DRMARK_INFO is changed at once. Settings
            // and the patrol flag are left untouched.
            final SQLiteStatement update_stmt = db.compileStatement("UPDATE DRMARK_INFO SET " +
                    "Other1 = ?," +
                    "Motion=?," +
                    "Status=?," +
                    "Message=? ");
            try {
                //値を束縛しないため全項目がNULLになる
                update_stmt.executeUpdateDelete();
                // Afterwards get_DrMarkInfo reports these columns as empty strings, while
                // get_AllDrMarkInfo returns null for Other1.
                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                update_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public int count_DrMarkInfo_Patrol()
     * @brief テーブルから巡回端末の数を取得する。
     * @param なし
     * @retval int:検索結果
     */
    public int count_DrMarkInfo_Patrol() {
        int count = 0;

        db = helper.getReadableDatabase();
            // Counts devices whose patrol flag Other2 is exactly 1. Any other value, including the
            // 0 that set_DrMarkInfo writes, is left out.
            sql = "select Count(*) from DRMARK_INFO where Other2= 1 ";

        Cursor c = db.rawQuery(sql, null);

        // COUNT(*) returns one row even when no device matches, so getInt yields 0 in that case.
        c.moveToFirst();

        count = c.getInt(0);

        c.close();
        db.close();

        return count;
    }


    /**
     * @fn public Boolean delete_DrMarkInfo(String MacAddress)
     * @brief テーブルの値を削除する。
     * @param MacAddress:MAC Address
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean delete_DrMarkInfo(String MacAddress) {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // Removes the row for one MAC address. An address with no row deletes nothing and
            // still returns true, while a null address makes bindString throw, so false is
            // returned.
            final SQLiteStatement delete_stmt = db.compileStatement("DELETE FROM DRMARK_INFO WHERE MacAddress =?");
            try {
                //設定値
                delete_stmt.bindString(1,MacAddress);

                delete_stmt.executeUpdateDelete();
                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                delete_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public Boolean alldelete_DrMarkInfo()
     * @brief テーブルの値を削除する。
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean alldelete_DrMarkInfo() {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // Empties DRMARK_INFO entirely and leaves APL_INFO untouched.
            final SQLiteStatement delete_stmt = db.compileStatement("DELETE FROM DRMARK_INFO");
            try {
                delete_stmt.executeUpdateDelete();
                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                delete_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public Boolean set_AplInfo()
     * @brief テーブルに値を追加する。
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean set_AplInfo() {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // Inserts a settings row with fixed defaults. Check count_AplInfo() first:
            // update_AplInfo changes every row and get_AplInfo reads only the first.
            final SQLiteStatement insert_stmt = db.compileStatement("INSERT INTO APL_INFO(" +
                    "MoveAverageNum," +
                    "LowBatteryChk," +
                    "BatteryOffChk," +
                    "TimeCorrection," +
                    "Dimming," +
                    "PushNote," +
                    "PushEnd," +
                    "EndPushTime) VALUES (?,?,?,?,?,?,?,?)");
            try {
                //設定値
                insert_stmt.bindString(1,"30");
                insert_stmt.bindString(2,"3400");
                insert_stmt.bindString(3,"3300");
                insert_stmt.bindString(4,"0");
                insert_stmt.bindString(5,"1");
                insert_stmt.bindString(6,"1");
                insert_stmt.bindString(7,"1");
                insert_stmt.bindString(8,"5");

                // On failure the exception is logged and Flag stays false, so get_AplInfo cannot
                // rely on a row existing.
                insert_stmt.executeInsert();

                Flag = true;
            }catch (Exception e){
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            }finally {
                insert_stmt.close();
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        }finally {
            db.endTransaction();
            db.close();
        }

        return Flag;
    }

    /**
     * @fn public List<String> get_AplInfo()
     * @brief テーブルから値を取得する。
     * @retval List<String>:検索結果
     */
    public List<String> get_AplInfo() {

        // Returns the eight settings of the first APL_INFO row as strings, in column order from
        // MoveAverageNum to EndPushTime. This is the same order update_AplInfo expects back.
        List<String> results = new ArrayList<String>();

        db = helper.getReadableDatabase();
        sql = "select * from APL_INFO";

        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            try {
                // If APL_INFO is empty, moveToFirst fails and the getInt below throws, so
                // set_AplInfo must have inserted the row before this is called.
                c.moveToFirst();

                results.add(String.valueOf(c.getInt(0)));    //移動平均値
                results.add(String.valueOf(c.getInt(1)));    //低電圧通知設定
                results.add(String.valueOf(c.getInt(2)));    //低電圧Bluetooth OFF
                results.add(String.valueOf(c.getInt(3)));    //時間補正
                results.add(String.valueOf(c.getInt(4)));    //画面の輝度調整
                results.add(String.valueOf(c.getInt(5)));    //プッシュ通知
                results.add(String.valueOf(c.getInt(6)));    //プッシュ通知終了
                results.add(String.valueOf(c.getInt(7)));    //プッシュ通知終了時間


            } finally {
                c.close();
                db.close();
            }

        } else {
            //カーソルが取得できない場合の処理
            results.add(null);

            c.close();
            db.close();
        }
        return results;

    }

    /**
     * @fn public Boolean update_AplInfo(List<String> updateItems)
     * @brief テーブルの値を変更する。
     * @param List<String> updateItems:変更項目
     * @retval Boolean:true：成功　false：失敗
     */
    public Boolean update_AplInfo(List<String> updateItems) {

        db = helper.getReadableDatabase();

        Boolean Flag = false;
        db.beginTransaction();
        try {
            // There is no WHERE clause, so every APL_INFO row receives the same values. That
            // matches the single row set_AplInfo creates.
            final SQLiteStatement update_stmt = db.compileStatement("UPDATE APL_INFO SET " +
                    "MoveAverageNum = ?," +
                    "LowBatteryChk =?," +
                    "BatteryOffChk = ?," +
                    "TimeCorrection = ?," +
                    "Dimming = ?," +
                    "PushNote =?," +
                    "PushEnd = ?," +
                    "EndPushTime = ?");
            try {

                //設定値
                update_stmt.bindString(1, updateItems.get(0));
                update_stmt.bindString(2, updateItems.get(1));
                update_stmt.bindString(3, updateItems.get(2));
                update_stmt.bindString(4, updateItems.get(3));
                update_stmt.bindString(5, updateItems.get(4));
                update_stmt.bindString(6, updateItems.get(5));
                update_stmt.bindString(7, updateItems.get(6));
                update_stmt.bindString(8, updateItems.get(7));

                update_stmt.executeUpdateDelete();
                Flag = true;
            } catch (Exception e) {
                Log.d(Database.class.getName(), "ERROR:" + e.toString());
            } finally {
                update_stmt.close();
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.d(Database.class.getName(), "ERROR:" + e.toString());
        } finally {
            db.endTransaction();
            db.close();
        }
        return Flag;
    }

    /**
     * @fn public int count_AplInfo()
     * @brief テーブルのレコード数を取得する。
     * @retval int:検索結果
     */
    public int count_AplInfo() {

        db = helper.getReadableDatabase();
        // A result of 0 means set_AplInfo has not inserted the settings row yet, so get_AplInfo
        // would fail.
        sql = "select Count(*) from APL_INFO";

        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();

        int count = c.getInt(0);

        c.close();
        db.close();

        return count;
    }
}
