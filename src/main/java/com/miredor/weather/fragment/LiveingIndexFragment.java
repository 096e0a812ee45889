/*
 * Shows a list of living index suggestions as a three-column grid. The list travels through the
 * fragment arguments as a Serializable, is read back in onActivityCreated, and is handed to
 * LivingIndexAdapter2. The RecyclerView it fills is bound in onCreateView, which runs first.
 */
package com.miredor.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.weather.R;
import com.miredor.weather.adapter.LivingIndexAdapter2;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.skin.SkinFragment;

import java.io.Serializable;
import java.util.List;

public class LiveingIndexFragment extends SkinFragment {

    @BindView(R.id.living_index_items)
    RecyclerView mRecyclerView;

    /**
     * Stays null when no arguments or no list were passed, and onActivityCreated then returns
     * without setting up the grid.
     */
    List<WeatherInfo.LifeIndex> suggests = null;

    LivingIndexAdapter2 adapter;
    private View rootView;

    public static LiveingIndexFragment newInstance(List<WeatherInfo.LifeIndex> suggestionsList) {
        LiveingIndexFragment mFragment = new LiveingIndexFragment();
        Bundle args = new Bundle();
        // The cast throws ClassCastException unless the given list implements Serializable.
        args.putSerializable("todaySuggests", (Serializable) suggestionsList);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            //noinspection unchecked
            suggests = (List<WeatherInfo.LifeIndex>) args.getSerializable("todaySuggests");
        }
        if (suggests == null) return;
        adapter = new LivingIndexAdapter2(getContext(), suggests);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHorizontalScrollBarEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again. Removing it from
        // its old parent first avoids the exception Android throws when a view that already has a
        // parent is added to another.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_living_index, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
