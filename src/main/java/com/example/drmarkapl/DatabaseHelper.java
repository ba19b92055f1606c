/*
 * Ships the app's database as a prebuilt file in the assets and installs it into the app's
 * database directory. createDatabase keeps an existing file only if its version matches
 * DATABASE_VERSION and deletes one with any other version. Otherwise it lets SQLiteOpenHelper
 * create an empty file, overwrites it with the asset copy and stamps it with the version. Because
 * onCreate and onUpgrade do nothing, all tables come from the asset file, so createDatabase must
 * run before the first normal open.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*!
 *	@class DatabaseHelper
 *	@brief Databaseヘルパークラス
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The name the helper opens and getDatabasePath resolves; the asset copy is written to the
     * file with this name.
     */
    private static String DB_NAME = "dr_mark";
    //assets内のDBファイル名
    private static String DB_NAME_ASSET = "dr_mark.db";
    /**
     * Stamped onto the copied file and compared by checkDatabaseExists. Raising it makes an
     * existing file be deleted and replaced from the asset, and its stored rows are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private final Context mContext;
    private final File mDatabasePath;

    /**
     * @fn public DatabaseHelper(Context context)
     * @brief DatabaseHelperクラスのコンストラクタ
     * @param context:コンテキスト
     * @retval なし
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mContext = context;
        mDatabasePath = context.getDatabasePath(DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Not used
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Not used
    }

    /**
     * @fn public void createDatabase()
     * @brief DBは無かったらファイルを作成する。
     * @param なし
     * @retval なし
     */
    public void createDatabase() throws IOException {
        //作成されていない場合は、アセット内のデータベースファイルをコピーする
        if (!checkDatabaseExists()) {
            //ここで空のデータベースが作成される
            this.getReadableDatabase().close();
            // The open and close just above make SQLiteOpenHelper create the databases directory
            // and an empty file, so the FileOutputStream below has a place to write.
            try {
                //空のデータベースファイルにアセットのデータベースファイルをコピーする
                copyDatabaseFromAsset();
                //DBバージョン更新
                //コピーしたデータベースファイルからデータベースを読み込む
                String myPath = mDatabasePath.getAbsolutePath();
                SQLiteDatabase checkDb = null;

                try {
                    checkDb = SQLiteDatabase.openDatabase(myPath,
                            null,
                            SQLiteDatabase.OPEN_READWRITE);
                } catch (SQLiteException e) {
                    //Not used
                }
                //DBをバージョン１にバージョンアップ
                if (checkDb != null) {
                    // Stamping the version makes the next checkDatabaseExists return true. Without
                    // it, an asset file carrying another version, say 0, would be deleted and
                    // copied again on every launch.
                    checkDb.setVersion(DATABASE_VERSION);
                    checkDb.close();
                }
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * @fn private boolean checkDatabaseExists()
     * @brief DBファイルが存在するかどうかを調べる。
     * @param なし
     * @retval 存在有無
     */
    private boolean checkDatabaseExists() {
        SQLiteDatabase checkDb = null;

        String myPath = mDatabasePath.getAbsolutePath();
        try {
            checkDb = SQLiteDatabase.openDatabase(myPath,
                    null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //Not used
        }

        // Any open failure, such as the file not existing yet, is treated as "no database", which
        // triggers a copy.
        if (checkDb == null) {
            //データベースが存在しない
            return false;
        }
        if (checkDb.getVersion() == DATABASE_VERSION) {
            //データベースが存在し、バージョンが１の時
            checkDb.close();
            return true;
        } else {
            //データベースが存在するが、バージョンが異なる時
            checkDb.close();
            // A file with a different version is deleted so that createDatabase replaces it with a
            // fresh copy from the asset.
            new File(myPath).delete();
            return false;
        }
    }

    /**
     * @fn private void copyDatabaseFromAsset() throws IOException
     * @brief ファイル生成
     * @param なし
     * @retval なし
     */
    private void copyDatabaseFromAsset() throws IOException {
        // アセット内のデータベースファイルを開く
        InputStream mInput = mContext.getAssets().open(DB_NAME_ASSET);
        OutputStream mOutput = null;
        try {
            // 空のデータベースファイルを作成する
            mOutput = new FileOutputStream(mDatabasePath);

            byte[] mBuffer = new byte[1024];
            int size;
            // Copies in 1 KB chunks until read returns -1 at end of stream; a return of 0 would
            // also end the loop.
            while ((size = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, size);
            }

            mOutput.flush();
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            if (mOutput != null) {
                mOutput.close();
            }
            mInput.close();
        }
    }
}
