/*
 * Tests the terms screen that guards the app. Agreeing finishes the screen and opens ActivityMain,
 * and the agreement lasts, so a later launch finishes at once and starts ActivityMain directly.
 * Disagreeing finishes the screen without starting anything, and the next launch shows the terms
 * again. Under the ja qualifier, the terms text must be the Japanese set.
 */
package com.velbemex.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velbemex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class TermsGateTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
    }

    private static ActivityLogo launch() {
        return Screens.launch(ActivityLogo.class, new Intent()).get();
    }

    private static String terms(ActivityLogo logo) {
        // The terms body shown in the screen's scroll view.
        return ((TextView) logo.findViewById(R.id.logo_sv_content_Tv)).getText().toString();
    }

    @Test
    public void agreeOpensTheMainMenuAndLaterLaunchesSkipTheTerms() throws Exception {
        ActivityLogo logo = launch();
        // The default-locale terms run at least to article 12.
        assertTrue(terms(logo).contains(Screens.text(R.string.print_UseAllow_Content_Article12)));
        logo.findViewById(R.id.logo_agree_Btn).performClick();
        assertTrue(logo.isFinishing());
        assertTrue(Screens.next(logo).get() instanceof ActivityMain);

        // A second launch in the same test sees the agreement recorded by the first.
        ActivityLogo second = launch();
        assertTrue(second.isFinishing());
        // The second screen finishes and forwards straight to ActivityMain without showing the
        // terms.
        assertEquals(ActivityMain.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesAndTheTermsShowAgain() {
        ActivityLogo logo = launch();
        logo.findViewById(R.id.logo_disagree_Btn).performClick();
        assertTrue(logo.isFinishing());
        // Disagreeing starts no screen at all.
        assertNull(shadowOf(logo).getNextStartedActivity());

        ActivityLogo second = launch();
        // Not finishing shows that disagreeing was not stored as an agreement.
        assertFalse(second.isFinishing());
        assertFalse(terms(second).isEmpty());
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseGetsItsOwnText() {
        String text = terms(launch());
        // The Japanese text holds article 8_1 but not the article 9 text, so the locale picks a
        // different article set.
        assertTrue(text.contains(Screens.text(R.string.print_UseAllow_Content_Article8_1)));
        assertFalse(text.contains(Screens.text(R.string.print_UseAllow_Content_Article9)));
    }
}
