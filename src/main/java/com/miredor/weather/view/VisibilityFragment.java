/*
 * Base fragment that reports user visibility to onFragmentVisibleChange. setUserVisibleHint drives
 * it once rootView is set; if no such hint has arrived, the hint state at onViewCreated decides
 * the first callback. onCreate clears both flags.
 */
package com.miredor.weather.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public abstract class VisibilityFragment extends Fragment {
	
	View rootView;
	/**
	 * Set only by a hint that arrives while rootView is non-null; once true, onViewCreated skips
	 * its initial callback.
	 */
	private boolean hintReceived;
    private boolean visible;

    private void resetFlags() {
        hintReceived = false;
        visible = false;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// If no hint arrived before the view existed, the result of this.getUserVisibleHint() decides the first
    	// visible callback.
    	if ( !hintReceived ) {
    		if ( this.getUserVisibleHint() ) {
    			onFragmentVisibleChange(true);
    			visible = true;
    		}
    	}
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Tag", "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);

        if (rootView == null) {
            return;
        }

        hintReceived = true;

        // A true hint is reported every time, even when the fragment is already visible, while
        // false is reported only after a reported true. Hints true, true, false give three
        // callbacks, and hints false, false give none.
        if ( isVisibleToUser ) {
        	onFragmentVisibleChange(true);
        	visible = true;
        } else {
        	
        	if ( visible ) {
        		onFragmentVisibleChange(false);
        		visible = false;
        	}
        }
	}
	
	void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            Log.w("Tag", "onFragmentVisibleChange -> isVisible: " + isVisible);
        } else {
            Log.w("Tag", "onFragmentVisibleChange -> isVisible: " + isVisible);
        }
    }

}
