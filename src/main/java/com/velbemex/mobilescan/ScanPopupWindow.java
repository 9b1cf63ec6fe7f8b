/*
 * A popup menu that lists ActionItem titles with their icons. Tapping a row first calls the
 * optional listener. It then stores the chosen scan setting in ScanGlobalData.scanParamValue,
 * picking the setting by ScanGlobalData.ScanPopupWindowType, which is read at tap time. Next it
 * posts a message whose code is that same type to ScanGlobalData.scanHandler, and finally closes
 * the popup. addAction and cleanAction mark the item list dirty, and show() rebuilds the adapter
 * only then, so items change on screen only at the next show.
 */
package com.velbemex.mobilescan;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbemex.utility.ScanGlobalData;
import com.velbemex.utility.ScanGlobalData.SCAN_MODE;
import com.velbemex.utility.ScanGlobalData.SCAN_PAPER;
import com.velbemex.utility.ScanGlobalData.SCAN_RESOLUTION;
import com.velbemex.utility.ScanGlobalData.SCAN_SOURCE;
import com.velbemex.utility.ScanGlobalData.ScanPopupWindowEnum;
import com.velbemex.utility.Util;

import java.util.ArrayList;

import jp.co.velbemex.android.eleprint.R;

public class ScanPopupWindow extends PopupWindow {
	
	public static final int TITLE_LEFT = 0;
	public static final int TITLE_RIGHT = 1;
	
	protected final int LIST_PADDING = 10000;
    
    /**
     * Filled in show() with the anchor view's on-screen bounds.
     */
    private Rect mRect = new Rect();   
    private final int[] mLocation = new int[2];  
    private int popupGravity = 0;
    
    /**
     * The height given to the constructor, used by show() to compute the vertical offset; the
     * one-argument constructor makes it WRAP_CONTENT, which is -2.
     */
    private int windowph;
    
    private OnItemOnClickListener mItemOnClickListener;
    
    /**
     * Set when the item list changes and cleared by populateActions, so show() rebuilds the
     * adapter only when needed.
     */
    private boolean mIsDirty;
    
    private int mScreenWidth;
    private int mScreenHeight;
    
    private int mDirection = 1;
    
    private ListView mListView;
    /**
     * Indexed by row position in both the adapter and the click handler.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private Context mContext;
    
    
    public ScanPopupWindow(Context context,int w,int h) {   
        
        mContext = context;
        windowph = h;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
       
        mScreenWidth = Util.getScreenWidth(mContext);
        mScreenHeight = Util.getScreenHeight(mContext);
    	
        setWidth(w);
        setHeight(h);
        
        // An empty BitmapDrawable gives the window a background, which PopupWindow needs for an
        // outside tap to close it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());   
        
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.layout_scan_popupwindow, null));
        
        setAnimationStyle(R.style.AnimationPreview);   
  
        // This must run after setContentView, because initUI looks up the ListView inside the
        // content view.
        initUI();   
    }   

    public ScanPopupWindow(Context context) {
		// Both dimensions are WRAP_CONTENT, so windowph becomes -2 and show() uses 962 - btnh as
		// the offset.
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
    
    private void initUI(){      
        mListView = (ListView)getContentView().findViewById(R.id.scan_PopupWindown_ListView);
        
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            	
            	// The listener runs before any shared setting changes, so it still sees the old
            	// scanParamValue and gets the unchanged row position.
            	if(mItemOnClickListener != null){
            		mItemOnClickListener.onItemClick(mActionItems.get(index), index);
            	}
            	
            	// The same type code picks the setting to change and becomes the message code sent
            	// to scanHandler.
            	switch(ScanGlobalData.ScanPopupWindowType)
            	{
            	case ScanPopupWindowEnum.SCANSOURCE_POPUPWINDOW: //scanSource
            		// Row 0 is flatbed and row 1 is ADF; any other row leaves the source as it was
            		// but still posts the message.
            		if(index == 0){
            			ScanGlobalData.scanParamValue.scanSource = SCAN_SOURCE.e_flatbed;
            		}else if(index == 1){
            			ScanGlobalData.scanParamValue.scanSource = SCAN_SOURCE.e_adf;
            		}
            		ScanGlobalData.scanHandler.obtainMessage(ScanPopupWindowEnum.SCANSOURCE_POPUPWINDOW).sendToTarget();
                    break;
            	case ScanPopupWindowEnum.SCANMODE_POPUPWINDOW: //scanMode
            		if(index == 0){
            			ScanGlobalData.scanParamValue.scanMode = SCAN_MODE.e_gray;
            		}else if(index == 1){
            			ScanGlobalData.scanParamValue.scanMode = SCAN_MODE.e_color;
            		}
            		ScanGlobalData.scanHandler.obtainMessage(ScanPopupWindowEnum.SCANMODE_POPUPWINDOW).sendToTarget();
            		break;
            	case ScanPopupWindowEnum.SCANPAPER_POPUPWINDOW: //scanPaper
            		// On the flatbed list the paper value equals the row index. The ADF list (any
            		// source but flatbed) has Letter, Legal and Folio in rows 5-7, stored as 6, 8
            		// and 9. Higher indexes leave it unchanged.
            		if(ScanGlobalData.scanParamValue.scanSource != SCAN_SOURCE.e_flatbed && index >= 5 && index <= 7){
            			// The paper list's rows depend on scanSource, which must already be set.
            			// Example: on ADF, row 7 picks element 2, e_pageSize_Folio, and the chain
            			// below stores Folio at the index == 9 branch. Index is reassigned only
            			// after the listener has been called.
            			index = new int[]{SCAN_PAPER.e_pageSize_Letter, SCAN_PAPER.e_pageSize_Legal,
            					SCAN_PAPER.e_pageSize_Folio}[index - 5];
            		}
            		if(index == 0){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_A4;
            		}else if(index == 1){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_A5_ver;
            		}else if(index == 2){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_A5_hor;
            		}else if(index == 3){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_JIS_B5;
            		}else if(index == 4){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_ISO_B5;
            		}else if(index == 5){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_Full_Flatbed;
            		}else if(index == 6){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_Letter;
            		}else if(index == 7){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_card;
            		}else if(index == 8){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_Legal;
            		}else if(index == 9){
            			ScanGlobalData.scanParamValue.scanPaper = SCAN_PAPER.e_pageSize_Folio;
            		}
            		ScanGlobalData.scanHandler.obtainMessage(ScanPopupWindowEnum.SCANPAPER_POPUPWINDOW).sendToTarget();            		
            		break;
            	case ScanPopupWindowEnum.SCANRESOLUTION_POPUPWINDOW: //scanResolution
            		// Rows 0 to 4 map to 75, 150, 300, 600 and 1200 dpi; other rows keep the
            		// current value.
            		if(index == 0){
            			ScanGlobalData.scanParamValue.scanResolution = SCAN_RESOLUTION.e_75dpi;
            		}else if(index == 1){
            			ScanGlobalData.scanParamValue.scanResolution = SCAN_RESOLUTION.e_150dpi;
            		}else if(index == 2){
            			ScanGlobalData.scanParamValue.scanResolution = SCAN_RESOLUTION.e_300dpi;
            		}else if(index == 3){
            			ScanGlobalData.scanParamValue.scanResolution = SCAN_RESOLUTION.e_600dpi;
            		}else if(index == 4){
            			ScanGlobalData.scanParamValue.scanResolution = SCAN_RESOLUTION.e_1200dpi;
            		}
            		
            		ScanGlobalData.scanHandler.obtainMessage(ScanPopupWindowEnum.SCANRESOLUTION_POPUPWINDOW).sendToTarget();
            		break;
            	}
         
                // Runs after every tap, including type codes that match no case.
                dismiss();
                    
            }
        });   
    } 
   
    /**
     * A null action is ignored; otherwise the dirty flag makes the next show() rebuild the
     * adapter.
     */
    public void addAction(ActionItem action){      
        if(action != null){   
            mActionItems.add(action);   
            mIsDirty = true;  
        }   
    }   
    
    /**
     * Clearing a list that is already empty leaves the dirty flag as it was.
     */
    public void cleanAction(){      
        if(!mActionItems.isEmpty()){   
            mActionItems.clear();   
            mIsDirty = true;  
        }   
    }   
    
    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public ActionItem getAction(int position){         
        if(position < 0 || position >= mActionItems.size()) return null;   
        return mActionItems.get(position);   
    }   
    
    public void setDirection(int direction){   
        mDirection = direction;   
    }   
    
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener){   
        mItemOnClickListener = onItemOnClickListener;  
    }   
    
    /**
     * Builds a fresh adapter that reads mActionItems directly. Each row is a TextView made in
     * code, with white 18sp text, centred on one line, and the item's icon on the left with 10px
     * padding. The styling is applied only to new views, and recycled views already have it.
     */
    private void populateActions(){   
        mIsDirty = false;   
    
        mListView.setAdapter(new BaseAdapter() {   
                  
                @Override   
                public View getView(int position, View convertView, ViewGroup parent) {   
                    TextView textView ;  
                    if(convertView == null){   
                        textView = new TextView(mContext);   
                        textView.setTextColor(mContext.getResources().getColor(android.R.color.white));   
                        textView.setTextSize(18.0f);   
                        textView.setGravity(Gravity.CENTER);   
                        textView.setSingleLine(true);   	                      
                    }else{   
                        textView = (TextView)convertView;   
                    }      
                    ActionItem item = mActionItems.get(position);   
                    textView.setText(item.mTitle);   
                    textView.setCompoundDrawablePadding(10);   
                    textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null,null); 
                    return textView;   
                }   
                  
                @Override   
                public long getItemId(int position) {   
                    return position;   
                }   
                  
                @Override   
                public Object getItem(int position) {    
                    return mActionItems.get(position);   
                }   
                  
                @Override   
                public int getCount() {   
                    return mActionItems.size();   
                }   
            });   
            
    }   
    
    /**
     * The vertical offset is 960 minus the window height minus btnh; for example, windowph 300 and
     * btnh 100 give 560. The horizontal offset is the anchor's left edge on screen.
     */
    public void show(View view, int btnh){
    	view.getLocationOnScreen(mLocation);
    	
    	int split = btnh;
    	
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());   
            
        if(mIsDirty){   
            populateActions();   
        }   
        // place the popup above the button, measured from a fixed height of 960
        showAtLocation(view, Gravity.LEFT, mLocation[0], 960 - (windowph + split));
        
    }

	/**
	 * Receives the tapped ActionItem and its row position, before the paper remap can change the
	 * index.
	 */
	public interface OnItemOnClickListener{   
        public void onItemClick(ActionItem item, int position);  
    }   
   
}
