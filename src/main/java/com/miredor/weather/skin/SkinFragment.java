/*
 * Base fragment whose views are inflated through a SkinLayoutFactory, which records skinnable
 * views. The fragment registers with SkinManager so each skin change re-applies them, and on
 * destroy it unregisters and releases the factory. Pager visibility hints are also forwarded to a
 * hook.
 */
package com.miredor.weather.skin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class SkinFragment extends Fragment implements SkinManager.SkinObserver {
    private SkinLayoutFactory skinFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        skinFactory = new SkinLayoutFactory();
        // An inflater accepts a factory only once, so an existing one is kept, and views then
        // bypass this factory.
        if(getLayoutInflater().getFactory() == null){
            getLayoutInflater().setFactory(skinFactory);
        }
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addObserver(this);
    }
    @Override
    public void onSkinChanged() {
        skinFactory.applySkin();
    }

    /** A pager shows or hides this fragment as a page; subclasses start or stop their work here. */
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeObserver(this);
        if (skinFactory != null) {
            skinFactory.release();
            skinFactory = null;
        }
    }
}
