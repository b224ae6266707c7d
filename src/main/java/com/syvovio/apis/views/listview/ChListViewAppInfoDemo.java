/*
 * Shows the installed apps that are not system apps as a two-row grid that grows sideways, and
 * launches an app when its tile is selected. onCreate reads installed packages into AppInfo
 * records, init turns each one into a 400x200 ChListViewBean, and the bean list feeds a
 * ChListViewAdapter on a ChHVListView. appList and mDataList share indexes, so one list position
 * picks both the tile and the app to launch. A centre press reaching the activity shows the list
 * once, and Menu on an item replaces its icon with a default image.
 */
package com.syvovio.apis.views.listview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.utils.Utils;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;
import com.syvovio.apis.views.focusbox.ChFocusBoxTranslateAnimView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChListViewAppInfoDemo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mParent = (RelativeLayout) findViewById(R.id.parent);
        // Span 2 with HORIZONTAL_LIST gives two rows filled top to bottom before moving right;
        // with gaps 50 and 30 and a first child that reports 400x200, item 3 falls in column 1,
        // row 1, at x 50+450=500 and y 30+230=260.
        mHoriListView = new ChHVListView(this, 2, 50, 30, ChHVListView.HORIZONTAL_LIST);
        mFocusBoxView = new ChFocusBoxTranslateAnimView(this);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        mParent.addView(mFocusBoxView, lp);
        mHoriListView.setFocusBoxView(mFocusBoxView);
        mParent.addView(mHoriListView);

        appList = new ArrayList<AppInfo>();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            AppInfo tmpInfo = new AppInfo();
            tmpInfo.appName =
                    packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            tmpInfo.packageName = packageInfo.packageName;
            tmpInfo.versionName = packageInfo.versionName;
            tmpInfo.versionCode = packageInfo.versionCode;
            tmpInfo.appIcon = drawableToBitamp(packageInfo.applicationInfo
                    .loadIcon(getPackageManager()));
            // Only packages whose flags lack FLAG_SYSTEM are added to appList.
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(tmpInfo);
            }
        }
        init();
        mAdapter = new ChListViewAdapter(this, mDataList);
        mHoriListView.setAdapter(mAdapter);

        mHoriListView.setOnKeyDownListener(new ChBaseListView.OnKeyDownListener() {

            @Override
            public boolean onKeyDown(final View view, final int position, final int keyCode,
                    final KeyEvent event) {
                boolean ret = false;
                if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                    ChLogger.print(false, "------position = " + position);
                    // Looks the app up again by its label, not its package name; if nothing
                    // matches or the package has no launch intent, nothing starts but the key
                    // still counts as handled.
                    Intent mIntent = getIntentByName(appList.get(position).appName);
                    if (mIntent != null) {
                        startActivity(mIntent);
                    }
                    ret = true;
                } else if (KeyEvent.KEYCODE_MENU == keyCode) {
                    // ret stays false here, so the Menu key is reported as not handled even though
                    // the tile's image was replaced.
                    refershItemView(position, Utils.decodeSampledBitmapFromResource(
                            getResources(), R.drawable.default_s, 200, 400));
                } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    ret = true;
                }
                return ret;// true when the key has been handled
            }
        });

    }

    private void refershItemView(final int index, final Bitmap content) {
        mChListViewChangedBean = mDataList.get(index);
        // refer to ChListViewBean
        mChListViewChangedBean.setContent(content);
        mAdapter.notifyItemChanged(index);
    }

    private void init() {
        mDataList = new ArrayList<ChListViewBean>();
        int len = appList.size();
        for (int i = 0; i < len; i++) {
            // One bean per appList entry in the same order, which keeps position i pointing at the
            // same app in both lists.
            mDataList.add(new ChListViewBean(400, 200, appList.get(i).appName, appList.get(i).appIcon, null, null));
        }
    }

    /**
     * Scans the installed packages and returns the launch intent of the first one whose label
     * equals name, or null when name is null, nothing matches, or that package has no launch
     * entry.
     */
    public Intent getIntentByName(String name) {
        PackageManager pm = this.getApplicationContext().getPackageManager();
        List<PackageInfo> allApps = pm.getInstalledPackages(0);
        Intent intent = null;

        if (allApps != null && name != null) {
            Iterator<PackageInfo> iterator = allApps.iterator();
            while (iterator.hasNext()) {
                PackageInfo pi = iterator.next();
                if (name.equals(pi.applicationInfo.loadLabel(pm).toString())) {
                    intent = pm.getLaunchIntentForPackage(pi.packageName);
                    break;
                }
            }
        }

        return intent;
    }

    private Bitmap drawableToBitamp(final Drawable drawable) {
        // Other drawables, such as adaptive or vector icons, are drawn into a bitmap.
        if (!(drawable instanceof BitmapDrawable)) {
            // Intrinsic sizes are -1 for drawables with no natural size, and createBitmap rejects
            // sizes below 1, so each side is clamped to at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        // A BitmapDrawable's own bitmap is returned as is, without drawing it again.
        return bd.getBitmap();
    }

    private RelativeLayout mParent;
    private ChBaseFocusBoxView mFocusBoxView;
    private ChBaseListView mHoriListView;

    private ArrayList<ChListViewBean> mDataList;
    private ArrayList<AppInfo> appList;
    private ChListViewAdapter mAdapter;
    private ChListViewBean mChListViewChangedBean;

    /**
     * Set on the first centre press so show(true) runs only once; later centre presses are still
     * consumed but do nothing.
     */
    boolean flag = false;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = true;

        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            if (flag == false) {
                mHoriListView.show(true);
                flag = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // ///////////////////////////inner class //////////////////////////
    public class AppInfo {
        /**
         * The empty strings and zero are only defaults; the onCreate loop fills in every field.
         */
        public String appName = "";
        public String packageName = "";
        public String versionName = "";
        public int versionCode = 0;
        public Bitmap appIcon = null;
    }
}
