package com.prilelor.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 适配器: pages are the fragments added in order. Only the current page is resumed, the
 * others stay started.
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> mFragmentSet = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    public void addFragment(F fragment) {
        mFragmentSet.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * The page of the first fragment of exactly this class, or -1 when there is none (or the class
     * is null).
     */
    public int getFragmentIndex(Class<? extends F> fragmentClass) {
        if (fragmentClass == null) {
            return -1;
        }
        for (int i = 0; i < mFragmentSet.size(); i++) {
            if (fragmentClass == mFragmentSet.get(i).getClass()) {
                return i;
            }
        }
        return -1;
    }
}
