/*
 * Opens the city SQLite database at a fixed app-data path, read-write and without localized
 * collators, and keeps it so close() can release it; a missing file or a failed open yields null,
 * which CityDao treats as unavailable.
 */
package app.weather2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class CityDbHelper {
 
 private SQLiteDatabase database;
 
 public CityDbHelper(Context context) {
}

public void close(){
	 if(database!=null)
		 database.close();
 }
 
 /**
  * 打开城市数据库，地址：/data/data/com.miredor.weather/databases/citys
  * 文件不存在或打开失败时返回null
  * @return 数据库，或null
  */
 public SQLiteDatabase openCityDatabase(){
	File test=new File("/data/data/com.miredor.weather/databases/citys");
	if(!test.exists()){

		database=null;
	} else{
		try{
		database=SQLiteDatabase.openDatabase("/data/data/com.miredor.weather/databases/citys", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}catch(Exception ex){
			 database=null;
		}
	} 
  return database;
 }
}
