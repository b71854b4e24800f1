package com.raltedex.hybrid.activity;

import android.app.Activity;
import android.view.View;

import com.raltedex.library.utils.SDFragmentManager;

/**
 * Base of the app's screens: the click listener that subclasses register, and the fragment
 * manager that switches the fragments of a container.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    private SDFragmentManager mSDFragmentManager;

    public SDFragmentManager getSDFragmentManager() {
        if (mSDFragmentManager == null) {
            mSDFragmentManager = new SDFragmentManager(getFragmentManager());
        }
        return mSDFragmentManager;
    }

    @Override
    public void onClick(View v) {
    }
}
