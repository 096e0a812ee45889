/*
 * Fragment base that, inside k0, creates a SkinInflaterFactory and hands it to the object B()
 * returns only when that object has no factory yet. It then calls super.k0 and registers with
 * SkinManager; onSkinChanged replays the factory and onDestroy unregisters.
 */
package com.miredor.weather.skin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements SkinManager.SkinObserver {
    private SkinInflaterFactory skinFactory;

    @Override
    public void k0(Bundle savedInstanceState) {
        skinFactory = new SkinInflaterFactory();
        // When a factory is already present this one is never installed, records no views, and
        // applySkin then has nothing to update.
        if (B().getFactory() == null) B().setFactory(skinFactory);
        super.k0(savedInstanceState);
        SkinManager.getInstance().addObserver(this);
    }

    @Override
    public void onSkinChanged() {
        skinFactory.applySkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeObserver(this);
    }
}
