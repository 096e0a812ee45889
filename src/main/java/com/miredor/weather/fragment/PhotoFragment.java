/*
 * Shows the app's saved photos in a three-column grid, grouped under one full-width header row per
 * day, and lets the user add photos by camera or gallery, or delete them in an edit mode.
 * loadPhotos reads JPEG files from the app's files directory and sorts them newest first.
 * refreshItems then turns that list into the shared photoItems list of headers and photos that the
 * adapter draws. Camera and gallery actions first ask for permissions. Their results come back
 * through onRequestPermissionsResult and onActivityResult, which open a preview screen or rebuild
 * the grid. A bottom popup offers the add choices while a background thread fades the window
 * through handler messages.
 */
package com.miredor.weather.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.WeatherPrefs;
import dates.DateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.PhotoPreviewActivity;
import com.miredor.weather.PhotoPreviewEditActivity;
import com.miredor.weather.R;
import com.miredor.weather.adapter.ImageListAdapter;
import com.miredor.weather.entities.CityRecord;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.calendar.view.MyScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Request codes used across the methods: 22 and 23 for the camera and gallery permission requests,
 * 11 for the camera capture, 12 for the gallery pick, and 13 for the preview edit screen.
 */
public class PhotoFragment extends Fragment{
     View rootView;
    @BindView(R.id.photo_root_layout)
    MyScrollView scrollView;
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;
    @BindView(R.id.photo_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.photo_add_icon)
    ImageView photoAddIcon;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.no_photo_icon)
    ImageView noPhotoIcon;
    @BindView(R.id.no_photo_tip_text)
    TextView noPhotoTipText;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    ImageListAdapter photoAdapter;
    /**
     * The list handed to the adapter in setupViews. refreshItems clears and refills this same
     * instance rather than replacing it, and the span lookup and click listener index into it by
     * adapter position.
     */
    List<CityRecord> photoItems = new ArrayList<>();
    /**
     * True while the edit button acts as a delete button. Set by the edit click, and cleared by
     * cancel or by refreshItems when no photos remain.
     */
    boolean editMode = false;
    /**
     * Adapter position of the photo last opened in the edit preview; -1 means none.
     * onActivityResult code 13 reads it and then resets it.
     */
    int selectedPosition = -1;
    int layoutHeight;
    private PopupWindow popupWindow;
    /**
     * Current target alpha for the fade-in thread. It is static, so every instance of this
     * fragment shares it. showPickerPopup resets it to 1 before each fade.
     */
    static float fadeAlpha=1;
    /**
     * Absolute path of the file most recently made by createImageFile; onActivityResult code 11
     * passes it to the preview.
     */
    private String currentPhotoPath;
    /**
     * Preference holder whose flags decide whether the permission explanation view is shown next
     * to a system permission request. Created in setupViews, so it is null until the view exists.
     */
    WeatherPrefs permissionState;
    File cameraFile=null;

    public PhotoFragment() {
        // Registers the fragment for options-menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Does nothing when storage permission is missing, which leaves photoItems as it was.
     * Otherwise it lists image files in files/image/photo and keeps only names containing ".jpg".
     * The time of each photo is parsed from the name, so "1700000000000.jpg" gets time
     * 1700000000000. The list is sorted newest first and handed to refreshItems.
     */
    public void loadPhotos(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        String path = context.getFilesDir() + "/image/photo"; // 图片文件夹路径
        List<CityRecord> items = new ArrayList<>();
        List<String> imageFiles = listImageFiles(path); // 获取图片文件列表
        for (int i = 0; i < imageFiles.size(); i++) {
            String filePath = imageFiles.get(i);
            CityRecord item = new CityRecord();
            item.setPath(filePath);
            File file = new File(filePath);
            if (file.exists()) {
                String fileName = file.getName();
                if (fileName.contains(".jpg")) {
                    item.setName(fileName);
                    item.setTime(Long.valueOf(file.getName().replace(".jpg", "")));
                    // Type 2562 marks rows built from a file. clearSelection, deleteSelected and
                    // the code 13 result keep only these rows before rebuilding.
                    item.setType(2562);
                    items.add(item);
                }
            }
        }
        // Sorts in descending time order so that refreshItems, which only compares each photo with
        // the first photo of the current day group, sees all photos of one day next to each other.
        Collections.sort(items, new Comparator<CityRecord>() {
            @Override
            public int compare(CityRecord o1, CityRecord o2) {
                if (o1 == null || o2 == null) return 0;
                return o1.getTime() > o2.getTime() ? -1 :(o1.getTime() < o2.getTime() ? 1 : 0);
            }
        });
        refreshItems(items);
    }

    /**
     * Rebuilds photoItems from a list of photo rows that is already sorted newest first, and shows
     * or hides the empty-state views. It does not notify the adapter; each caller that needs a
     * redraw does that itself. Callers must pass photo rows only, because any header rows passed
     * in would be kept and new ones added.
     */
    private void refreshItems(List<CityRecord> items) {
        photoItems.clear();
        Calendar mCalendar= Calendar.getInstance();
        if (items != null && items.size() > 0) {
            // Counter for group ids; it increments once per header, so the first day is group 1.
            int date = 0;
            for (int i = 0; i < items.size(); i++) {
                CityRecord photo = items.get(i);
                CityRecord lastItem = null;
                // The first photo always opens a group. mCalendar holds that photo's time as the
                // reference for the following photos.
                if (i == 0) {
                    date++;
                    lastItem = new CityRecord();
                    mCalendar.setTimeInMillis(photo.getTime());
                    lastItem.setDate(photo.getTime());
                    lastItem.setGroupId(Long.valueOf(date));
                    lastItem.setType(2561);
                    photoItems.add(lastItem);
                    photo.setGroupId(Long.valueOf(date));
                    photoItems.add(photo);
                }else{
                    Calendar tempCalendar=Calendar.getInstance();
                    tempCalendar.setTimeInMillis(photo.getTime());
                    //判断是否同一天，不同天时添加一个标题item
                    if(DateUtils.daysBetween(mCalendar.getTime(),tempCalendar.getTime())!=0){
                        date ++;
                        lastItem = new CityRecord();
                        mCalendar.setTimeInMillis(photo.getTime());
                        lastItem.setDate(photo.getTime());
                        lastItem.setGroupId(Long.valueOf(date));
                        // Header rows carry type 2561 and the date of the first photo in their
                        // group; setupViews gives them all three grid columns.
                        lastItem.setType(2561);
                        photoItems.add(lastItem);
                        photo.setGroupId(Long.valueOf(date));
                        photoItems.add(photo);
                    }else{
                        photo.setGroupId(Long.valueOf(date));
                        photoItems.add(photo);
                    }
                }
            }
        }
        // With no rows left, edit mode is switched off and the add, empty-state and edit controls
        // are reset. This only changes the field and the labels; the adapter's own edit flag is
        // not touched here.
        if (photoItems != null && photoItems.size() > 0) {
            noPhotoIcon.setVisibility(View.GONE);
            noPhotoTipText.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        } else {
            editMode=false;
            edit.setText("编辑");
            noPhotoTipText.setVisibility(View.VISIBLE);
            photoAddIcon.setVisibility(View.VISIBLE);
            noPhotoIcon.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for callers outside the fragment. It is the same as loadPhotos, plus a redraw
     * once the adapter exists, because loadPhotos can also run before setupViews creates the
     * adapter.
     */
    public void reloadPhotos(Context context) {
        loadPhotos(context);
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the text after the last dot in lower case, so "a/b.JPG" gives "jpg" and matches. A
     * path with no dot compares the whole lower-cased path against the suffixes.
     */
    public static boolean isImageFile(String filePath) {
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length()).toLowerCase();
        if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("gif")
                || suffix.equals("jpeg") || suffix.equals("bmp")) {
            return true;
        }
    return false;
    }

    /**
     * Returns paths of the directory's direct children whose suffix passes isImageFile, in the
     * order listFiles gives them. A missing directory gives an empty list.
     */
    public static List<String> listImageFiles(String directoryPath) {
        List<String> imageFiles = new ArrayList<>();
        File folder = new File(directoryPath);
            if (folder.exists()) {
                File[] files = folder.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (isImageFile(files[i].getPath())) {
                        imageFiles.add(files[i].getPath());
                    }
                }
            }
        return imageFiles;
    }
    /**
     * The edit button does two jobs: the first tap enters edit mode and hides the add icon, and a
     * second tap while in edit mode deletes the selected photos. Cancel leaves edit mode and
     * clears every selection.
     */
    @OnClick({R.id.photo_add_icon, R.id.no_photo_icon, R.id.edit, R.id.cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_add_icon:
            case R.id.no_photo_icon:
                showPickerPopup();
                break;
            case R.id.edit:
                if(!editMode){
                    editMode=true;
                    cancel.setVisibility(View.VISIBLE);
                    photoAdapter.setEditMode(editMode);
                    edit.setText("删除");
                    photoAddIcon.setVisibility(View.GONE);
                }else{
                    deleteSelected();
                }
                break;
            case R.id.cancel:
                editMode=false;
                edit.setText("编辑");
                photoAddIcon.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                photoAdapter.setEditMode(editMode);
                clearSelection();
            break;
        }
    }

    /**
     * Unselects every photo row, drops the header rows and lets refreshItems rebuild them, so the
     * grid returns to its normal grouped layout.
     */
    private void clearSelection(){
        List<CityRecord> items = new ArrayList<>();
        for (int i = 0; i < photoItems.size(); i++) {
            CityRecord item = photoItems.get(i);
            if (item.getType() == 2562) {
                item.setSelected(false);
                items.add(item);
            }
        }
        refreshItems(items);
        photoAdapter.notifyDataSetChanged();
    }
    /**
     * Deletes the file of each selected photo row and rebuilds the grid from the unselected rows.
     * Because headers are rebuilt, a day whose photos were all deleted loses its header. Edit mode
     * stays on unless nothing remains, in which case refreshItems turns it off.
     */
    private void deleteSelected(){
        List<CityRecord> items = new ArrayList<>();
        for (int i = 0; i < photoItems.size(); i++) {
            CityRecord item = photoItems.get(i);
            if (item.getType() == 2562) {
                if(item.isSelected()){
                    File file = new File(item.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }else{
                    items.add(item);
                }
            }
        }
        refreshItems(items);
        photoAdapter.notifyDataSetChanged();
    }
    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND. Called from the
     * handler during the fade and from the popup's dismiss listener.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
        lp.alpha=alpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Shows the add menu as a full-width popup at the bottom of the screen. Being focusable and
     * outside-touchable with a background set lets a tap outside or the back key dismiss it.
     */
    private void showPickerPopup(){
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_add_menu, null);
        popupWindow = new PopupWindow(menuView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.Design_BottomSheet_Modal);
        menuView.findViewById(R.id.menu_camera_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // requestPermissions is asynchronous, so openCamera usually runs before the user
                // answers. If a permission is still missing, it shows a toast and returns.
                // onRequestPermissionsResult (code 22) calls openCamera again once camera and
                // storage are granted, if either of them was part of the request.
                requestCameraPermissions();
                openCamera();
            }
        });

        menuView.findViewById(R.id.menu_gallery_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If storage is already granted, the check below opens the picker at once.
                // Otherwise the picker opens later from onRequestPermissionsResult code 23 once
                // storage is granted.
                requestStoragePermissions();
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Location is optional here: without it only a reminder toast is shown and the
                    // picker still opens.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先打开定位权限才会显示天气信息及经纬度", Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    getActivity().startActivityForResult(intent, 12);
                }

            }
        });

        menuView.findViewById(R.id.menu_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
        // Dismissing by any path drops pending fade messages and restores the window to full
        // opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
            }
        });

        // 逐步降低窗口透明度，形成背景变暗的动画
        fadeAlpha=1;
        // Lowers fadeAlpha by 0.05 every 4 ms while it is above 0.4, so starting from 1 it takes
        // about twelve steps, roughly 50 ms. Each value is posted to handler so that the window
        // change runs on the handler's looper and not on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (fadeAlpha>0.4f){
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what=3;
                    fadeAlpha=fadeAlpha-0.05f;
                    msg.obj=fadeAlpha;
                    handler.sendMessage(msg);
                }

            }
        }).start();

    }


    /**
     * Camera and storage permissions are both required and stop the capture with a toast; location
     * only shows a reminder. The camera app writes the full picture into the file from
     * createImageFile, and onActivityResult code 11 opens it.
     */
    private void openCamera(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "请打开相机权限", Toast.LENGTH_LONG).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)  {
            Toast.makeText(getContext(), "请打开储存权限", Toast.LENGTH_LONG).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "请先打开定位权限才会显示天气信息及经纬度", Toast.LENGTH_LONG).show();
        }
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile=createImageFile();
        // Continue only if the File was successfully created
        if (cameraFile != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), "com.miredor.weather.fileprovider", cameraFile);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(pictureIntent, 11);
        }
    }


    /**
     * Names the file JPEG_ plus a yyyyMMdd_HHmmss timestamp under files/initPhoto, creating the
     * directory if needed. Two captures in the same second get the same name, and the existing
     * file is reused. It also sets currentPhotoPath as a side effect, which the code 11 result
     * depends on.
     */
    private File createImageFile() {
        // Create an image file name

        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(getContext().getFilesDir(), "initPhoto");
        if (!storageDir.exists()){
            storageDir.mkdirs();
        }
        File image = new File(storageDir, imageFileName + ".jpg");
        if (!image.exists()){
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        currentPhotoPath=image.getAbsolutePath();
        return image;
    }


    /**
     * Asks, under code 22, only for the permissions still missing among storage, camera and
     * location, and skips the request when none are missing. The explanation view is shown only
     * when a stored flag says the matching explanation is still wanted.
     */
    private void requestCameraPermissions(){
        List<String> requestPermissions=new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)  {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)  {
            requestPermissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  {
            requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(requestPermissions.size()>0){
            String[] permissionRequests=new String[requestPermissions.size()];
            permissionRequests=requestPermissions.toArray(permissionRequests);
            ActivityCompat.requestPermissions(getActivity(), permissionRequests, 22);
            if(permissionState!=null&&(permissionState.isPermissionShow()||permissionState.isCameraPermissionShow()||permissionState.isLocationPermissionShow())){
                permissionDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as requestCameraPermissions but for the gallery: storage and location only, request
     * code 23. The explanation view is shown using only the storage and location flags.
     */
    private void requestStoragePermissions(){
        List<String> requestPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  {
            requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(requestPermissions.size()>0){
            String[] permissionRequests=new String[requestPermissions.size()];
            permissionRequests=requestPermissions.toArray(permissionRequests);
            ActivityCompat.requestPermissions(getActivity(), permissionRequests, 23);
            if(permissionState!=null&&(permissionState.isPermissionShow()||permissionState.isLocationPermissionShow())){
                permissionDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // shouldShowRequestPermissionRationale returns false both when a permission is granted and
        // when the user has refused it permanently. In either case the matching flag is cleared,
        // so the explanation view will not be shown for that permission again.
        if(requestCode==22){
             if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                 permissionState.setLocationPermissionShow(false);
             }
             if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                 permissionState.setCameraPermissionShow(false);
             }
             if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionState.setPermissionShow(false);
            }
             permissionDialog.setVisibility(View.GONE);
            // Goes on when the first requested permission was not denied, or when the result array
            // is empty. For a request of storage, camera and location, denying storage stops here
            // even if camera was granted.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && (Arrays.asList(permissions).contains(Manifest.permission.CAMERA) || Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    openCamera();
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Any granted location triggers this app-specific broadcast, whether the flow
                    // came from the camera or from the gallery.
                    getActivity().sendBroadcast(new Intent("com.miredor.weather.action.photo.auto.location"));
                }
            }
        }else if (requestCode==23){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionState.setLocationPermissionShow(false);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionState.setPermissionShow(false);
            }
            permissionDialog.setVisibility(View.GONE);
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                // Opens the gallery picker only when storage was part of this request and is now
                // granted. A request for location alone does not open it, because the click
                // handler has already done so.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    getActivity().startActivityForResult(intent, 12);
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先打开定位权限才会显示天气信息及经纬度", Toast.LENGTH_LONG).show();
                    }
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getActivity().sendBroadcast(new Intent("com.miredor.weather.action.photo.auto.location"));
                }
            }
        }
    }


    /**
     * For pickers before API 19, the returned content URI is queried directly for its file path.
     */
    private void handleLegacyPick(Intent data) {
        // 4.4以下，用getData()直接拿到Uri
        Uri uri = data.getData();
        String path = queryDataColumn(uri, null);
        openPreview(path);
    }
    /**
     * Turns the picked URI into a file path and passes it to openPreview; any case not handled
     * below leaves the path null, which openPreview reports with a toast.
     */
    @TargetApi(19)
    private void handleDocumentPick(Intent data) {
        // API>=19
        String path = null;

        // Document URI 处理
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(getContext(), uri)) {
            final String documentId = DocumentsContract.getDocumentId(uri);
            // 1. MediaProvider
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] split = documentId.split(":");
                String selection = MediaStore.Images.Media._ID + "=" + split[1];
                path = queryDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            }
            // 2.DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // A downloads document id that is not numeric throws NumberFormatException,
                    // which is turned into a null path and so into the failure toast.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId));
                    path = queryDataColumn(contentUri, null);
                } catch (NumberFormatException e) {
                    path = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        openPreview(path);
    }


    /**
     * Returns the DATA column of the first row matching selection, or null when the query gives no
     * cursor, no rows or no such column. The cursor is closed in finally, even if reading it
     * throws.
     */
    private String queryDataColumn(Uri contentUri, String selection) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, selection, null, null);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
    /**
     * Opens the preview screen for a readable path. A null path, from any of the pick handlers,
     * only shows a failure toast.
     */
    private void openPreview( String path){
        if (path != null) {
            Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
            intent.putExtra("currentPhotoPath", path);
            getActivity().startActivity(intent);
        }else {
            Toast.makeText(getContext(),"获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled camera, picker or edit screen falls through to
        // the super call with no effect.
        if (requestCode == 11 && resultCode == -1) {
            Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
            intent.putExtra("currentPhotoPath", currentPhotoPath);
            getActivity().startActivity(intent);
        } else if (requestCode == 12 && resultCode == -1) {
            if (Build.VERSION.SDK_INT >= 19) {
                handleDocumentPick(data);
            } else {
                handleLegacyPick(data);
            }
        }else if(requestCode==13 && resultCode == -1){
            // selectedPosition is an adapter position that counts header rows, so it indexes
            // photoItems directly. For [header, p1, p2] with p1 opened, p1 is removed, the header
            // is filtered out and the rest is rebuilt as [header, p2]; a day left empty loses its
            // header.
            if(selectedPosition >=0){
                if(photoItems!=null){
                    photoItems.remove(selectedPosition);
                }
                List<CityRecord> items = new ArrayList<>();
                for (int i = 0; i < photoItems.size(); i++) {
                    CityRecord item = photoItems. get(i);
                    if (item.getType() == 2562) {
                        items.add(item);
                    }
                }
                refreshItems(items);
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
                selectedPosition=-1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before loadPhotos, because refreshItems changes their visibility.
        // The adapter is created afterwards in setupViews and picks up the already-filled
        // photoItems.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.photo_fragment_view, container, false);
        ButterKnife.bind(this, rootView);
        loadPhotos(getContext());
        setupViews();
        // Keeps layoutHeight at the root view's latest height whenever a layout pass changes it.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int currentHeight = bottom - top;
                int oldHeight = oldBottom - oldTop;
                if (currentHeight != oldHeight) {
                    layoutHeight=currentHeight;
                }
            }
        });
        return rootView;
    }



    private void setupViews() {
        permissionState=new WeatherPrefs(getContext());
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        photoAdapter = new ImageListAdapter(getContext(), photoItems);
        // Nested scrolling is turned off further down so that the enclosing MyScrollView does the
        // scrolling for the grid.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(photoAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        // 日期标题占满一行，图片每行三个
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                            @Override
                                            public int getSpanSize(int position) {
                                                CityRecord item = photoItems.get(position);
                                                if (item.getType() == 2561) {
                                                    return 3;
                                                } else {
                                                    return 1;
                                                }
                                            }
                                        }
        );
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        photoAdapter.setOnImageClickListener(new ImageListAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Remembered so the code 13 result can remove this row without a reload from disk.
                selectedPosition = position;
                CityRecord item = photoItems.get(position);
                Intent intent = new Intent(getActivity(), PhotoPreviewEditActivity.class);
                intent.putExtra("photoPath", item.getPath());
                getActivity().startActivityForResult(intent, 13);
            }
        });

        scrollView.setScrolListener(new MyScrollView.OnScrollListener(){
            @Override
            public void onScrollChanged(int scrollY) {
                // Fades in the title background: below 30 it is transparent, from 30 to 254 the
                // scroll offset is used directly as the 0–255 drawable alpha (scrollY 100 gives
                // about 39% opacity), and from 255 up the colour is fully opaque.
                if(scrollY<30){
                    titleLayout.setBackgroundColor(Color.TRANSPARENT);
                 }else if(scrollY>=30&&scrollY<255){
                    titleLayout.setBackgroundColor(SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));
                    titleLayout.getBackground().setAlpha(scrollY);
                 }else{
                    titleLayout.setBackgroundColor(SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));
                 }
             }
        });
    }

    /**
     * Runs on the looper of the thread that constructs the fragment and applies each fade value
     * from the popup thread to the window. Messages with what other than 3 are consumed and
     * ignored.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==3){
                setWindowAlpha((Float)msg.obj);
            }
            return true;
        }
    });

}
