/*
 * Holds the process-wide skin state: Resources built from a skin package file, that package's
 * name, and whether skinning is on. init reads the saved skin_path and loads it. loadSkin either
 * resets to the app's own resources or builds the skin Resources on a background task. Both paths
 * end in notifyObservers, which broadcasts a theme update and calls each registered observer. The
 * getColor2, getColorStateList2 and getDrawable2 lookups map an app resource to the entry of the
 * same name in the skin package, falling back to the app's value.
 */
package com.miredor.weather.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.miredor.weather.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理：加载皮肤包资源并通知观察者刷新
 */
public class SkinManager { //  BaseActivity - implements SkinManager.SkinObserver
   /**
    * Created eagerly when the class loads, so every caller shares one instance and one observer
    * list.
    */
   private static final SkinManager INSTANCE = new SkinManager();

   public static String DEFAULT_SKIN_NAME = "black_skin.skin";
   public static SkinManager getInstance() {
      return INSTANCE;
   }
   /**
    * Can be true before loading finishes. The lookups still return app values until skinResources
    * is also set, since they check both.
    */
   private boolean skinActive;
   private Context context;
   private Resources skinResources;
   private String skinPackage;
   private SkinManager() {
   }
   private void ensureContext() {  if (context == null) { }  }
   private List<SkinObserver> observers = new ArrayList<SkinObserver>();
   public interface SkinObserver {
      void onSkinChanged();
   }
   /**
    * The broadcast needs the context stored by init. Observers are then called in registration
    * order on the calling thread.
    */
   private void notifyObservers() {
      if (context != null) {
         Intent intent = new Intent("com.miredor.weather.theme.update");
         context.sendBroadcast(intent);
      }

      for (SkinObserver observer : observers) {
         observer.onSkinChanged();
      }
   }
   /**
    * Null is ignored. The same observer can be added twice and is then notified twice;
    * removeObserver drops one occurrence per call.
    */
   public void addObserver(SkinObserver observer) {
      if (observer == null) return;
      ensureContext();
      observers.add(observer);
   }
   public void removeObserver(SkinObserver observer) {
      observers.remove(observer);
   }
   /**
    * The application context is kept, so the singleton does not hold on to the activity passed in.
    */
   public void init(Context context) {
      this.context = context.getApplicationContext();
      // A non-empty saved path marks the skin active at once. getSkinPath turns an empty path into
      // null, which loadSkin treats as a reset.
      String skinPath = (String) SkinPrefs.get(context, "skin_path", "");
      skinActive = !TextUtils.isEmpty(skinPath);

      loadSkin(getSkinPath());// 启动的时候加载皮肤
   }

   public boolean isSkinActive() {
      ensureContext();
      return skinActive;
   }
   public String getSkinPath() {
      ensureContext();

      String path = (String) SkinPrefs.get(context, "skin_path", "");
      if (TextUtils.isEmpty(path)) return null;
      else return path;
   }
   /**
    * Needs init to have stored a context. With a skin loaded, getIdentifier looks up the entry of
    * the same name in the skin package. If it is absent, getIdentifier returns 0, getColor(0)
    * throws NotFoundException, and the app colour is returned.
    */
   public int getColor2(String entryName, int resId) {
      ensureContext();

      int originColor = context.getResources().getColor(resId);// res\values 原始颜色
      if (skinResources == null || !skinActive) {
         return originColor;
      }
      int trueResId = skinResources.getIdentifier(entryName, "color", skinPackage);
      try {
         return skinResources.getColor(trueResId);
      } catch (Resources.NotFoundException e) {
         e.printStackTrace();
         return originColor;
      }
   }
   /**
    * Same lookup and fallback as getColor2, but keeps the full state list from whichever Resources
    * supplies it.
    */
   public ColorStateList getColorStateList2(String entryName, int resId) {
      ensureContext();
      ColorStateList originColor = context.getResources().getColorStateList(resId);// 原始颜色

      if (skinResources == null || !skinActive) {
         return originColor;
      }
      int trueResId = skinResources.getIdentifier(entryName, "color", skinPackage);   // 转化resId
      try {
         return skinResources.getColorStateList(trueResId);  // 通过resId 直接读值
      } catch (Resources.NotFoundException e) {
         e.printStackTrace();
         return originColor;
      }
   }
   public Drawable getDrawable2(String entryName, int resId) {
      ensureContext();

      Drawable originDrawable = context.getResources().getDrawable(resId);

      if (skinResources == null || !skinActive) {
         return originDrawable;
      }
      int trueResId = skinResources.getIdentifier(entryName, "drawable", skinPackage);
      try {
         // Up to API 23 the one-argument getDrawable is used; later releases pass a null theme to
         // the two-argument form. Exceptions other than NotFoundException also fall through to the
         // app drawable below.
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {// 23   Android 6.0  版本
            return skinResources.getDrawable(trueResId);
         } else {
            return skinResources.getDrawable(trueResId, null);
         }

      } catch (Resources.NotFoundException e) {
         e.printStackTrace();
         return originDrawable;
      } catch (Exception e) {
         // 其它异常时使用原始资源
      }
      return originDrawable;
   }
   /**
    * doInBackground runs on a worker thread and onPostExecute on the main thread, so the fields
    * used by the lookups are only replaced on the main thread.
    */
   @SuppressLint("StaticFieldLeak")
   class LoadSkinTask extends AsyncTask<String, Void, Resources> {
      private String loadedPackage;

      @Override
      protected Resources doInBackground(String... params) {
         try {
            // Returns null, keeping the current skin, when there is not exactly one path, the file
            // does not exist, or any step throws.
            if (params.length == 1) {
               String skinPkgPath = params[0];  // 皮肤包路径 .skin
               File file = new File(skinPkgPath);
               if (!file.exists()) {
                  return null;
               }
               // The archive's package name is needed to resolve identifiers. If the archive
               // cannot be parsed, loadedPackage stays null and skinPackage keeps its earlier
               // value.
               PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(skinPkgPath,
                       PackageManager.GET_ACTIVITIES);
               if (packageInfo != null) {
                  loadedPackage = packageInfo.packageName;
               }

               // AssetManager's constructor and addAssetPath are not public API, so both are
               // reached by reflection. The new Resources uses the app's display metrics and
               // configuration, so density and locale qualifiers resolve as they do for the app.
               AssetManager assetManager = AssetManager.class.newInstance();
               Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
               addAssetPath.invoke(assetManager, skinPkgPath);

               Resources superResources = context.getResources();

               Resources skinResource = new Resources(assetManager,
                       superResources.getDisplayMetrics(),
                       superResources.getConfiguration());
               // Name and path are saved only after a successful build, so the next init reloads
               // this same file.
               SkinPrefs.put(context, "skin_name", file.getName());
               saveSkinPath(skinPkgPath);

               return skinResource;
            }
         } catch (Exception e) {
         }
         return null;
      }

      @Override
      protected void onPostExecute(Resources resources) {
         super.onPostExecute(resources);
         // A null result keeps the previous skinResources, so a failed load leaves the current skin
         // in use.
         if (resources != null) {
            if (loadedPackage != null) {
               skinPackage = loadedPackage;
            }
            skinResources = resources;
            skinActive = true;
         }
         notifyObservers();
      }
   }

   /**
    * A null or empty path resets synchronously. Any other path starts a new task, one per call.
    */
   public void loadSkin(String skinPkgPath) {
      ensureContext();

      if (StringUtils.isEmpty(skinPkgPath)) {
         resetSkin();
      } else {
         new LoadSkinTask().execute(skinPkgPath);// execute async task
      }
   }
   /**
    * Clears both saved keys so the next init starts without a skin, drops the loaded Resources,
    * and notifies at once on the calling thread.
    */
   public void resetSkin() {
      ensureContext();

      SkinPrefs.put(context, "skin_path", "");
      SkinPrefs.put(context, "skin_name", "");
      skinActive = false;
      skinResources = null;
      notifyObservers();
   }
   public void saveSkinPath(String path) {
      ensureContext();

      SkinPrefs.put(context, "skin_path", path);
   }
   /**
    * Places the skin file next to the files directory: for files at <data dir>/files it returns
    * <data dir>/black_skin.skin. DEFAULT_SKIN_NAME is a non-final static, so the name can be
    * changed at run time.
    */
   public File getSkinFile(Context context2) {
      File cacheDir =context2.getApplicationContext().getFilesDir();
      return new File(cacheDir.getParent() + "/" + DEFAULT_SKIN_NAME);
   }
}
