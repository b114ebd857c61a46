/*
 * Checks that MainActivity, started with an extra that names a fragment class, puts that fragment
 * in its container with the param and type extras copied into its arguments. It also checks that a
 * back press goes to the fragment first, and that the activity stays open because the fragment
 * reports the press as handled.
 */
package com.pelnelix.ventures;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelnelix.ventures.base.TMFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Public, static and with a no-arg constructor, so the fragment can be created by reflection
     * from the class name passed in the url extra. It records whether the back press reached it.
     */
    public static class PageFragment extends TMFragment {
        boolean backHandled;

        @Override
        public boolean onBackPress() {
            backHandled = true;
            return true;
        }
    }

    @Test
    public void hostsTheFragmentItsUrlNamesWithTheExtrasAsArguments() {
        Intent intent = new Intent("com.pelnelix.ventures.find.normal");
        intent.putExtra("url", PageFragment.class.getName());
        intent.putExtra("param", "{\"tmHideNavgation\":1}");
        intent.putExtra("type", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof PageFragment);
        Bundle args = fragment.getArguments();
        assertEquals("{\"tmHideNavgation\":1}", args.getString("param"));
        assertEquals(1, args.getInt("type"));

        // Because onBackPress returns true, the activity should treat the press as consumed and
        // not finish.
        activity.onBackPressed();
        assertTrue(((PageFragment) fragment).backHandled);
        assertTrue(!activity.isFinishing());
    }
}
