/*
 * Wires skinning into a FragmentActivity without AppInit. A SkinLayoutFactory is set on the
 * inflater before super.onCreate and the activity subscribes to SkinManager. onSkinChanged calls
 * the factory's applySkin, and onDestroy unsubscribes.
 */
package com.miredor.weather.skin;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity implements SkinManager.SkinObserver {

    private SkinLayoutFactory skinFactory;

    @Override
    public void onSkinChanged() {
        skinFactory.applySkin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skinFactory = new SkinLayoutFactory();
        getLayoutInflater().setFactory(skinFactory);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeObserver(this);
    }
}
