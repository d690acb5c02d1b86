// Stand-in for the support library's FragmentStatePagerAdapter: one fragment a page, added to the
// pager and removed from it through the framework's FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Not a PagerAdapter subclass, unlike the library's.
 */
public abstract class FragmentStatePagerAdapter {
    private final android.app.FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        manager = fm.manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        // After a recreate the framework has restored the page's fragment already.
        String tag = "page:" + position;
        Fragment fragment = (Fragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    /**
     * Drops the fragment without keeping its saved state. The library saves that state and
     * restores it when the page comes back.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.set(position, null);
        transaction().remove((Fragment) object);
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /** Runs the adds and removes that instantiateItem and destroyItem gathered. */
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        return transaction;
    }
}
