/*
 * Opens an existing SQLite file named sqllite in the app's database directory, returning null when
 * the file is missing or opening throws; close releases whatever the last open returned.
 */
package city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 天气数据库助手类
 * 用于管理和操作天气数据库的连接和操作
 */
class WeatherDatabaseHelper {
    // 保存SQLiteDatabase对象的引用，用于数据库操作
    private SQLiteDatabase database;

    /**
     * Resolved once in the constructor, while open re-checks that the file exists on every call.
     */
    private final String path;

    /**
     * 构造方法
     * 初始化一个WeatherDatabaseHelper实例
     * @param context 应用的上下文环境，用于找到数据库文件
     */
    public WeatherDatabaseHelper(Context context) {
        this.path = context.getDatabasePath("sqllite").getPath();
    }

    /**
     * 关闭数据库连接
     * 如果数据库连接已打开，则关闭它以释放资源
     */
    public void close() {
        if (this.database != null)
            this.database.close();
    }

    /**
     * 打开数据库连接
     * 尝试从指定路径打开数据库，如果失败则返回null
     * @return SQLiteDatabase对象，如果无法打开数据库则返回null
     */
    public SQLiteDatabase open() {
        // 检查数据库文件是否存在
        if (!(new File(this.path)).exists()) {
            this.database = null;
        } else {
            // 尝试打开数据库，如果发生异常则将database设为null
            try {
                this.database = SQLiteDatabase.openDatabase(this.path, null, 16);
            } catch (Exception exception) {
                this.database = null;
            }
        }
        return this.database;
    }
}
