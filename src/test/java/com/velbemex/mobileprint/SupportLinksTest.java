package com.velbemex.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.velbemex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class SupportLinksTest {

    private ActivityListServices support;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        support = Screens.launch(ActivityListServices.class, new Intent()).get();
    }

    private void tapOfficialSite() {
        ListView list = support.findViewById(R.id.listservices);
        // Row 0 is the official-site row; a null view is enough for the click listener.
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void theOfficialSiteOpensInTheBrowser() {
        tapOfficialSite();
        Intent browser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + Screens.text(R.string.print_ServiceAndSupport_Web_Msg), browser.getDataString());
    }

    @Test
    public void withoutANetworkTheUserIsToldAndNothingOpens() {
        ConnectivityManager cm = (ConnectivityManager) support.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the test reports that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapOfficialSite();
        assertEquals(Screens.text(R.string.nonetwork_msg), Screens.latestToast());
        // Null means the screen checked the network before starting any intent.
        assertNull(shadowOf(support).getNextStartedActivity());
    }
}
