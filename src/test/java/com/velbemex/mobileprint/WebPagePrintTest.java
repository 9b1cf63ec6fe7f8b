package com.velbemex.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbemex.Screens;
import com.velbemex.utility.CommonGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class WebPagePrintTest {

    private ActivityMyListView4 web;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        web = Screens.launch(ActivityMyListView4.class, new Intent()).get();
        page = web.findViewById(R.id.webkit);
    }

    @Test
    public void theStartPageLoadsAndATypedAddressGetsHttp() {
        assertEquals("http://" + Screens.text(R.string.elecomweb_msg), shadowOf(page).getLastLoadedUrl());
        ((TextView) web.findViewById(R.id.webedit)).setText("example.org/news");
        web.findViewById(R.id.imgsearch).performClick();
        assertEquals("http://example.org/news", shadowOf(page).getLastLoadedUrl());
        ((TextView) web.findViewById(R.id.webedit)).setText("https://example.org/");
        web.findViewById(R.id.imgsearch).performClick();
        assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());
    }

    /** The host's WebView draws no page, so the capture fails: nothing opens and Print stays armed. */
    @Test
    public void printOfAPageTheHostCannotCaptureOpensNothing() {
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        web.findViewById(R.id.buttonprint).performClick();
        assertNull(shadowOf(web).getNextStartedActivity());
        assertTrue(ActivityCamera.envpath.isEmpty());
        assertTrue(CommonGlobalData.isStartActivitySetPrint);
    }
}
