/*
 * Shows one photo from a file path passed in the launching intent and lets the user go back,
 * delete the file or share it. onCreate binds views, and only then does loadPhoto decode the file
 * into the ImageView, because imageView must already be set. The same photoPath field read by
 * loadPhoto is reused by the delete and share branches of OnClick.
 */
package com.miredor.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.ShareUtils;
import com.miredor.weather.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPreviewEditActivity extends BaseActivity {

    @BindView(R.id.photo_imageview)
    ImageView imageView;
    String photoPath;

    /**
     * Reads "photoPath" from the intent, opens it as a file Uri and decodes the whole stream into
     * a Bitmap. The activity closes if the file cannot be opened or the decode returns null.
     */
    private void loadPhoto() {

        Intent intent = getIntent();
        photoPath = intent.getStringExtra("photoPath");
        try {
            Uri uri = Uri.fromFile(new File(photoPath));

            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bmp;
            try {
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }

            // decodeStream returns null for data it cannot decode, so a non-image file closes the
            // screen instead of showing an empty view.
            if (bmp == null) {
                finish();
                return;
            }
            imageView.setImageBitmap(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @OnClick({R.id.back, R.id.photos_preview_delete, R.id.photos_preview_share})
    public void OnClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                this.finish();
                break;
            case R.id.photos_preview_delete:
                // setResult(-1), which is Activity.RESULT_OK, is set whenever a path is present,
                // even when the file was already gone or could not be deleted. The toast is shown
                // only when delete() returned true, and the screen closes in every case.
                boolean deleted = false;
                if (!StringUtils.isEmpty(photoPath)) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        deleted = file.delete();
                    }
                    setResult(-1);

                }
                if (deleted) {
                    Toast.makeText(this, "删除图片成功", Toast.LENGTH_LONG).show();
                }
                this.finish();

                break;
            case R.id.photos_preview_share:
                // Sharing is skipped when the path is null or empty.
                if (!StringUtils.isEmpty(photoPath)) {
                    ShareUtils.shareImage(this, photoPath, null);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_photo_preview_edit);
        // Binding must run before loadPhoto, which writes into imageView.
        ButterKnife.bind(this);
        loadPhoto();
    }


}
