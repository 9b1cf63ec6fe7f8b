/*
 * Lists every image in the MediaStore external images table in a three-column grid, lets the user
 * tick images to print, and opens the print-layout screen once at least one is ticked. initData
 * reads the file path of each cursor row into an Entity list whose index matches the grid
 * position. subThread posts setAdapter back to the UI thread. Each cell loads its thumbnail on an
 * AsyncLoadImageTask, bound to the ImageView through a LoadedDrawable placeholder so a reused cell
 * shows only its latest image, and onScroll evicts cached thumbnails of rows off screen. Ticks
 * fill the static envpath list, which ActivityImageCapture also fills, while selectedPositions
 * keeps each entry's grid position at the same index.
 */
package com.velbemex.mobileprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbemex.utility.CommonGlobalData;
import com.readystatesoftware.viewbadger.BadgeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.eleprint.R;

public class ActivityCamera extends Activity implements AbsListView.OnScrollListener {
    private final static String TAG = "MainActivity";

    private GridView gridview_test = null;

    /**
     * One Entity per cursor row, at the same index as the row and the grid position; its flag
     * records whether that cell is ticked, so a reused cell can restore its checkbox.
     */
    private List<Entity> mList = null;

    /**
     * Stays open for the life of the screen, because the tick handler moves it to a grid position
     * to read that row's file path, which relies on rows keeping the order initData saw.
     */
    private Cursor cursor;

    private MyGridViewAdapter adapter = null;

    /**
     * File paths chosen for printing, in the order they were ticked; static so other screens can
     * read and replace them. Entry i belongs to the grid position held in selectedPositions[i].
     */
    public final static List<String> envpath = new ArrayList<String>();

    /**
     * Cleared in onCreate; nothing in this class adds to it.
     */
    public final static List<Bitmap> setarr = new ArrayList<Bitmap>();

    /**
     * Display width in pixels, measured in onCreate; the adapter sizes its cells from it when it
     * is built.
     */
    private int widthscreen;

    // 用于记录选取的checkbox的checked
    private int[] selectedPositions = new int[100];

    /**
     * Number of filled slots in selectedPositions. Adding is refused once envpath holds 10 paths,
     * so far fewer than the 100 slots are used.
     */
    private int selectedCount = 0;

    /**
     * Static, so thumbnails outlive the activity. Keys are the entity strings, which are a path
     * plus "/" plus the row index. Synchronized, since the loading tasks fill it off the UI thread
     * while scrolling empties it on the UI thread.
     */
    private static Map<String, Bitmap> gridviewBitmapCaches = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Red count badge drawn on the buttonBadgeView button; setViewBadge updates its number and
     * hides it at zero.
     */
    private BadgeView badge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 使用自定义标题栏 */
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        /* 设定版面配置 */
        setContentView(R.layout.activity_main);

        /* 将标题栏换成自定义的titlebtn */
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebtn);
        
        // 获取页面按钮的引用
        Button buttonprint = (Button) findViewById(R.id.buttonprint);
        // 设置打印按钮的按钮的名字
        buttonprint.setText(getString(R.string.printpreview_btn));
        Button buttonFinish = (Button) findViewById(R.id.buttonBadgeView);
        Button buttonback = (Button) findViewById(R.id.buttonback);

        View target = findViewById(R.id.buttonBadgeView);
        badge = new BadgeView(this, target);
        badge.setTextColor(Color.parseColor("#FFFFFF"));
        badge.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
        badge.setBadgePosition(1);
        badge.setTextSize(14.0F);

        // 应用进来就要清空 setarr数组，作为排版时候需要的存放bitmap对象的容器，以免下次进入发生错误
        setarr.clear();

        // The static lists survive from one visit to the next. Clearing them here keeps an earlier
        // selection from being printed, and it matches selectedCount starting at 0 in the new
        // instance.
        envpath.clear();

        // The width must be known before setAdapter runs, since the adapter fixes its cell size
        // from widthscreen when it is constructed.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthscreen = dm.widthPixels;

        // findViews comes first because the adapter is later attached to gridview_test; initData
        // must finish before it too, since the adapter is given mList and cursor.
        findViews();

        initData();

        // 允许进入打印设置画面
        CommonGlobalData.isStartActivitySetPrint = true;
        // The thread only posts setAdapter to the UI thread, so the grid gets its adapter after
        // onCreate returns.
        subThread subThread = new subThread();
        subThread.start();
        // 返回按钮--------------------------------------------------------------------------------------
        buttonback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 打印按钮：进入排版打印画面--------------------------------------------------------------------
        buttonprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within this class the flag is set true only in onCreate and false just before
                // the print screen starts, so repeated taps start it once per creation of this
                // screen.
                if (CommonGlobalData.isStartActivitySetPrint) {
                    if (envpath.size() == 0) {
                        // 如果一张照片都没有选择，就提示选择需要打印的图片

                        // 提示选择需要打印的图片
                        AlertDialog.Builder Builder = new AlertDialog.Builder(ActivityCamera.this);
                        Builder.setMessage(getString(R.string.selectpicture_msg));
                        Builder.setTitle(getString(R.string.tips_msg));
                        Builder.create().show();

                    } else {// 如果选择了需要打印的图片，则先点击打印按钮，然后进入排版打印的位置排版
                        /** 跳转到拼接的画面 */
                        CommonGlobalData.isStartActivitySetPrint = false;

                        Intent intent = new Intent();
                        // The print screen is reached through this action string, so it must be
                        // declared with a matching intent filter.
                        intent.setAction("android.intent.action.activitysetprint");
                        startActivity(intent);

                    }
                }
            }
        });
    }

    private void findViews() {
        gridview_test = (GridView) findViewById(R.id.gridview_test);
    }

    /**
     * Queries the external images table with no filter and no sort order, so rows come in the
     * provider's default order. If the query has no rows, moveToFirst finds nothing, the loop runs
     * zero times and the grid is empty.
     */
    private void initData() {

        /** GridView **/

        String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME };
        // 返回游标
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // 返回第一条数据
        cursor.moveToFirst();

        mList = new ArrayList<Entity>();

        for (int i = 0; i < cursor.getCount(); i++) {

            Entity mEntity = new Entity();

            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // The row index makes each key unique even if two rows share a path: a path P at row 3
            // becomes "P/3". getBitmapFromUrl cuts the key at its last "/" to recover P.
            mEntity.setString(displayName + '/' + i);
            mEntity.setFlag(false);
            mList.add(mEntity);

            // 移动到下一条数据
            cursor.moveToNext();
        }
    }

    /**
     * Runs only to post the adapter setup back onto the UI thread, and reports any failure there
     * through printStackTrace.
     */
    public class subThread extends Thread {
        @Override
        public void run() {

            super.run();
            // The grid belongs to the UI thread, so its adapter and listeners are set there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setAdapter();
                        // The item listener does nothing; selection happens only through each
                        // cell's checkbox.
                        gridview_test.setOnItemClickListener(new ItemClickListener());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private void setAdapter() {
        /** 设置Adapter **/
        adapter = new MyGridViewAdapter(this, mList, cursor);
        gridview_test.setAdapter(adapter);
        // The activity itself is the scroll listener, so onScroll can free thumbnails of rows that
        // leave the screen.
        gridview_test.setOnScrollListener(this);
    }

    /** 定义一个Gridview的Listener **/
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Builds the grid cells, starts their thumbnail loads and handles the tick rules. It reads and
     * changes the activity's envpath, selectedPositions, selectedCount and badge directly.
     */
    public class MyGridViewAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater = null;

        private List<Entity> mList = null;

        /**
         * Screen width minus 40 pixels, split into three square cells; a 1080-pixel screen gives
         * (1080 - 40) / 3 = 346 pixels by integer division.
         */
        private int width = (widthscreen - 40) / 3;
        private int height = (widthscreen - 40) / 3;

        /**
         * Set to the current cell's key on each getView call, so it always holds the last bound
         * cell's key.
         */
        private String url;

        /**
         * The activity's cursor, read from the tick handler; the adapter does not close it.
         */
        private Cursor cursor;

        public MyGridViewAdapter(Context context, List<Entity> list, Cursor cursor) {
            this.mList = list;
            this.cursor = cursor;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position alone; no item object or stable id is offered.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a cell only when none is offered for reuse and caches its child views in a
            // holder stored as the view's tag; a reused cell keeps that holder.
            MyGridViewHolder holder = null;
            if (convertView == null) {
                holder = new MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.layout_gridview_item, null);
                holder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
                holder.textview_test = (TextView) convertView.findViewById(R.id.textview_test);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox4);
                convertView.setTag(holder);
            } else {
                holder = (MyGridViewHolder) convertView.getTag();
            }

            url = mList.get(position).getString();
            // A new load starts only when the ImageView has no bound task or its task is for
            // another key; the new task is bound to the view through the transparent placeholder
            // before it runs.
            if (cancelPotentialLoad(url, holder.imageview_thumbnail)) {
                AsyncLoadImageTask mAsyncLoadImageTask = new AsyncLoadImageTask(holder.imageview_thumbnail);
                LoadedDrawable loadedDrawable = new LoadedDrawable(mAsyncLoadImageTask);
                // FIT_END applies while the placeholder shows; onPostExecute switches the view to
                // CENTER_INSIDE once the thumbnail arrives.
                holder.imageview_thumbnail.setScaleType(ImageView.ScaleType.FIT_END);
                holder.imageview_thumbnail.setImageDrawable(loadedDrawable);
                // 从图片的本地路径中加载图片
                mAsyncLoadImageTask.execute(position);
            }
            final CheckBox checkbox = holder.checkBox;

            // A reused cell still shows the previous cell's tick, so the tick is reset from this
            // position's flag on every bind.
            if (mList.get(position).isFlag()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // A new listener is set on every bind so it captures this cell's position and
            // checkbox.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // More than 9 paths means 10 are already chosen: a new tick is undone with
                        // a toast, while an untick still removes the path.
                        if (envpath.size() > 9) {
                            if (((CheckBox) v).isChecked()) {
                                checkbox.setChecked(false);
                                mList.get(position).setFlag(false);
                                Toast.makeText(getApplication(), getApplication().getString(R.string.onlyten_msg),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                mList.get(position).setFlag(false);
                                // Finds the position's slot, removes the path at the same index
                                // and shifts later slots left to keep both lists in step. With
                                // slots [4, 7, 9] and count 3, unticking 7 removes path 1 and
                                // leaves 4 and 9 in the first two slots with count 2.
                                for (int i = 0; i <= selectedCount; i++) {
                                    if (selectedPositions[i] == position) {
                                        envpath.remove(i);
                                        setViewBadge(envpath.size());
                                        if (selectedCount - i != 0)
                                            for (int j = i; j < selectedCount; j++) {
                                                selectedPositions[j] = selectedPositions[j + 1];
                                            }
                                        break;
                                    }
                                }

                                selectedCount--;
                            }

                        } else {
                            // 取消选择时，从打印列表中移除
                            if (!((CheckBox) v).isChecked()) {
                                // The path is read from the cursor row matching the grid position;
                                // the decoded bitmap is recycled straight away and never kept.
                                cursor.moveToPosition(position);
                                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                // A file deleted or broken since it was ticked decodes to null;
                                // its path is removed all the same.
                                mList.get(position).setFlag(false);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    bitmap = null;
                                    System.gc();
                                }
                                // Same search, removal and shift as in the limit branch above.
                                for (int i = 0; i <= selectedCount; i++) {

                                    if (selectedPositions[i] == position) {
                                        envpath.remove(i);

                                        setViewBadge(envpath.size());
                                        if (selectedCount - i != 0)
                                            for (int j = i; j < selectedCount; j++) {
                                                selectedPositions[j] = selectedPositions[j + 1];
                                            }
                                        break;
                                    }
                                }

                                selectedCount--;
                            } else {
                                // 选择时，加入打印列表
                                mList.get(position).setFlag(true);
                                cursor.moveToPosition(position);

                                // 图片路径转为Bitmap
                                String filePath = cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                Bitmap bitmap = null;

                                try {
                                    // A bounds-only decode gives the size without loading pixels.
                                    // Images over 1024 * 100 * 1024 = 104,857,600 pixels are
                                    // refused: 12000 x 9000 = 108,000,000 is too big, 10000 x
                                    // 10000 = 100,000,000 passes.
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    opts.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(filePath, opts);
                                    int imageImageHeight = opts.outHeight;
                                    int imageImageWidth = opts.outWidth;
                                    if (imageImageHeight * imageImageWidth > 1024 * 100 * 1024) {
                                        mList.get(position).setFlag(false);
                                        checkbox.setChecked(false);
                                        Toast.makeText(getApplicationContext(),
                                                getString(R.string.print_PictureTooBig_Error_Msg),
                                                Toast.LENGTH_SHORT).show();
                                        // Returning here leaves envpath, selectedPositions and the
                                        // badge unchanged.
                                        return;
                                    }

                                    // A full decode proves the file is readable. If it is not, the
                                    // selection and its tick are dropped and the path is never added.
                                    bitmap = BitmapFactory.decodeFile(filePath);
                                    if (bitmap == null)
                                    {
                                        mList.get(position).setFlag(false);
                                        checkbox.setChecked(false);
                                        return;
                                    }

                                } catch (Exception e) {
                                    mList.get(position).setFlag(false);
                                    checkbox.setChecked(false);
                                    return;
                                }

                                // The path is appended only after both checks pass, and its grid
                                // position is stored below at the same index it got in envpath.
                                envpath.add(filePath);
                                setViewBadge(envpath.size());
                                // The full decode served only as a readability check, so its
                                // pixels are released at once.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    bitmap = null;
                                    System.gc();
                                    Runtime.getRuntime().gc();
                                }

                                selectedPositions[selectedCount] = position;
                                selectedCount++;
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure is printed and swallowed, keeping whatever list
                        // changes were made before it.
                        e.printStackTrace();
                    }
                }
            });

            // The label is the one-based position: row 0 shows "1".
            holder.textview_test.setText(position + 1 + "");
            return convertView;
        }

        /**
         * Holds the child views found once per inflated cell, so rebinding skips findViewById.
         */
        public class MyGridViewHolder {
            public ImageView imageview_thumbnail;

            public TextView textview_test;

            public CheckBox checkBox;
        }

        /**
         * 加载图片显示在imageView上面。
         * 如果滑动速度很快，可能第一个图片还没加载完就会开始显示第二张图片，这种情况下该如何避免第一个图片显示到第二张图片的imageView上面呢？或者这种情况下应该避免显示第一张图片。
         * 可以这样做：在imageView上绑定正在加载图片的AsyncLoadImageTask，每当一个加载图片的AsyncLoadImageTask开始执行时，
         * 先检查当前imageView是否绑定了一个正在加载的AsyncLoadImageTask，如果有，需要取消它的执行（AsyncLoadImageTask.cancel()）
         * 
         * @param url
         * @param imageview
         * @return
         */
        private boolean cancelPotentialLoad(String url, ImageView imageview) {

            AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);

            if (loadImageTask != null) {
                String bitmapUrl = loadImageTask.url;
                // A task whose url is still null has not reached doInBackground yet, so it counts
                // as a different key and is cancelled.
                if (!(bitmapUrl != null && bitmapUrl.equals(url))) {
                    loadImageTask.cancel(true);
                } else {
                    // 相同的url的加载线程已经在执行
                    return false;
                }
            }
            // imageView还没有绑定线程或者已绑定的线程和当前url不同
            return true;
        }

        /**
         * 获得绑定在imageView上面的线程，如果没有就返回空
         * 
         * @param imageview
         * @return
         */
        private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
            // A null view gives null. A task can be found only while the LoadedDrawable is the
            // view's drawable; once onPostExecute sets the bitmap the binding is gone, so the next
            // bind of that cell starts a fresh load, normally served from the cache.
            if (imageview != null) {
                // 先释放缓存的bitmap
                imageview.destroyDrawingCache();
                Drawable drawable = imageview.getDrawable();
                if (drawable instanceof LoadedDrawable) {
                    LoadedDrawable load_Drawable = (LoadedDrawable) drawable;
                    return load_Drawable.getLoadImageTask();
                }
            }
            return null;
        }

        /**
         * 加载本地图片的缩略图，如果缓存中存在则直接取出，否则从本地路径加载
         * 
         * @param url
         * @return
         */
        private Bitmap getBitmapFromUrl(String url) {
            // On a cache hit the stored thumbnail is returned; on a miss nothing is stored here,
            // since doInBackground does that.
            Bitmap bitmap = gridviewBitmapCaches.get(url);
            if (bitmap != null) {
                System.out.println(url);
            } else {
                url = url.substring(0, url.lastIndexOf("/"));
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, opts);
                // The sample size targets half the cell side: with 346-pixel cells, a 4000 x 3000
                // image gives 3000 / 173 = 17 and 4000 / 173 = 23, so 23 is used, which the
                // decoder may round down to a power of two. Images under half a cell give 0, which
                // decodes at full size.
                int heightRatio = (int) ((float) opts.outHeight / (float) (height * 0.5));
                int widthRatio = (int) ((float) opts.outWidth / (float) (width * 0.5));
                opts.inSampleSize = Math.max(heightRatio, widthRatio);
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(url, opts);
                // 取得缩略图
                bitmap = BitmapUtilities.getBitmapThumbnail(bitmap, width, height);
            }
            return bitmap;
        }

        /**
         * The badge text always comes from envpath.size(); num only picks between showing and
         * hiding, and the callers pass that same size.
         */
        public void setViewBadge(int num) {
            badge.setText(envpath.size() + "");
            if (num != 0)
                badge.show();
            else
                badge.hide();
        }

        /**
         * 异步加载图片
         */
        private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
            /**
             * url is written on the background thread and read on the UI thread by
             * cancelPotentialLoad. The view is held weakly so a pending task does not keep a
             * discarded cell alive.
             */
            private String url = null;
            private final WeakReference<ImageView> imageViewReference;

            public AsyncLoadImageTask(ImageView imageview) {
                imageViewReference = new WeakReference<ImageView>(imageview);
            }

            @Override
            protected Bitmap doInBackground(Integer... params) {
                // The task receives a grid position and looks up the key itself; the thumbnail is
                // cached only if no other task stored that key first.
                url = mList.get(params[0]).getString();
                Bitmap bitmap = getBitmapFromUrl(url);
                if (!gridviewBitmapCaches.containsKey(mList.get(params[0]).getString())) {
                    gridviewBitmapCaches.put(mList.get(params[0]).getString(), bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // isCancelled()的值只有调用AsyncLoadImageTask.cancel()后才为true
                if (isCancelled()) {
                    bitmap = null;
                }
                // 将图片显示到绑定的imageView中
                if (imageViewReference != null) {
                    ImageView imageview = imageViewReference.get();
                    AsyncLoadImageTask bindAsyncLoadImageTask = getAsyncLoadImageTask(imageview);
                    // 当前任务等于绑定到imageView中的线程才能将图片显示出来，否则可能会出现先点击的显示到后面的view中去了
                    if (this == bindAsyncLoadImageTask) {
                        imageview.setImageBitmap(bitmap);
                        imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
                super.onPostExecute(bitmap);
            }
        }

        /**
         * 绑定AsyncLoadImageTask引用和Drawable。ColorDrawable，给绑定的ImageView设置一个默认的Drawable
         * 
         */
        public class LoadedDrawable extends ColorDrawable {
            private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

            public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
                super(Color.TRANSPARENT);
                loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(loadImageTask);
            }

            public AsyncLoadImageTask getLoadImageTask() {
                return loadImageTaskReference.get();
            }
        }
    }

    /**
     * Covers positions from fromPosition up to but not including toPosition, removing each cached
     * thumbnail and recycling its pixels.
     */
    private void recycleBitmapCaches(int fromPosition, int toPosition) {
        Bitmap delBitmap = null;
        for (int del = fromPosition; del < toPosition; del++) {
            delBitmap = gridviewBitmapCaches.get(mList.get(del).getString());
            if (delBitmap != null) {
                // 如果找到的话，把元素移除
                Log.d(TAG, "release position:" + del);
                gridviewBitmapCaches.remove(mList.get(del).getString());
                if (!delBitmap.isRecycled()) {
                    // 回收此对象的像素所占用的内存
                    delBitmap.recycle();
                    // 通知java垃圾回收
                    System.gc();
                    delBitmap = null;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 释放不可见子项的缓存
        recycleBitmapCaches(0, firstVisibleItem);
        recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick handler reads the MediaStore cursor until the screen goes.
        cursor.close();
    }
}
