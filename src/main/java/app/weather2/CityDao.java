/*
 * Searches a local SQLite city table, weather_citys, and turns matching rows into City objects.
 * Each public search opens the database through CityDbHelper, has one private query method fill
 * the shared cursor field, turns that cursor into a list with readCities, then closes the cursor,
 * the database and the helper. Because the cursor is a field, the query must set it before
 * readCities reads it. A search returns null when the database cannot be opened, otherwise a list
 * that may be empty.
 */
package app.weather2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miredor.weather.entities.City;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDao {
	
	
    //定义一个sqlitedatabase表
	private SQLiteDatabase database;
 
 /**
  * Set by the query in each public search and then read by readCities, which takes no arguments.
  */
 private Cursor cursor;
 
 //数据库中的字段
 private String[] colums={"id","name","Fcityname_py","Fcityname_pyj","prarent_name","province","city_code",
		 "country_name","cityType","lon","lat"};
 
 public CityDao(){
 }

 
 /**
  * 通过城市拼音来查询城市
  * @param sql
  * @param database
  * @return
  */
 private Cursor queryByPinyin(String sql,SQLiteDatabase database) throws SQLException{
  
  //根据拼音,查询城市
  String tableName="weather_citys";     //表名
  // The input becomes a substring pattern, so "bj" turns into "%bj%" and matches any full or short
  // pinyin that contains it; a % or _ in the input also acts as a wildcard.
  String[] params={"%"+sql+"%","%"+sql+"%"};   //Selection参数，要查询的字段的值？
  String selection="Fcityname_py like ? or Fcityname_pyj like ?";  //要查询的字段名
  // The trailing nulls mean no grouping, having, ordering or limit, so every match comes back in
  // no set order.
  Cursor cursor=database.query(tableName,
    colums,
    selection,
    params,
    null,
    null,
    null,
    null);             //limit
  return cursor;
  
 }
 
 /**
  * 根据省份或城市名称来查询城市
  * @param sql
  * @param database
  * @return
  * @throws SQLException
  */
 private Cursor queryByProvinceOrName(String sql,SQLiteDatabase database) throws SQLException {
  
  //根据省份或城市名称,查询城市
  String tableName="weather_citys";     //表名
  // The same pattern is tried against province, city name and parent name, so a row matches if any
  // one of the three contains the input.
  String[] params={"%"+sql+"%","%"+sql+"%","%"+sql+"%"};   //Selection参数，要查询的字段的值？
  String selection="province like ? or name like ? or prarent_name like ?";  //要查询的字段名
  
  Cursor cursor=database.query(tableName,
    colums,
    selection,
    params,
    null,
    null,
    null,
    null);             //limit
  return cursor;
  
 }
 
 
 /**
  * 根据城市id来查询城市
  * @param cityId
  * @param database
  * @return
  * @throws SQLException
  */
 private Cursor queryById(String cityId,SQLiteDatabase database) throws SQLException {
  
  String tableName="weather_citys";     //表名
  // Exact id match through a bound argument, with no wildcards.
  String[] params={cityId};   //Selection参数
  String selection="id = ?";  //要查询的字段名
  
  Cursor cursor=database.query(tableName,
    colums,
    selection,
    params,
    null,
    null,
    null,
    null);             //limit
  return cursor;
  
 }
 
 /**
  * 查询所在区域的城市信息
  * 县区名称不为空时按照城市和县区查询，
  * 否则按照省份和城市查询
  * 
  * @param province
  * @param parent
  * @param name
  * @param database
  * @return
  * @throws SQLException
  */
 private Cursor queryByParentAndName(String province,String parent,String name,SQLiteDatabase database) throws SQLException {
  Cursor cursor=null;
  String tableName="weather_citys";     //表名
  //根据城市名称，县区名称
  if(!StringUtils.isEmpty(name)){
   String[] params={"%"+parent+"%","%"+name+"%"};   //Selection参数，要查询的字段的值？
   String selection="prarent_name like ? AND name like ?";  //要查询的字段名
  
   cursor=database.query(tableName,
         colums,
         selection,
         params,
         null,
         null,
         null,
         null);             //limit
  }
  
  // Reached only when name was empty, since a query returns a cursor even when nothing matches; a
  // county search with no rows does not fall back to province and parent.
  if(cursor==null){
   //根据省份名称，城市名称
   String[] params={"%"+province+"%","%"+parent+"%"};   //Selection参数，要查询的字段的值？
   String selection="province like ? AND prarent_name like ?";  //要查询的字段名
  
   cursor=database.query(tableName,
         colums,
         selection,
         params,
         null,
         null,
         null,
         null);             //limit
  }
  
  return cursor;
  
 }
 
 /**
  * 将Cursor读取为City类的过程
  * 并返回一个List
  * @return
  */
 private List<City> readCities(){
  // Starts at the first row and stops past the last; on an empty cursor moveToFirst fails,
  // isAfterLast is already true and an empty list is returned.
  List<City> installedCities=new ArrayList<City>();
 
  cursor.moveToFirst();
  while(!cursor.isAfterLast()){
   City city=new City();   //新建City实体
   
   int name_index=cursor.getColumnIndex("name");
   city.setName(cursor.getString( name_index ));
   int id_index=cursor.getColumnIndex("id");
   city.setId(cursor.getString( id_index ));

   int province_index=cursor.getColumnIndex("province");
   city.setProvince( cursor.getString( province_index ));
   // cityType is read as an int; all other fields, lat and lon included, are copied as strings.
   city.setCityType( cursor.getInt( cursor.getColumnIndex("cityType") ));
   int lat_index=cursor.getColumnIndex("lat");
   city.setLat( cursor.getString( lat_index ));
   int lon_index=cursor.getColumnIndex("lon");
   city.setLon( cursor.getString( lon_index ));
   int country_index=cursor.getColumnIndex("country_name");
   city.setCountryName( cursor.getString( country_index ));
   int pinyin_index=cursor.getColumnIndex("Fcityname_py");
   city.setPinyin( cursor.getString( pinyin_index ));
   int pinyin_j_index=cursor.getColumnIndex("Fcityname_pyj");
   city.setPinyinShort( cursor.getString( pinyin_j_index ));
   int  parent_index=cursor.getColumnIndex("prarent_name");
   city.setParentName( cursor.getString( parent_index ));
   int  code_index=cursor.getColumnIndex("city_code");
   city.setCityCode( cursor.getString( code_index ));
   
   installedCities.add(city);             //加入list
   // Without this step the loop would never reach the end of the cursor.
   cursor.moveToNext();
   }
 
  return installedCities;
 }
 
 /**
  * 通过（省份，城市）的名称组合，来查找城市
  * @param context
  * @param name
  * @return
  */
 public List<City> searchByName(Context context, String name) {
  List<City> foundCities=new ArrayList<City>();
  //连接数据库
  CityDbHelper helper=new CityDbHelper(context);
  // A database that cannot be opened gives null rather than an empty list, so callers can tell an
  // unavailable database from no match.
  database=helper.openCityDatabase();
  if(database==null){
   //如果打开数据库出错,则，返回此类型的值
   return null;
  }
  
   try {
   
   cursor=queryByProvinceOrName(name,database);
  
  
  } catch (SQLException e) {
   // A query SQLException is printed and not rethrown.
   e.printStackTrace();
  }  
    
  if(cursor!=null){
   foundCities.clear();
   foundCities.addAll(readCities());    //获得  得到的城市
   cursor.close();                   //关闭cursor
  }
 
  database.close();
  helper.close();
  return foundCities;
 }
 
	/**
 * 根据拼音，在数据库检索
 * @param context
 * @param pinyin
 * @return
 */
 public List<City> searchByPinyin(Context context, String pinyin) {
  // Same steps as searchByName, but matching full and short pinyin.
  List<City> foundCities=new ArrayList<City>();
  //连接数据库,查询拼音所得到的城市
  CityDbHelper helper=new CityDbHelper(context);
  database=helper.openCityDatabase();
  if(database==null){
   //如果打开数据库出错,则，返回此类型的值
   return null;
  }
 
   try {
   
   cursor=queryByPinyin(pinyin,database);
  }catch (SQLException e) {
   e.printStackTrace();
  }  
    
  if(cursor!=null){
   foundCities.clear();
   foundCities.addAll(readCities());    //获得 jiancheng 得到的城市
   cursor.close();                   //关闭cursor
  }
 
	  database.close();
	  helper.close();
	  
	  return foundCities;
}



/**
 * Same steps with an id lookup; tag is the city id, and the match still comes back as a list.
 */
public List<City> findById(Context context, String tag){
	List<City> foundCities=new ArrayList<City>();
 //连接数据库
 CityDbHelper helper=new CityDbHelper(context);
 database=helper.openCityDatabase();
 if(database==null){
  //如果打开数据库出错,则，返回此类型的值
  return null;
 }
 
  try {
  
  cursor=queryById(tag,database);
 
 
 } catch (SQLException e) {
  e.printStackTrace();
 }  
   
 if(cursor!=null){
  foundCities.clear();
  foundCities.addAll(readCities());    //获得  得到的城市
  cursor.close();                   //关闭cursor
 }
 
  database.close();
  helper.close();
  
  return foundCities;
}
 
 /**
  * 根据地区信息查询城市
  * @param context
  * @param province
  * @param parent
  * @param county
  * @return
  */
 public List<City> searchByLocation(Context context, String province,
   String parent,
   String county) {
  // Same steps with the location query; whether county is empty decides between the
  // parent-and-county search and the province-and-parent search.
  List<City> foundCities=new ArrayList<City>();
  //连接数据库
  CityDbHelper helper=new CityDbHelper(context);
  database=helper.openCityDatabase();
  if(database==null){
   //如果打开数据库出错,则，返回此类型的值
   return null;
  }
  
   try {
   
   cursor=queryByParentAndName(province,parent,county,database);
   
  } catch (SQLException e) {
   e.printStackTrace();
  }  
    
  if(cursor!=null){
   foundCities.clear();
   foundCities.addAll(readCities());    //获得  得到的城市
   cursor.close();                   //关闭cursor
  }
 
  database.close();
  helper.close();
  return foundCities;
 }
}
