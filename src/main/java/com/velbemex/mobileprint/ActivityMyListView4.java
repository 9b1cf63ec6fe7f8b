/*
 * Browses web pages in a WebView and turns the current page into grayscale JPEG slices for
 * printing. onCreate wires a URL box, back and print buttons, and loads a start page taken from a
 * string resource. A progress callback records the load progress that the print button waits for.
 * A ProgressDialog is shown on the start load and alternately shown and dismissed on each followed
 * link. Printing captures the page and splits it into screen-height pieces. Those pieces go into
 * ActivityCamera.setarr, and their file paths go into ActivityCamera.envpath. The
 * "android.intent.action.activitysetprint" action is then launched, but only while
 * CommonGlobalData.isStartActivitySetPrint is true.
 */
package com.velbemex.mobileprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velbemex.utility.CommonGlobalData;

import java.io.FileOutputStream;

import jp.co.velbemex.android.eleprint.R;

public class ActivityMyListView4 extends Activity {
	
	/**
	 * Latest load percentage from onProgressChanged, 0 to 100. Starting at 1 keeps printing
	 * blocked until a load completes or firstenter has advanced.
	 */
	private int progressmark = 1;
	private ProgressBar progressBarweb;
	private ProgressDialog dial;
	/**
	 * Starts at 1 and grows on each progress report above 50, so any value other than 1 means some
	 * load has passed halfway.
	 */
	private int firstenter = 1;
	/**
	 * Full-page capture, reassigned on each print press.
	 */
	private Bitmap bmp;
	/**
	 * Screen size in pixels, refreshed on each print press. height is the slice height, and width
	 * decides whether slices are halved.
	 */
	private int width, height;
	private WebView webView;
	/**
	 * Toggle for the link dialog: 1 means the next followed link shows the dialog, and 0 means it
	 * dismisses it.
	 */
	private int dialog = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        setContentView(R.layout.layout_webpage);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebtn);  
        Utils.networkStatus(this);
        final Button buttonprint = (Button) findViewById(R.id.buttonprint);
        final ImageView imgsearch = (ImageView) findViewById(R.id.imgsearch);
        final Button buttonback = (Button) findViewById(R.id.buttonback);
        buttonprint.setText(getString(R.string.printpreview_btn));
        final EditText text = (EditText)findViewById(R.id.webedit);
        webView = (WebView) findViewById(R.id.webkit);
        progressBarweb = (ProgressBar) findViewById(R.id.progressBarweb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        WebSettings ws = webView.getSettings();
        // Wide viewport with overview mode fits the page width to the screen when it loads.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // Both static lists are emptied so that slices from an earlier session are not carried
        // into this one.
        ActivityCamera.envpath.clear();
        ActivityCamera.setarr.clear();

        imgsearch.setOnClickListener(new View.OnClickListener() {
        	  
        	  @Override
        	  public void onClick(View v) {     		 
        		  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        		  // Hides the keyboard before loading so the page is visible.
        		  imm.hideSoftInputFromWindow(text.getWindowToken(), 0);  
        		  Utils.networkStatus(ActivityMyListView4.this);    		 
        		  String inputurl = text.getText().toString();        				
    			  if (inputurl.contains("http:") || inputurl.contains("https:"))
    				  webView.loadUrl(inputurl);
    			  else 
    				  webView.loadUrl("http://" + inputurl);  
        	  }
        	  });
        
        buttonback.setOnClickListener(new Button.OnClickListener() {	
        	@Override
			public void onClick(View v) {
        		// Leaves the print gate true when this screen closes.
        		CommonGlobalData.isStartActivitySetPrint = true;
        		finish();		 
        	}
		});
        
        
        buttonprint.setOnClickListener(new Button.OnClickListener() {	
        	@Override
			public void onClick(View v) {
        		
        		// Print works only while this global gate is true.
        		if(CommonGlobalData.isStartActivitySetPrint == true){
        			// Prints only after a load reached 100 or some earlier progress report passed
        			// 50. For example, at progress 40 on the very first load, with firstenter
        			// still 1, the press does nothing.
        			if(progressmark >= 100 || firstenter != 1){
        			 	try{
	        		 	//Clear env and set arrays.
	        		 	ActivityCamera.setarr.clear();
	        		 	ActivityCamera.envpath.clear();  
	        		 	WebSettings webSettings = webView.getSettings();
	        		 	webSettings.setJavaScriptEnabled(true);
	        		 	// capturePicture records the whole page content, not just the visible
	        		 	// part, so the bitmap can be many screens tall.
	        		 	Picture snapShot = webView.capturePicture(); 
	        		 	bmp =  Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);      
	        		 	Canvas canvas = new Canvas(bmp);
	        		 	snapShot.draw(canvas);       
        		 		Paint paint = new Paint();  
	        		    // Saturation 0 makes the filter grayscale, and redrawing bmp over itself
	        		    // through this paint converts the capture in place.
	        		    ColorMatrix cm = new ColorMatrix();  
	        		    cm.setSaturation(0);       
	        		    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);  
	        		    paint.setColorFilter(f);   		    
	        		    canvas.drawBitmap(bmp, 0, 0, paint);
	              	} catch (Exception e){
	              		// Any exception during capture aborts the press with nothing sent to
	              		// print, and the lists stay empty.
	              		return; 		
        		 	}

        		 	DisplayMetrics dm = new DisplayMetrics();
		     		getWindowManager().getDefaultDisplay().getMetrics(dm);
		     		width = dm.widthPixels;
		     		height = dm.heightPixels;	
        		 	
        		 	if(bmp.getWidth() > width*2){
       		 			Matrix matrix = new Matrix();
       		 			matrix.postScale(0.5f, 0.5f);
         		 	}
         		 
              		  // Pages at least 800 pixels tall are cut into screen-height slices; shorter
              		  // pages go out as one image. For example, a screen height of 1000 and a page
              		  // height of 2500 give num 2. That produces slices at y 0 and 1000, saved as
              		  // txt0.temp and txt1.temp, plus a 500-pixel remainder padded to 1000.
              		  if(bmp.getHeight() >= 800){
      		 			int num = bmp.getHeight()/height;
      		 			Matrix matrix = new Matrix();
      		 			matrix.postScale(0.5f, 0.5f);
          		 		for(int i=0; i < num; i++){
          		 			Bitmap bmp1;
          		 			// Halving applies only when the page is more than twice the screen
          		 			// width. For example, a screen width of 720 and a page width of 1600
          		 			// give slices 800 wide and half the screen height tall.
          		 			if(bmp.getWidth() > width*2) {
              		 			bmp1 = Bitmap.createBitmap(bmp, 0, height*i, bmp.getWidth(), height,  matrix, true);
          		 			}
          		 			else {       		 				
              		 			bmp1 = Bitmap.createBitmap(bmp, 0, height*i, bmp.getWidth(), height,  null, false);
          		 			}
          		 			        		 			
          		 			// setarr gets a copy of each slice and envpath its file path, both
          		 			// appended in slice order.
          		 			ActivityCamera.setarr.add(Bitmap.createBitmap(bmp1));
          		 			try {
          		 				// Files go under VELBEMEX/ELEPRINT/Temp on external storage, with
          		 				// index i keeping each slice's name distinct. A failed write is
          		 				// only logged.
          		 				FileOutputStream out = new FileOutputStream( new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/VELBEMEX/ELEPRINT/Temp/").append("txt").append(i).append(".temp").toString());
          		 				ActivityCamera.envpath.add(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/VELBEMEX/ELEPRINT/Temp/").append("txt").append(i).append(".temp").toString());
          		 				bmp1.compress(Bitmap.CompressFormat.JPEG, 90, out);	
          		 				out.close();
          		 			} catch (Exception e) {
          		 				e.printStackTrace();
          		 			}
          		 		}
          		 		// The remainder is padded with white to a full screen height, and scaled
          		 		// as the full slices are, so every slice has the same size. It is always
          		 		// saved as txt100.temp.
          		 		if(bmp.getHeight()%height != 0){
          		 			// Cuts the rows below the last full slice. When the page is at least
          		 			// 800 pixels but shorter than the screen, num is 0 and this is the
          		 			// only slice; for example, a 900-pixel page on a 1920-pixel screen.
          		 			Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, height*num, bmp.getWidth(), bmp.getHeight()-height*num,  null, false);
          		 			Bitmap newbmp =Bitmap.createBitmap(bmp.getWidth(), height, Bitmap.Config.ARGB_8888);
                               Canvas cv = new Canvas(newbmp);
                               cv.drawColor(Color.WHITE);
                               cv.drawBitmap(bmp1, 0, 0, null);
                             if(bmp.getWidth() > width*2) {
                                 newbmp = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), height, matrix, true);
                             }
          		 			
              		 		ActivityCamera.setarr.add(Bitmap.createBitmap(newbmp));
              		 		try {
              		 			FileOutputStream out = new FileOutputStream( new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/VELBEMEX/ELEPRINT/Temp/").append("txt").append(100).append(".temp").toString());
              		 			ActivityCamera.envpath.add(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/VELBEMEX/ELEPRINT/Temp/").append("txt").append(100).append(".temp").toString());
              		 			newbmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
              		 			out.close();
              		 		} catch (Exception e) {
              		 			e.printStackTrace();
              		 		}
              		 			bmp.recycle();
          		 		}	
              		  }
              		  else{    		  
              			   	// Short pages are copied whole and saved as txt1.temp.
              			   	Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),  null, false);
              			   	ActivityCamera.setarr.add(Bitmap.createBitmap(bmp1));
	              		 	try {
	          		 			FileOutputStream out = new FileOutputStream( new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/VELBEMEX/ELEPRINT/Temp/").append("txt").append(1).append(".temp").toString());
	          		 			ActivityCamera.envpath.add(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/VELBEMEX/ELEPRINT/Temp/").append("txt").append(1).append(".temp").toString());
	          		 			bmp1.compress(Bitmap.CompressFormat.JPEG, 90, out);
	          		 			out.close();
	          		 		} catch (Exception e) {
	          		 			e.printStackTrace();
	          		 		}
	              		 	bmp1.recycle();        		 
              		  }
              		  // Clearing the gate before launching the print action makes further presses
              		  // do nothing until the back button sets it again.
              		  CommonGlobalData.isStartActivitySetPrint = false;
      				  Intent intent = new Intent();   
           		 	  intent.setAction("android.intent.action.activitysetprint");   
           		 	  startActivity(intent);
        		}
	    	}
			 
        	}
		});
                
        webView.setWebChromeClient(new WebChromeClient() {
           @Override
           public void onProgressChanged(WebView view, int newProgress) {
        	 // The value feeds the print check. Each report above 50 dismisses the loading dialog
        	 // and advances firstenter.
        	 progressmark = newProgress;
        	 progressBarweb.setProgress(newProgress);
        	 progressBarweb.showContextMenu();
        	 if (newProgress > 50) {
        		 dial.dismiss();
        		 firstenter = firstenter + 1;
        	 }
            }   
        });

  	  	webView.setWebViewClient(new WebViewClient() {
  		@Override
  		public void onPageStarted(WebView view, String url, Bitmap favicon) {
  		}
  		
  		@Override
  		public void onPageFinished(WebView view, String url) {
  		}  
  		@Override
  		public boolean shouldOverrideUrlLoading(WebView view, String url) {
  			// The link is loaded in this WebView and shown in the URL box. Returning true tells
  			// WebView that the app has handled the navigation.
  			webView.loadUrl(url);
  			text.setText(url);
  			// Alternates because dialog flips between 1 and 0: one followed link shows a
  			// cancelable loading dialog, and the next dismisses it.
  			if(dialog == 1){
  				dial = ProgressDialog.show(ActivityMyListView4.this, null, getString(R.string.pageload_msg));
  				dial.setCancelable(true);
  				dialog = 0;
  			}
  			else {
  				dialog = 1;
  				dial.dismiss();
  			}
  			return true;
  			}
  		});
        
        webView.loadUrl("http://"+getString(R.string.elecomweb_msg));
        text.setText("http://"+getString(R.string.elecomweb_msg));
        dial = ProgressDialog.show(ActivityMyListView4.this, null, getString(R.string.pageload_msg));
		dial.setCancelable(true);
    } 

    /**
     * Loads the given address, shows the loading dialog and then calls reload. It does nothing
     * before webView is set in onCreate.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            
            dial = ProgressDialog.show(ActivityMyListView4.this, null, 
					getString(R.string.pageload_msg));
      		
			dial.setCancelable(true);
            webView.reload();
        }
    }
}
