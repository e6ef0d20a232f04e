package sspp.okapi.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter of the dashboard's message pages (e-mail and password warnings).
 */
public class FragmentAdapterErrors extends FragmentPagerAdapter {
    public FragmentAdapterErrors(FragmentManager fm, List<Fragment> fragments) {
        // All behaviour comes from this package's FragmentPagerAdapter, not the androidx one.
        super(fm, fragments);
    }
}
