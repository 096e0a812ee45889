/*
 * Copies a bundled SQLite file, calendar_holi.db, from the app's assets into its private databases
 * directory when constructed, then opens it read-write on request. The copy runs when the file is
 * missing or when the version saved in SharedPreferences is below the version fixed in
 * copyDatabaseFromAssets. The new version is saved afterwards, so later constructions skip the
 * copy. getDatabase returns null until openDatabase succeeds, and close releases that handle.
 */
package app.horoscope;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CalendarDatabaseHelper {
        private Context context;
        private String dbPath;
        private SQLiteDatabase database;
        
        public CalendarDatabaseHelper(Context context){
                this.context = context;
                this.dbPath = "/data/data/" + context.getPackageName() + "/databases/";
                //复制到data目录
                try {
                        copyDatabaseFromAssets();
                } catch (IOException e) {
                        e.printStackTrace();
                }        
        }
        
        private void copyDatabaseFromAssets() throws IOException{
            String strOutFileName = dbPath + "calendar_holi.db";
                
                File file = new File(dbPath);
                // FileOutputStream cannot create missing parent folders, so the databases
                // directory is made first on a fresh install.
                if(!file.exists())
                file.mkdirs();
                
            file = new File(strOutFileName);
            // 当前版本
            int currentVersion = 2;
            // 数据库文件存储的版本
            int savedVersion = getStoredVersion();
            // 数据库文件不存，或者版本低于当前版本
            if (!file.exists() || savedVersion < currentVersion) {
                if(!file.exists()) 
                       file.createNewFile();
                InputStream myInput = context.getAssets().open("calendar_holi.db");
                try {
                // Opening this stream truncates the target, so an older copy is replaced rather
                // than appended to.
                OutputStream myOutput = new FileOutputStream(strOutFileName);
                try {
                byte[] buffer = new byte[1024];
                int length;
                while((length = myInput.read(buffer))>0){
                        myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                } finally {
                myOutput.close();
                }
                } finally {
                myInput.close();
                }
                // 保存最新版本号
                saveVersion(currentVersion);
            }
        }

        /**
         * 从 SharedPreferences 中获得保存的版本号
         */
        private int getStoredVersion() {
            SharedPreferences dbPrefs = context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE);
            // The default of 1 is below the current version of 2, so a missing key counts as
            // outdated and triggers a copy.
            return dbPrefs.getInt("version", 1);
        }

        // 保存版本号到 SharedPreferences
        private void saveVersion(int version) {
            SharedPreferences dbPrefs = context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE);
            // commit writes synchronously, so the version is stored before the constructor
            // returns.
            dbPrefs.edit().putInt("version", version).commit();
        }
        
        public void close(){
                        if(database != null)
                                database.close();
        }
        
        public SQLiteDatabase getDatabase(){
                return this.database;
        }
        
        public SQLiteDatabase openDatabase(){
                // This path must match the one built from dbPath in the constructor, or the opened
                // file is not the copied one.
                String dbfile = "/data/data/" + context.getPackageName() + "/databases/" + "calendar_holi.db";
                try{
                        database = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
                }catch(Exception e){

                        // Any open failure leaves database null, which getDatabase returns and
                        // close checks for.
                        database = null;
                }
                return database;
        }
}
