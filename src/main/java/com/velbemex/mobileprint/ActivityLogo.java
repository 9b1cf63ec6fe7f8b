/*
 * Gates app launch on a stored terms-of-use agreement. onCreate first loads a boolean from the
 * private "appConfig" preferences into CommonGlobalData. It then either forwards straight to
 * ActivityMain or shows the terms text with agree and disagree buttons. The agree listener
 * persists true and opens ActivityMain. The disagree listener persists false and closes the
 * screen, so the terms reappear on the next launch. readAppConfigFile must run before the flag is
 * tested, because the test reads only the global copy.
 */
package com.velbemex.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velbemex.utility.CommonGlobalData;

import java.util.Locale;

import jp.co.velbemex.android.eleprint.R;

public class ActivityLogo extends Activity {

	/**
	 * These views are looked up only when the terms are shown; on the already-agreed path they
	 * stay unassigned.
	 */
	private TextView logo_sv_titleTv;
	private TextView logo_sv_contentTv;
	private Button logo_agreeBtn;
	private Button logo_disagreeBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and its layout is
		// applied with setFeatureInt only after the content view is set. Android rejects a window
		// feature request once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_logo_new);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titleimg);
		
		// Fills the global agreement flag that the next check reads.
		readAppConfigFile();
		
		if(CommonGlobalData.GlobalAppConfigParamValue.appUseAllowAgreeStateValue) {	
			// terms already accepted: go straight to the main screen
			Intent mainIntent = new Intent(this, ActivityMain.class);
            startActivity(mainIntent);
            // finish removes this screen from the back stack, so pressing back in ActivityMain
            // does not return to it.
            finish();
		}
		else {
			logo_sv_titleTv = (TextView) findViewById(R.id.logo_sv_title_Tv);
			logo_sv_contentTv = (TextView) findViewById(R.id.logo_sv_content_Tv);
			logo_agreeBtn = (Button) findViewById(R.id.logo_agree_Btn);
			logo_disagreeBtn = (Button) findViewById(R.id.logo_disagree_Btn);
			
			// Both branches use the same string ids, which resolve to per-language resources, but
			// they build different texts. For "ja", articles 1 to 8 each get one sub-clause, and
			// all parts are separated by blank lines. Otherwise a longer text adds Content2,
			// articles 1 to 12 with several sub-clauses, and closing Content3 and Content4; each
			// article heading is followed by a single line break before its first sub-clause.
			if(getLocaleLanguage().equals("ja")) {
				
				// Two blank lines above and below give the centered title vertical spacing.
				logo_sv_titleTv.setText("\n\n" + getString(R.string.print_UseAllow_Title) + "\n\n");
				logo_sv_titleTv.setGravity(Gravity.CENTER);
				
				logo_sv_contentTv.setText(getString(R.string.print_UseAllow_Content1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article1_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article2) + "\n\n" + getString(R.string.print_UseAllow_Content_Article2_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article4) + "\n\n" + getString(R.string.print_UseAllow_Content_Article4_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article5) + "\n\n" + getString(R.string.print_UseAllow_Content_Article5_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article6) + "\n\n" + getString(R.string.print_UseAllow_Content_Article6_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article7) + "\n\n" + getString(R.string.print_UseAllow_Content_Article7_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article8) + "\n\n" + getString(R.string.print_UseAllow_Content_Article8_1) + "\n\n");
				logo_sv_contentTv.setGravity(Gravity.LEFT);
			}
			else {
				
				logo_sv_titleTv.setText("\n\n" + getString(R.string.print_UseAllow_Title) + "\n\n");
				logo_sv_titleTv.setGravity(Gravity.CENTER);
				
				logo_sv_contentTv.setText(getString(R.string.print_UseAllow_Content1) + "\n\n" + getString(R.string.print_UseAllow_Content2) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article1) + "\n" + getString(R.string.print_UseAllow_Content_Article1_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article1_2) + "\n\n" + getString(R.string.print_UseAllow_Content_Article1_3) + "\n\n" + getString(R.string.print_UseAllow_Content_Article1_4) + "\n\n" + getString(R.string.print_UseAllow_Content_Article1_5) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article2) + "\n" + getString(R.string.print_UseAllow_Content_Article2_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article3) + "\n" + getString(R.string.print_UseAllow_Content_Article3_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_2) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_3) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_4) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_5) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_6) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_7) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_8) + "\n\n" + getString(R.string.print_UseAllow_Content_Article3_9) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article4) + "\n" + getString(R.string.print_UseAllow_Content_Article4_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article5) + "\n" + getString(R.string.print_UseAllow_Content_Article5_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article6) + "\n" + getString(R.string.print_UseAllow_Content_Article6_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article7) + "\n" + getString(R.string.print_UseAllow_Content_Article7_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article8) + "\n" + getString(R.string.print_UseAllow_Content_Article8_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article9) + "\n" + getString(R.string.print_UseAllow_Content_Article9_1) + "\n\n" + getString(R.string.print_UseAllow_Content_Article9_2) + "\n\n" + getString(R.string.print_UseAllow_Content_Article9_3) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article10) + "\n" + getString(R.string.print_UseAllow_Content_Article10_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article11) + "\n" + getString(R.string.print_UseAllow_Content_Article11_1) + "\n\n" +
						getString(R.string.print_UseAllow_Content_Article12) + "\n" + getString(R.string.print_UseAllow_Content_Article12_1) + "\n\n" + 
						getString(R.string.print_UseAllow_Content_Article12_2) + "\n\n" + 
						getString(R.string.print_UseAllow_Content3) + "\n\n" + getString(R.string.print_UseAllow_Content4) + "\n\n");
				logo_sv_contentTv.setGravity(Gravity.LEFT);
			}
			
			// The buttons are wired only when the terms are displayed; each listener persists the
			// choice before leaving.
			logo_agreeBtn.setOnClickListener(new logoAgreeBtnOnClick());
			logo_disagreeBtn.setOnClickListener(new logoDisagreeBtnOnClick());
		}
	}
	
	/**
	 * Also keeps the SharedPreferences handle in CommonGlobalData.sharedPre. A missing
	 * "appUseAllowAgreeState" key reads as false, so a fresh install shows the terms.
	 */
	public void readAppConfigFile() {
        //global preference setting check
		CommonGlobalData.sharedPre = getSharedPreferences("appConfig", MODE_PRIVATE);		
		
		CommonGlobalData.GlobalAppConfigParamValue.appUseAllowAgreeStateValue = CommonGlobalData.sharedPre.getBoolean("appUseAllowAgreeState" , false);	
	}
	
	/**
	 * Reopens the preferences itself, so it does not depend on readAppConfigFile having run.
	 * commit writes synchronously, so the choice is stored before the caller starts ActivityMain
	 * or finishes.
	 */
	public void writeAppConfigFile(Boolean useAllowAgreeState) {
		CommonGlobalData.sharedPre = getSharedPreferences("appConfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = CommonGlobalData.sharedPre.edit();
        
        editor.putBoolean( "appUseAllowAgreeState", useAllowAgreeState);
        editor.commit();
	}
	
	/**
	 * Returns the default locale's language code, e.g. "ja" for Japanese.
	 */
	public String getLocaleLanguage() {
		Locale l = Locale.getDefault();		
		return l.getLanguage();
	}
	
	class logoAgreeBtnOnClick implements View.OnClickListener {

	    @Override
	    public void onClick(View v) {
	    	
	    	// Saving true makes the check in onCreate skip this screen on later launches.
	    	writeAppConfigFile(true);
			
			Intent mainIntent = new Intent(ActivityLogo.this, ActivityMain.class);
            startActivity(mainIntent);
            finish();
	    }
	}
	
	class logoDisagreeBtnOnClick implements View.OnClickListener {

	    @Override
	    public void onClick(View v) {

	    	// Saving false and finishing without starting ActivityMain leaves the app closed; the
	    	// next launch reads false and shows the terms again.
	    	writeAppConfigFile(false);
	    	
	    	finish();	    	
	    }
	}
}
