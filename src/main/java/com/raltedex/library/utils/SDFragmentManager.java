/*
 * Each toggle runs one transaction that either adds a new fragment or shows the existing one found
 * by tag. It then hides the fragment this object last recorded for that container. The commit is
 * asynchronous, so the change appears once the main thread runs it.
 */
package com.raltedex.library.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * Shows one fragment at a time in a container; a fragment once created is hidden, not destroyed,
 * so it keeps its state.
 */
public class SDFragmentManager {

    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment> mShownFragments = new SparseArray<Fragment>();

    public SDFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void toggle(int containerId, Bundle args, Class<? extends Fragment> fragmentClass) {
        // Container id 7 with class a.B gives the tag "7:a.B", which means one instance per class
        // per container.
        String tag = containerId + ":" + fragmentClass.getName();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Arguments apply only on creation; a fragment found by tag keeps its old ones.
            fragment.setArguments(args);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        Fragment shown = mShownFragments.get(containerId);
        // Toggling the fragment that is already shown only shows it again.
        if (shown != null && shown != fragment) {
            transaction.hide(shown);
        }
        mShownFragments.put(containerId, fragment);
        transaction.commit();
    }
}
