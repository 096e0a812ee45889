/*
 * Base for skinned AppCompat screens. Before the superclass creates the activity, it runs AppInit
 * and puts a SkinLayoutFactory on the layout inflater. It then subscribes to SkinManager, so a
 * skin change calls the factory's applySkin, and onDestroy unsubscribes so the singleton stops
 * calling a destroyed activity.
 */
package com.miredor.weather.skin;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.weather.utils.AppInit;

public abstract class BaseActivity extends AppCompatActivity implements SkinManager.SkinObserver {
    private SkinLayoutFactory skinFactory;
    @Override
    public Resources getResources() {
        return super.getResources();
    }
    @Override
    public void onSkinChanged() {
        skinFactory.applySkin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInit.init(this);
        skinFactory = new SkinLayoutFactory();
        // Set before super.onCreate because an inflater accepts only one factory and
        // AppCompatActivity installs its own during onCreate.
        getLayoutInflater().setFactory(skinFactory);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeObserver(this);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
