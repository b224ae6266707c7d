/*
 * Runs the whole weather screen inside one RelativeLayout. It inflates the main layout and the
 * city-change layout, then waits for the first idle moment to check the network and ask
 * WeatherService for data. It redraws the day, week and chart panels when the service posts a
 * result code through mHandler. Key presses and clicks go through a string menu state (home,
 * pop-up menu, add, change, delete-or-edit), which decides what up, down, left, right, centre,
 * menu and back mean. A focus index selects a day (0–3), the chart tile (4) or the add-city tile
 * (5), and a favourite-city index selects the stored city; many methods share both. WeatherTimer
 * instances post delayed messages to the same Handler to hide prompts, hide the pop-up menu or
 * exit, and exiting broadcasts the city names and per-city animation types before the process
 * ends.
 */
package com.syvovio.app.weather.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.apis.utils.ChLogger;
import com.syvovio.app.weather.R;
import com.syvovio.app.weather.WeatherActivity;
import com.syvovio.app.weather.data.CityList;
import com.syvovio.app.weather.service.ChAnimationUtil;
import com.syvovio.app.weather.service.WeatherGetDataForChangeFavCityService;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;
import com.syvovio.app.weather.utils.StaticDataUtils;
import com.syvovio.system.voice.tts.binder.ITtsBinderListener;
import com.syvovio.system.voice.tts.binder.TtsBinder;
import com.syvovio.system.voice.tts.callback.aidl.ITtsListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own slide and zoom animations, so panels are hidden only after a slide finishes
 * and the process ends only after the zoom-out ends.
 */
public class WeatherView extends RelativeLayout implements
		Animation.AnimationListener {
	protected static final String TAG = "dev-WeatherView";

	/**
	 * Action and extra keys of the broadcast built in exitWeatherWindow. Under these keys it
	 * carries the selected city index, the stored city names and one animation-type string per
	 * city.
	 */
	public static final String WEATHER_CITY_ANIM_TYPE_BROADCAST_KEY = "WEATHER_CITY_ANIM_TYPE_BROADCAST_KEY";
	public static final String WEATHER_CITY_NAME_BROADCAST_KEY = "WEATHER_CITY_NAME_BROADCAST_KEY";
	public static final String WEATHER_RETURN_DATA_BROADCAST = "WEATHER_RETURN_DATA_BROADCAST";
	public static final String WEATHER_RETURN_DATA_KEY = "WEATHER_RETURN_DATA_KEY";

	/**
	 * Values of mMenuState. They are compared with equals() throughout, and the state starts at
	 * home.
	 */
	private static final String MENU_STATE_HOME = "home";
	private static final String MENU_STATE_ADD = "add";
	private static final String MENU_STATE_CHANGE = "change";
	private static final String MENU_STATE_DEL_OR_EDIT = "delete_or_edit";
	private static final String MENU_STATE_MENU = "menu";
	private String mMenuState = MENU_STATE_HOME;
	private static final int mWidth = 1920;
	private static final int mHeight = 1080;
	private Animation mNoteHide, mDayUp, mDayDown, mWeekUp, mWeekDown,
			mChartUp, mChartDown, mNoteShow, mAnimOut;
	private DayWeatherView mDayWeather = null;
	private WeekWeatherView mWeekWeather;
	private ChartView mChartView;
	private ChangeFavCityMap mChangeFavCityMap;
	private RelativeLayout mWeatherShow, mChangeFavCityWindow;
	private Context mContext;
	/**
	 * mFocusIndex runs 0–5 on the day panel and 0–4 in chart mode. mAddCityTarget is a 1-based
	 * slot (1–6) in the three-by-two city-change grid, so slot 3 means city index 2.
	 */
	private int mFocusIndex = 0, mAddCityTarget = 6;
	private float mScale = 1;
	private boolean mIsBack = false;
	private int mFavCityItem = 0;
	/**
	 * One day/night flag per favourite city position, filled after each successful refresh and
	 * flipped by the day/night keys.
	 */
	private boolean[] mIsDay = new boolean[6];
	private LinearLayout mFirstCityLayout;
	private LinearLayout mSecondCityLayout;
	private LinearLayout mThirdCityLayout;
	private LinearLayout mFourthCityLayout;
	private LinearLayout mFifthCityLayout;
	private LinearLayout mSixthCityLayout;
	private TextView mFirstCityName, mSecondCityName, mThirdCityName,
			mFourthCityName, mFifthCityName, mSixthCityName, mFirstCityTemp,
			mSecondCityTemp, mThirdCityTemp, mFourthCityTemp, mFifthCityTemp,
			mSixthCityTemp, mFirstCityWeather, mSecondCityWeather,
			mThirdCityWeather, mFourthCityWeather, mFifthCityWeather,
			mSixthCityWeather;
	private ImageView mFirstCityWeatherIcon, mSecondCityWeatherIcon,
			mThirdCityWeatherIcon, mFourthCityWeatherIcon,
			mFifthCityWeatherIcon, mSixthCityWeatherIcon;
	private GridView mProvinceGridView, mCityGridView, mRegionGridView;
	private RelativeLayout mLoadProvinceAndCity, mDelOrEditCity;
	private SelectFavCityView mSelectFavCityView;
	private SmallTempChartView mSmallChart;
	private ImageView mSmallTempChartItem;
	/**
	 * Reassigned from the service's city list size after refreshes, deletes and leaving the change
	 * screen. Until then it holds 3, and up()/down() wrap the selected city against it.
	 */
	public static int FAV_CITIES_COUNT = 3;
	public static boolean mNeedToKillProcess = false;
	/**
	 * Cleared before the detailed chart gets new data. left() and right() ignore chart-mode moves
	 * until it is true again.
	 */
	public static boolean mIsFinishedDrawing = false;
	/**
	 * Cleared before the small chart gets data. When it is true after setData, the live small
	 * chart is swapped for a static bitmap.
	 */
	public static boolean mIsSmallFinishedDrawing = false;
	public static boolean mIsEditCity = false;
	public static String mReplacedCity = "";
	public static boolean mChangeFavCity = false;
	public static boolean mChangeFavCityUpdateWeatherImage = false;
	private MenuView mMenuView;
	private RelativeLayout mRelativeLayout;

	public boolean mCanResponseKeyEvent = false;// 能否响应物理按键

	private ImageView mWeatherAnimationView = null;// 天气动画视图
	private boolean mIsHaveWeatherAnim = false;// 现在是否有动画

	private int mCurMainBgResId = -1;// 当前的背景图片Id
	/**
	 * Entries are only added here, so each background drawable decoded by setBg stays cached for
	 * the life of this view.
	 */
	private HashMap<Integer, Drawable> mMainBgResMap = new HashMap<Integer, Drawable>();// 背景图片Map

	private int mCurAnimResId = -1;// 当前动画图片Id
	/**
	 * Lookup table from animation drawable id to its decoded Drawable.
	 */
	private HashMap<Integer, Drawable> mWeaAnimResMap = new HashMap<Integer, Drawable>();// 动画图片Map

	public boolean mActivityOnStopReasonIsFinish = false;// 手动退出天气赋值为true
	public boolean mGetDataFailed = false;// 是否获取天气失败
	public boolean mFirstEnterOtherCityUi = false;// 是否第一次进入其它城市的UI
	public boolean mFirstEnterChangeCityUi = false;// 是否第一次进入选择城市的UI

	public RelativeLayout mPopMenu = null;//弹出菜单
	public Animation mShowPopMenuAnimation = null;
	
	/**
	 * Remember which city and day were being read aloud. weatherVoiceControl compares them with
	 * the current selection to decide between stopping, restarting or switching speech.
	 */
	private int mVoiceCityIndex;// 保存正在说话天气的城市索引
	private int mVoiceDayIndex;// 保存正在说话天气的天数索引
	private WeatherService mWeatherService;
	private static final int PROVINCE_CNT_PER_PAGE = 10;
	private RelativeLayout mShowFailedInfo = null;//异常显示
	private CityList mCityListClass;
	/**
	 * what-codes handled by mHandler. WeatherService delivers codes through dataRefurbishListener,
	 * and the WeatherTimer fields send the hide, exit and pop-up codes.
	 */
	public static final int MSG_GETTED_WEATHER_DATA = 1;// 得到气象数据
	public static final int MSG_HIDE_POP_MENU = 2;// 隐藏弹出菜单
	public static final int MSG_FAIL_TO__WEATHER_DATA = 3;// 请求气象数据失败
	public static final int MSG_GETTED_WEATHER_DATA_TIMEOUT = 4;// 请求气象数据链接超时
	public static final int MSG_EXIT_WEATHER_APP = 5;// 退出气象app
	public static final int MSG_HIDE_FAIL_TO_GET_DATA = 6;// 获取气象数据失败,提示后自动隐藏提示界面

	private final static int HIDE_FAIL_TO_GET_WEATHER_DATA = 3 * 1000;

	private RelativeLayout mShowFailedNetwork = null;
	public static final int MSG_HIDE_FAIL_TO_CONNECT_NET = 8;// 网络不通,提示后自动隐藏提示界面
	private final static int HIDE_FAIL_TO_CONNECT_NET = 3 * 1000;// 链接失败提示界面3秒后自动消失

	private final static int POP_MENU_HIDE_DELAY = 5 * 1000;// 显示的弹出菜单的隐藏延迟时间
	private final static int EXIT_WEATHER_APP_TIMEOUT = 3 * 1000;// 退出天气app的超时时间
	public static final int MSG_VOICE_BEGIN_OR_END = 7;// 天气语音开始或结束
	private RelativeLayout mLoadingWeatherDataView = null;// 加载天气数据动画视图
	private ImageView mLoadingWeatherAnimView = null;
	private AnimationDrawable mLoadingWeatherAnim = null;// 加载天气数据帧动画

	private boolean mIsBootFirstRequestWeatherdata = false;// 是否开机后请求气象数据
	private boolean mIsVoiceStart = false;// 是否正在语音播报
	private boolean mIsPressOK = false;// 是否按了OK键
	private boolean mIsPressUpAndDown = false;// 是否按了上下移动导致城市变化
	private boolean mIsChangeCityTipPicShow = false;// 是否显示切换城市提示图片
	private TtsBinder mTtsBinder = null;// 语音播报
	private boolean mIsGetDataFromEditOrAddCity = false;// 是否是从编辑或添加城市界面刷新的天气

	/**
	 * Joystick scan codes. onKeyDown tests them before the key code, so these events are handled
	 * whatever key code they carry.
	 */
	private final static int SYVOVIO_CHANNEL_UP = 0xE9;// 遥杆向上按下
	private final static int SYVOVIO_CHANNEL_DOWN = 0xEA;// 遥杆向下按下
	private final static int SYVOVIO_VOLUME_DOWN = 0xEB;// 遥杆向左按下
	private final static int SYVOVIO_VOLUME_UP = 0xEC;// 遥杆向右按下

	// 城市名列表，用于替换城市
	private List<Map<String, String>> mCityList = null;
	private List<Map<String, String>> mRegionList = null;
	private List<String> mCitiesList = null;
	private ListView mPopCityListView = null;// 弹出的城市列表视图
	/**
	 * Icon tables handed to getWeatherToImage for the small city tiles in the change screen. The
	 * rows have different lengths. The night table differs from the day table only in the first
	 * entries of its first and third rows.
	 */
	private static final int[][] mFavCityDayIconList = {
			{ R.drawable.d_1, R.drawable.d_2, R.drawable.d_2, R.drawable.d_2,
					R.drawable.d_3 },
			{ R.drawable.d_1, R.drawable.d_1, R.drawable.d_1, R.drawable.d_1,
					R.drawable.d_1, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32 },
			{ R.drawable.d_4, R.drawable.d_4, R.drawable.d_5, R.drawable.d_5,
					R.drawable.d_6, R.drawable.d_8, R.drawable.d_9,
					R.drawable.d_10, R.drawable.d_10, R.drawable.d_8,
					R.drawable.d_11, R.drawable.d_12, R.drawable.d_13,
					R.drawable.d_21 },
			{ R.drawable.d_15, R.drawable.d_16, R.drawable.d_17,
					R.drawable.d_18, R.drawable.d_7, R.drawable.d_7,
					R.drawable.d_7, R.drawable.d_14 },
			{ R.drawable.d_19, R.drawable.d_20, R.drawable.d_35,
					R.drawable.d_32, R.drawable.d_31, R.drawable.d_37,
					R.drawable.d_37, R.drawable.d_22, R.drawable.d_33,
					R.drawable.d_22 } };

	private static final int[][] mFavCityNightIconList = {
			{ R.drawable.n_1, R.drawable.n_2, R.drawable.n_2, R.drawable.n_2,
					R.drawable.n_3 },
			{ R.drawable.d_1, R.drawable.d_1, R.drawable.d_1, R.drawable.d_1,
					R.drawable.d_1, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32 },
			{ R.drawable.n_4, R.drawable.n_4, R.drawable.d_5, R.drawable.d_5,
					R.drawable.d_6, R.drawable.d_8, R.drawable.d_9,
					R.drawable.d_10, R.drawable.d_10, R.drawable.d_8,
					R.drawable.d_11, R.drawable.d_12, R.drawable.d_13,
					R.drawable.d_21 },
			{ R.drawable.d_15, R.drawable.d_16, R.drawable.d_17,
					R.drawable.d_18, R.drawable.d_7, R.drawable.d_7,
					R.drawable.d_7, R.drawable.d_14 },
			{ R.drawable.d_19, R.drawable.d_20, R.drawable.d_35,
					R.drawable.d_32, R.drawable.d_31, R.drawable.d_37,
					R.drawable.d_37, R.drawable.d_22, R.drawable.d_33,
					R.drawable.d_22 } };

	/**
	 * 更新气象数据
	 */
	private WeatherService.DataRefurbishListener dataRefurbishListener = new WeatherService.DataRefurbishListener() {

		// Forwards the service's result code to mHandler. mHandler was created on the thread that
		// built this view, so the UI work in handleMessage runs there even if the service calls
		// from another thread.
		@Override
		public void refurbishView(int msg) {
			mHandler.sendEmptyMessage(msg);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This case and the next four make the same choice for the add-city tile. It stays
			// visible only when the request came from the add or edit flow and is hidden
			// otherwise.
			case MSG_HIDE_FAIL_TO_GET_DATA:
				RelativeLayout addViewFailToGetData = (RelativeLayout) findViewById(R.id.add_city);
				if (mIsGetDataFromEditOrAddCity) {
					addViewFailToGetData.setVisibility(View.VISIBLE);
				} else {
					addViewFailToGetData.setVisibility(View.INVISIBLE);
				}
				mShowFailedInfo.setVisibility(View.GONE);
				break;

			case MSG_HIDE_FAIL_TO_CONNECT_NET:
				RelativeLayout addViewFailToNet = (RelativeLayout) findViewById(R.id.add_city);
				if (mIsGetDataFromEditOrAddCity) {
					addViewFailToNet.setVisibility(View.VISIBLE);
				} else {
					addViewFailToNet.setVisibility(View.INVISIBLE);
				}
				mShowFailedNetwork.setVisibility(View.GONE);
				break;

			// Posted by the speech callbacks, which run off the UI thread. The voice icon is
			// redrawn here with the flag they set.
			case MSG_VOICE_BEGIN_OR_END:
				if (mWeekWeather != null) {
					mWeekWeather.setVoiceIcon(mFocusIndex, mIsVoiceStart);
				}
				break;

			// A timeout stops the loading animation, shows the failure prompt and starts the 3 s
			// exit timer. That timer posts MSG_EXIT_WEATHER_APP, which fades out and finally ends
			// the process.
			case MSG_GETTED_WEATHER_DATA_TIMEOUT:
				Log.v("dev----------", "MSG_GETTED_WEATHER_DATA_TIMEOUT");
				RelativeLayout addViewTimeOut = (RelativeLayout) findViewById(R.id.add_city);
				if (mIsGetDataFromEditOrAddCity) {
					addViewTimeOut.setVisibility(View.VISIBLE);
				} else {
					addViewTimeOut.setVisibility(View.INVISIBLE);
				}
				if (mLoadingWeatherDataView.getVisibility() == View.VISIBLE) {
					startLoadingWeatherDataAnim(false);
				}
				mShowFailedInfo.setVisibility(View.VISIBLE);
				mExitWeatherAppTimer.start();

				break;

			// Reached from mExitWeatherAppTimer. fadeOut starts the zoom-out, and its end calls
			// exitWeatherWindow.
			case MSG_EXIT_WEATHER_APP:
				RelativeLayout addViewExitWeather = (RelativeLayout) findViewById(R.id.add_city);
				if (mIsGetDataFromEditOrAddCity) {
					addViewExitWeather.setVisibility(View.VISIBLE);
				} else {
					addViewExitWeather.setVisibility(View.INVISIBLE);
				}
				fadeOut();
				break;

			// The first request after start-up has no screen to fall back to, so it takes the same
			// exit path as a timeout and records mGetDataFailed. Later failures only show the
			// prompt for 3 s and hand keys back to the user.
			case MSG_FAIL_TO__WEATHER_DATA:
				Log.v("dev----------", "MSG_FAIL_TO__WEATHER_DATA");
				RelativeLayout addViewFail = (RelativeLayout) findViewById(R.id.add_city);
				if (mIsGetDataFromEditOrAddCity) {
					addViewFail.setVisibility(View.VISIBLE);
				} else {
					addViewFail.setVisibility(View.INVISIBLE);
				}
				if (mIsBootFirstRequestWeatherdata) {
					Log.v("dev----------",
							"MSG_FAIL_TO__WEATHER_DATA_____1");
					mGetDataFailed = true;
					mIsBootFirstRequestWeatherdata = false;
					if (mLoadingWeatherDataView.getVisibility() == View.VISIBLE) {
						startLoadingWeatherDataAnim(false);
					}
					mShowFailedInfo.setVisibility(View.VISIBLE);
					mExitWeatherAppTimer.start();
				} else {
					Log.v("dev----------",
							"MSG_FAIL_TO__WEATHER_DATA_____2");
					if (mLoadingWeatherDataView.getVisibility() == View.VISIBLE) {
						startLoadingWeatherDataAnim(false);
					}
					mShowFailedInfo.setVisibility(View.VISIBLE);
					//3秒后恢复ui，可继续操作
					if (mHideFailToGetDataTimer.isStarted()) {
						mHideFailToGetDataTimer.restart(HIDE_FAIL_TO_GET_WEATHER_DATA);
					} else {
						mHideFailToGetDataTimer.start();
					}
					mCanResponseKeyEvent = true;
				}
				break;

			// The first successful load picks the selected city and calls initWhenNetworkOk. That
			// call looks up every panel field used below, so it must run before any of them. Later
			// loads come from add or edit: an edit focuses the edited slot (mAddCityTarget − 1),
			// and an add focuses the last city, where the new one sits.
			case MSG_GETTED_WEATHER_DATA:
				try {
					Log.d(TAG, "isBootFirstRequestWeatherdata====1"
							+ mIsBootFirstRequestWeatherdata);
					if (mIsBootFirstRequestWeatherdata) {

						mFavCityItem = WeatherActivity.getSelCityIndex(mWeatherService
								.getCitis());
						WeatherService
								.showLog(TAG,
										String.format(
												"handleMessage mFavCityItem = %s",
												mFavCityItem));

						initWhenNetworkOk();
						mIsBootFirstRequestWeatherdata = false;

					} else {
						FAV_CITIES_COUNT = mWeatherService.getCitis().size();
						Log.d(TAG, "isEditCity====1" + mIsEditCity);
						Log.d(TAG, "target====" + mAddCityTarget);
						if (mIsEditCity) {
							mFavCityItem = mAddCityTarget - 1;

						} else {
							mFavCityItem = (FAV_CITIES_COUNT - 1);
						}
						mChangeFavCity = true;
						mWeekWeather.setSelectFavCityBg(mFavCityItem);
					}

					// Guards against a selected index past the end of the city list, for example
					// after the list shrank.
					if (mWeatherService.getCitis().size() > mFavCityItem) {
						int dayIndex;

						List<DataItemInfo> list = mWeatherService
								.getWeekWeather(mWeatherService.getCitis().get(
										mFavCityItem));
						WeatherService.showLog(TAG, String.format(
								"getWeekWeather size = %d", list.size()));
						// Focus 4 (chart tile) and 5 (add-city tile) have no day of their own, so
						// both show day 0. Focus 2 shows day 2.
						dayIndex = mFocusIndex >= 4 ? 0 : mFocusIndex;
						if (list.size() > dayIndex) {
							Log.d("", "-------------dayIndex = " + dayIndex);
							setBg(list.get(dayIndex));
							mDayWeather.setData(list.get(dayIndex),
									mWeatherService);
							mWeekWeather.setData(list, mWeatherService,
									dayIndex);

							// The flag is cleared before setData. The check below then swaps in
							// the static bitmap only if it became true again by the time setData
							// returned.
							mIsSmallFinishedDrawing = false;
							mSmallChart.setData(list, 0);
							mWeekWeather.setFavCitiesInfo(mWeatherService,
									mFavCityItem);
						}
					}
					/*
					 * 解决生成静态图片卡顿问题。当生成第一张静态图片的时候，
					 * 显示动态图片，而生成简单图片改为隐藏，下次进入时，显示静态图片。
					 */
					if (mIsSmallFinishedDrawing == true) {
						// The live small chart is hidden, and a 1700×600 bitmap rendered from it
						// is shown in its place.
						mSmallChart.setVisibility(View.GONE);
						// 加载静态图片至mSmallTempChart中
						mSmallTempChartItem
								.setImageBitmap(SmallTempChartView
										.loadBitmapFromView(mSmallChart, 1700,
												600));
					}

					// Recomputes mIsDay for every stored city from that city's sunrise and sunset
					// on the same day index. A city with empty sunrise text keeps its previous
					// flag.
					for (int i = 0; i < mWeatherService.getCitis().size(); i++) {
						int dayIndex;
						List<DataItemInfo> list;
						list = mWeatherService.getWeekWeather(mWeatherService
								.getCitis().get(i));
						dayIndex = mFocusIndex >= 4 ? 0 : mFocusIndex;
						if (list.size() > dayIndex
								&& list.get(dayIndex).getSunRise().length() > 0) {
							String[] tempList1 = list.get(dayIndex).getSunRise()
									.split(":");
							String[] tempList2 = list.get(dayIndex).getSunSet()
									.split(":");
							// mIsDay has a slot for each of the six favourite cities. Sunrise and
							// sunset must each split into at least hour and minute, as in "06:30"
							// becoming ["06","30"].
							if (tempList1.length > 1 && tempList2.length > 1
									&& mIsDay.length > i) {
								mIsDay[i] = mWeatherService.isDay(
										(WeatherService.parseInt(tempList1[0])),
										(WeatherService.parseInt(tempList1[1])),
										(WeatherService.parseInt(tempList2[0])),
										(WeatherService.parseInt(tempList2[1])));
							}
						}
					}
					startLoadingWeatherDataAnim(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.d(TAG, "+88888888888888888 renew weather success");
				Log.d(TAG, "is changed favorite city ? " + mChangeFavCity);
				// Set by the add, edit and changeCity1_updateCities paths. It is cleared here so
				// the background service for the other cities is started once per change.
				if (mChangeFavCity) {
					mChangeFavCity = false;
					// 通知launcher更新城市名
					changeFavCityToLauncher();
				}
				// Every result that reaches here returns the UI to the home state and unblocks
				// keys that the refresh request had blocked.
				mMenuState = MENU_STATE_HOME;
				// 可以响应键盘事件
				mCanResponseKeyEvent = true;
				break;
			// Sent by mPopMenuHideTimer five seconds after the menu was opened or last moved.
			case MSG_HIDE_POP_MENU:
				WeatherService.showLog(TAG, "MSG_HIDE_POP_MENU");
				// 隐藏弹出菜单
				showPopMenu(false);
				mMenuState = MENU_STATE_HOME;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Triggered by the "voice_updataweather" broadcast registered in the constructor. It does the
	 * same full refresh as the pop-up menu's update item, blocking keys until the service answers.
	 */
	private BroadcastReceiver updataweather = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mMenuState = MENU_STATE_HOME;
			startLoadingWeatherDataAnim(true);
			mCanResponseKeyEvent = false;
			mWeatherService.updateWeather();// 更新天气界面
		}
	};

	/**
	 * The order matters. The product version is read before init so the no-network helper tip can
	 * choose its text, and the receiver is registered last. The owner must call
	 * unregistervoice_updataweather before the context goes away.
	 */
	public WeatherView(Context context) {
		super(context);
		mContext = context;
		mCityListClass = new CityList(mContext);
		StaticDataUtils.getProductVersion(mContext);
		init();
		registervoice_updataweather();

	}

	/**
	 * Resets all per-session flags, inflates both layouts and starts the loading animation at
	 * once. The network check and first data request wait for the idle handler.
	 */
	private void init() {
		mGetDataFailed = false;
		mFirstEnterOtherCityUi = true;
		mFocusIndex = 0;
		mIsHaveWeatherAnim = false;
		mActivityOnStopReasonIsFinish = false;
		mIsBootFirstRequestWeatherdata = false;
		mChangeFavCityUpdateWeatherImage = false; // 和changeFavCity区分
		mIsGetDataFromEditOrAddCity = false;
		// Screen height relative to 720 px; a 1080 px screen gives 1.5.
		mScale = ChAnimationUtil.mScreenHeight / 720f;

		addView(inflate(mContext, R.layout.weather, null));

		// 添加加载数据动画视图
		mLoadingWeatherDataView = (RelativeLayout) findViewById(R.id.loading_weather_data);
		mLoadingWeatherAnimView = (ImageView) findViewById(R.id.id_loading_weather_data);

		mLoadingWeatherAnimView.setBackgroundResource(R.drawable.myframeanimation);
		mLoadingWeatherAnim = (AnimationDrawable) mLoadingWeatherAnimView
				.getBackground();
		mLoadingWeatherDataView.setVisibility(VISIBLE);
		mLoadingWeatherAnim.start();

		// The city-change layout is added as a second child over the main one and stays hidden
		// until showChangeCity.
		addView(((RelativeLayout) inflate(mContext,
				R.layout.change_fav_city, null)));
		mChangeFavCityWindow = (RelativeLayout) findViewById(R.id.id_change_fav_city);
		mChangeFavCityWindow.setVisibility(GONE);
		mWeatherService = WeatherService.getInstance(mContext);
		// From here on, results of every request come back as codes through dataRefurbishListener
		// into mHandler.
		mWeatherService.setDataRefurbishListener(dataRefurbishListener);// 注册数据更新监听
		mShowFailedInfo = (RelativeLayout) findViewById(R.id.id_other_city_fail_to_get_data);
		mShowFailedNetwork = (RelativeLayout) findViewById(R.id.id_other_city_fail_to_connect_net);



		// Runs once, when the main thread's queue first goes idle after construction; returning
		// false removes it. This defers the network check and data request until the layout has
		// been processed.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (isNetworkOk()) {
					WeatherService.showLog(TAG, "Network Ok");

					// Marks this as the start-up request, so handleMessage treats success as
					// first-time setup and failure as fatal.
					mIsBootFirstRequestWeatherdata = true;
					// 不可以响应键盘事件
					mCanResponseKeyEvent = false;
					// 开机启动后初始化天气
					mWeatherService.initWeather(WeatherService.SOURCE_FLAG_APK);
					FAV_CITIES_COUNT = mWeatherService.getCitis().size();

				} else {
					// Without a network no data is requested. mCanResponseKeyEvent stays false, so
					// onKeyDown sends keys to the helper tip shown here.
					startLoadingWeatherDataAnim(false);// 停止加载数据帧动画
					RelativeLayout addViewInit = (RelativeLayout) findViewById(R.id.add_city);
					addViewInit.setVisibility(View.INVISIBLE);
					WeatherService.showLog(TAG, "Network abnormally");
					showSmartHelperTip(true);
				}

				return false;
			}
		});

	}

	/**
	 * Called only from the first successful MSG_GETTED_WEATHER_DATA. Before it runs, the panel,
	 * animation and menu fields are null, which is why keys stay blocked until data arrives.
	 */
	public void initWhenNetworkOk() {
		mWeatherShow = (RelativeLayout) findViewById(R.id.weatherShow);
		mDayWeather = (DayWeatherView) findViewById(R.id.dayWeather);
		mWeekWeather = (WeekWeatherView) findViewById(R.id.weekWeather1);
		mChartView = (ChartView) findViewById(R.id.chart);
		mMenuView = (MenuView) findViewById(R.id.menu);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.main);

		mNoteShow = AnimationUtils.loadAnimation(mContext, R.anim.note_show);
		mNoteHide = AnimationUtils.loadAnimation(mContext, R.anim.note_hide);

		mDayUp = ChAnimationUtil.getTranslateAnim(ChAnimationUtil.ANIM_DAY_UP);
		mDayDown = ChAnimationUtil.getTranslateAnim(ChAnimationUtil.ANIM_DAY_DOWN);
		mWeekUp = ChAnimationUtil.getTranslateAnim(ChAnimationUtil.ANIM_WEEK_UP);
		mWeekDown = ChAnimationUtil.getTranslateAnim(ChAnimationUtil.ANIM_WEEK_DOWN);
		mChartUp = ChAnimationUtil.getTranslateAnim(ChAnimationUtil.ANIM_CHART_UP);
		mChartDown = ChAnimationUtil.getTranslateAnim(ChAnimationUtil.ANIM_CHART_DOWN);

		// Only these three animations report to onAnimationEnd, which hides the day and week
		// panels after mDayUp, hides the chart after mChartDown, and starts the zoom-out after
		// mNoteHide.
		mDayUp.setAnimationListener(this);
		mChartDown.setAnimationListener(this);
		mNoteHide.setAnimationListener(this);

		mSelectFavCityView = (SelectFavCityView) findViewById(R.id.select_fav_city);
		mDelOrEditCity = (RelativeLayout) findViewById(R.id.del_or_edit_city);

		mLoadProvinceAndCity = (RelativeLayout) findViewById(R.id.load_province_and_city);
		mProvinceGridView = (GridView) findViewById(R.id.province_grid);
		mCityGridView = (GridView) findViewById(R.id.city_grid);
		mRegionGridView = (GridView) findViewById(R.id.region_grid);

		mWeatherAnimationView = (ImageView) findViewById(R.id.weatherIcon);
		mWeatherAnimationView.setVisibility(VISIBLE);
		((ImageView) findViewById(R.id.week_weather_bg))
				.setVisibility(VISIBLE);
		TextView mAddCityText = (TextView) findViewById(R.id.add_city_text);
		mAddCityText.setVisibility(VISIBLE);
		RelativeLayout mFourDaysTempList = (RelativeLayout) findViewById(R.id.fourDaysTempList);
		mFourDaysTempList.setVisibility(VISIBLE);
		TextView mTempChartText = (TextView) findViewById(R.id.temp_chart_text);
		mTempChartText.setVisibility(VISIBLE);
		mSmallTempChartItem = (ImageView) findViewById(R.id.smallTempChartItem);
		mSmallChart = (SmallTempChartView) findViewById(R.id.small_chart);

		RelativeLayout mSmallCanvas = (RelativeLayout) findViewById(R.id.small_canvas);

		mSmallCanvas.setBackgroundResource(R.drawable.chart_bg);


		RelativeLayout mDivideLine1 = (RelativeLayout) findViewById(R.id.divide_line1);
		mDivideLine1.setBackgroundResource(R.drawable.divide_line);
		RelativeLayout mDivideLine2 = (RelativeLayout) findViewById(R.id.divide_line2);
		mDivideLine2.setBackgroundResource(R.drawable.divide_line);
		RelativeLayout mDivideLine3 = (RelativeLayout) findViewById(R.id.divide_line3);
		mDivideLine3.setBackgroundResource(R.drawable.divide_line);
		RelativeLayout mDivideLine4 = (RelativeLayout) findViewById(R.id.divide_line4);
		mDivideLine4.setBackgroundResource(R.drawable.divide_line);
		RelativeLayout mDivideLine5 = (RelativeLayout) findViewById(R.id.divide_line5);
		mDivideLine5.setBackgroundResource(R.drawable.divide_line);
		RelativeLayout mFirstDayList = (RelativeLayout) findViewById(R.id.firstDayList);
		mFirstDayList.setBackgroundResource(R.drawable.day_select);
		ImageView mFirstDayVoice = (ImageView) findViewById(R.id.voice_day1);
		// The speaker icon on the first day is shown only if at least one of the three
		// text-to-speech engines the service checks for is installed.
		if (!mWeatherService.isExistXiriTts()
				&& !mWeatherService.isExistXiriOldTts()
				&& !mWeatherService.isExistBaiduTts()) {
			mFirstDayVoice.setVisibility(View.INVISIBLE);
		} else {
			mFirstDayVoice.setVisibility(View.VISIBLE);
			if (WeatherService.isEnglish()) {
				mFirstDayVoice.setBackgroundResource(R.drawable.voice_start_en);
			} else {
				mFirstDayVoice.setBackgroundResource(R.drawable.voice_start);
			}
		}
		RelativeLayout popMenuBg = (RelativeLayout) findViewById(R.id.menu);
		popMenuBg.setBackgroundResource(R.drawable.menu_bg);

		RelativeLayout popMenu = (RelativeLayout) findViewById(R.id.id_pop_menu);
		popMenu.setBackgroundResource(R.drawable.weather_pop_menu);
		


		RelativeLayout canvas = (RelativeLayout) findViewById(R.id.canvas);
		canvas.setBackgroundResource(R.drawable.chart_bg);
		

		mShowPopMenuAnimation = AnimationUtils.loadAnimation(
				getContext(), R.anim.push_right_in);

		// 找到弹出菜单
		mPopMenu = (RelativeLayout) findViewById(R.id.id_pop_menu);

		// 添加鼠标点击事件
		supportMouse();

	}

	/**
	 * 判断网络是否正常
	 * 
	 * @return
	 */
	public boolean isNetworkOk() {
		// Reports true only when an active network exists and is connected. A missing
		// ConnectivityManager or no active network gives false.
		boolean active = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null) {
				active = info.isConnected();
			}
		}
		return active;
	}

	public static void showHelpInfo(int type) {
	}

	/**
	 * closeNode ignores its tag, so both branches and the catch start the same zoom-out that ends
	 * in exitWeatherWindow.
	 */
	public void fadeOut() {
		try {
			if (mDayWeather != null && mDayWeather.getVisibility() == VISIBLE)
				closeNode(1);
			else
				closeNode(2);
		} catch (Exception e) {
			closeNode(1);
		}
	}

	public void fadeIn() {

	}

	/**
	 * For a day 0–3 it refreshes the day panel (or moves the chart's day marker when the chart is
	 * showing) and the background. Focus 4 and 5 only move the week panel's highlight. Example:
	 * setView(2) with the day panel visible shows day 2 of the selected city.
	 */
	private void setView(int s) {
		if (mDayWeather.getVisibility() == VISIBLE) {
			if (s < 4 && mWeatherService.getCitis().size() > mFavCityItem)
				mDayWeather.setData(
						mWeatherService.getWeather(
								mWeatherService.getCitis().get(mFavCityItem), s),
						mWeatherService);
		} else {
			if (mChartView.getVisibility() == VISIBLE) {
				mChartView.selectDaynum(s);
			}
		}
		if (s < 4 && mWeatherService.getCitis().size() > mFavCityItem) {
			setBg(mWeatherService.getWeather(
					mWeatherService.getCitis().get(mFavCityItem), s));
		}
		mWeekWeather.setSelectItem(s);
	}

	/**
	 * On the day panel the focus wraps over all six tiles, so 0 goes to 5. In chart mode it wraps
	 * over days 0–3, and 4 becomes 3 through the first branch. In the change screen the slot wraps
	 * from 1 to 6.
	 */
	private void left() {
		if (mMenuState.equals(MENU_STATE_HOME))
		{
			if (mDayWeather.getVisibility() == VISIBLE) {
				if (mFocusIndex == 0)
					mFocusIndex = 5;
				else
					mFocusIndex--;
				setView(mFocusIndex);
			} else {
				if (!mIsFinishedDrawing)
					return;
				if (mFocusIndex > 0) {
					mFocusIndex--;
					setView(mFocusIndex);
				} else if (mFocusIndex == 0) {
					mFocusIndex = 3;
					setView(mFocusIndex);
				} else if (4 == mFocusIndex) {
					mFocusIndex = 3;
					setView(mFocusIndex);
				}
			}

			// Re-evaluates the switch-city hint after every horizontal move on the home screen.
			controlPrompt();

		} else if (mMenuState.equals(MENU_STATE_ADD)) {

		} else if (mMenuState.equals(MENU_STATE_CHANGE)) {
			// 编辑和删除城市
			if (mSelectFavCityView.getVisibility() != VISIBLE) {
				if (1 == mAddCityTarget) {
					mAddCityTarget = 6;
					moveFoucsToEachCity(mAddCityTarget);
				} else {
					mAddCityTarget--;
					moveFoucsToEachCity(mAddCityTarget);
				}
			}

		}
	}

	/**
	 * On the day panel 5 wraps to 0. In chart mode 3 wraps to 0, and 4 jumps to 1. In the change
	 * screen slot 6 wraps to 1.
	 */
	private void right() {
		if (mMenuState.equals(MENU_STATE_HOME)) {
			if (mDayWeather.getVisibility() == VISIBLE) {
				if (mFocusIndex == 5)
					mFocusIndex = 0;
				else
					mFocusIndex++;
				setView(mFocusIndex);
			} else {
				if (!mIsFinishedDrawing)
					return;
				if (mFocusIndex < 3) {
					mFocusIndex++;
					setView(mFocusIndex);
				} else if (mFocusIndex == 3) {
					mFocusIndex = 0;
					setView(mFocusIndex);
				} else if (4 == mFocusIndex) {
					mFocusIndex = 1;
					setView(mFocusIndex);
				}
			}

			controlPrompt();
		} else if (mMenuState.equals(MENU_STATE_ADD)) {
		} else if (mMenuState.equals(MENU_STATE_CHANGE)) {
			// 编辑和删除城市
			if (mSelectFavCityView.getVisibility() != VISIBLE) {
				if (6 == mAddCityTarget) {
					mAddCityTarget = 1;
					moveFoucsToEachCity(mAddCityTarget);
				} else {
					mAddCityTarget++;
					moveFoucsToEachCity(mAddCityTarget);
				}
			}
		}
	}

	/**
	 * Shows the switch-city hint on the voice-day indicator only when the add-city tile (5) has
	 * focus, more than one city exists, and neither up/down nor the hint has happened yet. Once
	 * either flag is set, this always resets the indicator to day 0.
	 */
	private void controlPrompt() {

		if (mIsPressUpAndDown == false && mIsChangeCityTipPicShow == false) {
			if (mFocusIndex == 5) {
				if (FAV_CITIES_COUNT > 1) {
					mDayWeather.setSelectVoiceDay(mFocusIndex);
					mIsChangeCityTipPicShow = true;
				} else {
					mDayWeather.setSelectVoiceDay(0);
				}
			} else {
				mDayWeather.setSelectVoiceDay(0);
			}
		} else {
			mDayWeather.setSelectVoiceDay(0);
		}
	}

	/**
	 * In the pop-up menu, moving also restarts the five-second hide timer, so the menu stays open
	 * while in use.
	 */
	private void up() {
		if (mMenuState.equals(MENU_STATE_MENU))// 弹出菜单时候
		{
			mPopMenuHideTimer.restart(POP_MENU_HIDE_DELAY);
			mMenuView.moveUpDownForMenu(false);
		} else if (mMenuState.equals(MENU_STATE_HOME)) {
			if (mDayWeather.getVisibility() == VISIBLE) {
				// Steps to the previous city, wrapping from index 0 to the last city.
				if (mFavCityItem > 0) {
					mFavCityItem--;
				} else {
					mFavCityItem = FAV_CITIES_COUNT - 1;
				}
				Log.d(TAG, "mFavCityItem======" + mFavCityItem);
				setSelectCityWeather(mFavCityItem);
				if (FAV_CITIES_COUNT > 1) {
					// The speaker icon appears only while the city being read aloud is the one on
					// screen.
					if (mVoiceCityIndex != mFavCityItem) {
						mWeekWeather.setVoiceIcon(mFocusIndex, false);
					} else {
						if (mIsVoiceStart) {
							mWeekWeather.setVoiceIcon(mFocusIndex, true);
						}
					}

					if (mIsPressUpAndDown == false) {
						mIsPressUpAndDown = true;
						mDayWeather.setSelectVoiceDay(0);

					}
				}

			}
		} else if (mMenuState.equals(MENU_STATE_CHANGE)) {
			// 编辑和删除城市
			if (mSelectFavCityView.getVisibility() != VISIBLE) {
				// The grid has three slots per row. Up moves slots 4–6 to 1–3, and the top row
				// stays where it is.
				switch (mAddCityTarget) {
				case 4:
					mAddCityTarget = 1;
					break;
				case 5:
					mAddCityTarget = 2;
					break;
				case 6:
					mAddCityTarget = 3;
					break;
				default:
					break;
				}
				moveFoucsToEachCity(mAddCityTarget);
			}

		} else if (mMenuState.equals(MENU_STATE_DEL_OR_EDIT)) {
			// The delete and edit choices can only be navigated while the delete item is visible,
			// which addOrEditCityControl hides when only one city is left.
			RelativeLayout deleteCity = (RelativeLayout) findViewById(R.id.delete_weather_city);
			if (deleteCity.getVisibility() == View.VISIBLE) {
				mSelectFavCityView.moveUpDownForMenu(false);
			}
		}

	}

	private void down() {
		WeatherService.showLog(TAG,
				String.format("menuState = %s+++++++++++COME!", mMenuState));
		if (mMenuState.equals(MENU_STATE_MENU)) {
			mPopMenuHideTimer.restart(POP_MENU_HIDE_DELAY);
			mMenuView.moveUpDownForMenu(true);
		} else if (mMenuState.equals(MENU_STATE_HOME)) {
			if (mDayWeather.getVisibility() == VISIBLE) {

				// Steps to the next city, wrapping from the last one back to index 0.
				if (mFavCityItem < (FAV_CITIES_COUNT) - 1) {
					mFavCityItem++;
				} else {
					mFavCityItem = 0;
				}
				setSelectCityWeather(mFavCityItem);
				if (FAV_CITIES_COUNT > 1) {
					if (mVoiceCityIndex != mFavCityItem) {
						mWeekWeather.setVoiceIcon(mFocusIndex, false);
					} else {
						if (mIsVoiceStart) {
							mWeekWeather.setVoiceIcon(mFocusIndex, true);
						}
					}

					if (mIsPressUpAndDown == false) {
						mIsPressUpAndDown = true;
						mDayWeather.setSelectVoiceDay(0);

					}
				}

			}
		} else if (mMenuState.equals(MENU_STATE_CHANGE)) {
			// 编辑和删除城市
			if (mSelectFavCityView.getVisibility() != VISIBLE) {
				// Down moves slots 1–3 to 4–6, and the bottom row stays where it is.
				switch (mAddCityTarget) {
				case 1:
					mAddCityTarget = 4;
					break;
				case 2:
					mAddCityTarget = 5;
					break;
				case 3:
					mAddCityTarget = 6;
					break;
				default:
					break;
				}
				moveFoucsToEachCity(mAddCityTarget);
			}
		} else if (mMenuState.equals(MENU_STATE_DEL_OR_EDIT)) {

			RelativeLayout deleteCity = (RelativeLayout) findViewById(R.id.delete_weather_city);
			if (deleteCity.getVisibility() == View.VISIBLE) {
				mSelectFavCityView.moveUpDownForMenu(true);
			}

		}

	}

	/**
	 * Toggles the pop-up menu, but only from the home screen with the day panel showing. Opening
	 * it starts or restarts the five-second auto-hide timer.
	 */
	private void menu() {
		if (mMenuState.equals(MENU_STATE_HOME))// 主界面有menu时候
		{
			if (mDayWeather.getVisibility() == VISIBLE) {
				showPopMenu(true);
				mMenuState = MENU_STATE_MENU;
				// 隐藏弹出菜单
				if (mPopMenuHideTimer.isStarted())
					mPopMenuHideTimer.restart(POP_MENU_HIDE_DELAY);
				else
					mPopMenuHideTimer.start();
			}
		} else if (mMenuState.equals(MENU_STATE_MENU))// 弹出菜单时候
		{
			if (mMenuView.getVisibility() == View.VISIBLE) {
				// 立即隐藏
				mPopMenuHideTimer.restart(1);
			}
			showPopMenu(false);
			mMenuState = MENU_STATE_HOME;
		}
	}

	/**
	 * Acts on the current menu state. Pop-up item 1 refreshes, item 2 switches to the add state
	 * and item 3 opens the city-change grid. On the home screen, focus 4 opens the chart, 5 opens
	 * the city grid and 0–3 toggle speech.
	 */
	private void center() {
		WeatherService.showLog(TAG, " " + mMenuState);
		if (mMenuState.equals(MENU_STATE_MENU))// 弹出菜单时候
		{
			// Pausing the timer keeps a stale hide message from arriving after the chosen screen
			// is already showing.
			if (mPopMenuHideTimer.isStarted())
				mPopMenuHideTimer.pause();
			// 隐藏弹出菜单
			showPopMenu(false);
			switch (mMenuView.getPosition()) {
			case 1:// 更新
				mMenuState = MENU_STATE_HOME;
				// 显示加载天气数据的帧动画
				startLoadingWeatherDataAnim(true);
				// 不可以响应键盘事件
				mCanResponseKeyEvent = false;
				// 更新天气界面
				mWeatherService.updateWeather();
				break;
			case 2:// 我的界面,添加城市
				// The backgrounds for that screen are set only on its first opening.
				if (mFirstEnterOtherCityUi) {
					mFirstEnterOtherCityUi = false;

					RelativeLayout addCityBg = (RelativeLayout) findViewById(R.id.id_add_city_bg);

					RelativeLayout titleAdd = (RelativeLayout) findViewById(R.id.title_item);
					titleAdd.setBackgroundResource(R.drawable.change_fav_city_bk);

					RelativeLayout otherCity = (RelativeLayout) findViewById(R.id.id_other_city_weather);
					otherCity.setBackgroundResource(R.drawable.menu_bg);
					otherCity
							.setLayoutParams(new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));

				}
				// 显示添加城市界面
				mMenuState = MENU_STATE_ADD;
				mWeatherShow.setVisibility(GONE);
				break;
			case 3: // 城市设置 add city

				if (mFirstEnterChangeCityUi) {
					mFirstEnterChangeCityUi = false;
					RelativeLayout select = (RelativeLayout) findViewById(R.id.id_change_fav_city);
					select.setBackgroundResource(R.drawable.add_city_background);
				}
				// 显示添加城市界面
				mMenuState = MENU_STATE_CHANGE;
				mWeatherShow.setVisibility(GONE);
				showChangeCity();
				break;
			default:
				break;
			}
		} else if (mMenuState.equals(MENU_STATE_ADD)) {
		} else if (mMenuState.equals(MENU_STATE_HOME)
				&& (mDayWeather.getVisibility() == VISIBLE || mDayWeather.getVisibility() == GONE)) {
			if (mDayWeather.getVisibility() == VISIBLE) {
				// Opening the chart hides the day panel at once and slides all three panels. When
				// mDayUp ends, onAnimationEnd also hides the week panel.
				if (4 == mFocusIndex) {
					if (mWeatherService.getCitis().size() > mFavCityItem) {
						WeatherService
								.showLog(TAG, "dev-WeatherView"
										+ "mFocusIndex is " + mFocusIndex);
						mIsFinishedDrawing = false;
						mChartView
								.setData(mWeatherService
										.getWeekWeather(mWeatherService
												.getCitis()
												.get(mFavCityItem)),
										(4 == mFocusIndex ? 0 : mFocusIndex));
						mDayWeather.setVisibility(GONE);
						mChartView.selectDaynum(mFocusIndex);
						mChartView.setVisibility(VISIBLE);
						mDayWeather.startAnimation(mDayUp);
						mWeekWeather.startAnimation(mWeekUp);
						mChartView.startAnimation(mChartUp);
						mChartView.setClickable(true);
						setBg(mWeatherService.getWeather(mWeatherService
								.getCitis().get(mFavCityItem), 0));

					}
					stopWeatherVoice();

				}
				if (5 == mFocusIndex) {
					mMenuState = MENU_STATE_CHANGE;
					mWeatherShow.setVisibility(GONE);
					showChangeCity();

					if (mIsChangeCityTipPicShow) {
						mDayWeather.setSelectVoiceDay(0);
					}

					stopWeatherVoice();
				}

				// 语音控制
				if (mFocusIndex >= 0 && mFocusIndex <= 3) {
					weatherVoiceControl();
				}
			}
			else if (mDayWeather.getVisibility() == GONE) {
				if (mWeatherService.getCitis().size() > mFavCityItem) {
					mDayWeather.setVisibility(VISIBLE);
					mWeekWeather.setVisibility(VISIBLE);
					mDayWeather.startAnimation(mDayDown);
					mWeekWeather.startAnimation(mWeekDown);
					mChartView.startAnimation(mChartDown);
					mChartView.setClickable(false);
					if (4 == mFocusIndex) {
						mFocusIndex = 0;
						setView(mFocusIndex);
					} else if (mFocusIndex >= 0) {
						setView(mFocusIndex);
					}

				}
			}
		} else if (mMenuState.equals(MENU_STATE_CHANGE))// 在change
														// city界面
		{
			// 在增加编辑删除城市界面
			addOrEditCityControl();
		} else if (mMenuState.equals(MENU_STATE_DEL_OR_EDIT)) {
			if (mSelectFavCityView.getVisibility() == View.VISIBLE) {
				switch (mSelectFavCityView.getPosition()) {
				case 0://删除
					delCityControl();
					break;
				case 1://编辑
					editCityControl();
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * 
	 * @return ture:处理按键，false:不处理按键
	 */
	private boolean back() {
		boolean ret = true;
		// 在添加城市界面，不处理返回键
		if (mMenuState.equals(MENU_STATE_ADD)) {
			ret = false;
		} else if (mMenuState.equals(MENU_STATE_MENU))// 在弹出菜单的时候
		{
			mMenuState = MENU_STATE_HOME;
			// 隐藏弹出菜单
			mMenuView.setVisibility(GONE);
		} else if (mMenuState.equals(MENU_STATE_HOME)) {
			ret = false;
			WeatherService.showLog(TAG,
					"home---mDayWeather" + (mDayWeather == null));
			//若 mDayWeather == null 则天气apkinit 函数刚启动 则关闭天气 将其不画动画和按键
			if (mDayWeather == null) {
				exitWeatherWindow();//发送广播写入静态图片，并关闭天气
			} else {
				if (mDayWeather.getVisibility() == GONE) {
					// Focus is parked on the chart tile and then, just below, reset to day 0 and
					// redrawn, so leaving chart mode by back always lands on day 0.
					mFocusIndex = 4;
					mDayWeather.setVisibility(VISIBLE);
					mWeekWeather.setVisibility(VISIBLE);
					mDayWeather.startAnimation(mDayDown);
					mWeekWeather.startAnimation(mWeekDown);
					mChartView.startAnimation(mChartDown);
					mChartView.setClickable(false);
					if (4 == mFocusIndex) {
						mFocusIndex = 0;
						setView(mFocusIndex);
					}
				} else {
					// The first back on the home screen stores a screenshot and starts the
					// zoom-out, whose end calls exitWeatherWindow. A second back before that ends
					// exits at once.
					if (mIsBack) {
						//在天气主界面点back键，关闭天气
						exitWeatherWindow();
					} else {
						mIsBack = true;
						sendScreenShot();
						fadeOut();
					}
				}
			}
		} else if (mMenuState.equals(MENU_STATE_CHANGE))// 在change city界面
		{
			mMenuState = MENU_STATE_HOME;
			mWeatherShow.setVisibility(VISIBLE);
			mChangeFavCityWindow.setVisibility(GONE);
			// The city count may have changed during add, edit or delete, so it is reread before
			// the week panel's city list is redrawn.
			FAV_CITIES_COUNT = mWeatherService.getCitis().size();
			WeatherService.showLog(TAG,
					String.format("FAV_CITIES_COUNT = %d", FAV_CITIES_COUNT));

			mWeekWeather.setFavCitiesInfo(mWeatherService, mFavCityItem);

		} else if (mMenuState.equals(MENU_STATE_DEL_OR_EDIT)) {
			// Back steps out one list level at a time: region to city, city to province, and from
			// province to the city-change grid.
			if (mRegionGridView.getVisibility() == View.VISIBLE) {
				mRegionGridView.setVisibility(View.GONE);
				mCityGridView.setVisibility(View.VISIBLE);
				mProvinceGridView.setVisibility(View.GONE);
			} else if (mCityGridView.getVisibility() == View.VISIBLE) {
				mCityGridView.setVisibility(View.GONE);
				mProvinceGridView.setVisibility(View.VISIBLE);
			} else {
				mMenuState = MENU_STATE_CHANGE;
				mLoadProvinceAndCity.setVisibility(View.GONE);
				mSelectFavCityView.setVisibility(View.GONE);
				mChangeFavCityWindow.setVisibility(View.VISIBLE);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Marks an edit, then opens the province list. The item clicks that follow end in
	 * loadAndShowNewCityWeather, which sees mIsEditCity and replaces the city in slot
	 * mAddCityTarget.
	 */
	private void editCityControl() {
		// 在想要“编辑”了
		mIsEditCity = true;
		mIsGetDataFromEditOrAddCity = true;
		loadProvinceInfo();// 省份
		mDelOrEditCity.setVisibility(View.GONE);
		mLoadProvinceAndCity.setVisibility(View.VISIBLE);
		mProvinceGridView.setVisibility(View.VISIBLE);
		mCityGridView.setVisibility(View.GONE);
		mRegionGridView.setVisibility(View.GONE);
	}

	/**
	 * Deletes the city in the 1-based slot mAddCityTarget, so slot 2 removes list index 1. A slot
	 * past the end deletes nothing and leaves the screen as it is.
	 */
	private void delCityControl() {
		boolean isDelCity = false;
		// 执行“删除城市”命令
		List<String> be_deleted = mWeatherService.getCitis();

		if (be_deleted.size() > mAddCityTarget - 1) {
			isDelCity = mWeatherService.delCity(be_deleted.get(mAddCityTarget - 1));
		}
		if (isDelCity) {
			// 通知launcher更新城市名
			changeFavCityToLauncher();
			mMenuState = MENU_STATE_HOME;
			FAV_CITIES_COUNT = mWeatherService.getCitis().size();

			// If the selected city was the last one, its index now equals the size. It is moved
			// back one; for example, index 2 with three cities becomes 1 after a delete.
			if (mWeatherService.getCitis().size() == mFavCityItem) {
				mFavCityItem--;
			}
			setSelectCityWeather(mFavCityItem);
			mWeatherShow.setVisibility(View.VISIBLE);
			mChangeFavCityWindow.setVisibility(View.GONE);
			mSelectFavCityView.setVisibility(View.GONE);
			// 更新城市
			mWeekWeather.setFavCitiesInfo(mWeatherService, mFavCityItem);

		}
	}

	/**
	 * An empty slot starts the add flow in the province list. A filled slot opens the delete/edit
	 * choice. When the only city is selected, the delete item is hidden so the list can never
	 * become empty.
	 */
	private void addOrEditCityControl() {
		// 在change城市界面
		if (mSelectFavCityView.getVisibility() != VISIBLE) {

			if (mWeatherService.getCitis().size() < mAddCityTarget)// 增加城市
			{
				mIsEditCity = false;
				mIsGetDataFromEditOrAddCity = true;
				loadProvinceInfo();// 省份
				mSelectFavCityView.setVisibility(View.VISIBLE);
				mDelOrEditCity.setVisibility(View.GONE);
				mLoadProvinceAndCity.setVisibility(View.VISIBLE);
				mProvinceGridView.setVisibility(View.VISIBLE);
				mCityGridView.setVisibility(View.GONE);
				mRegionGridView.setVisibility(View.GONE);
				mMenuState = MENU_STATE_DEL_OR_EDIT;
			}

			if (mWeatherService.getCitis().size() >= mAddCityTarget) {
				mSelectFavCityView.setVisibility(VISIBLE);
				mDelOrEditCity.setVisibility(View.VISIBLE);
				mMenuState = MENU_STATE_DEL_OR_EDIT;
				mSelectFavCityView.hideDelCityItem(false);
			}
			// Runs after the filled-slot branch and overrides its hideDelCityItem(false).
			if (mWeatherService.getCitis().size() == 1 && mAddCityTarget == 1) {
				// 只有一个城市时候禁动删除城市
				mSelectFavCityView.setVisibility(VISIBLE);
				mDelOrEditCity.setVisibility(View.VISIBLE);
				mMenuState = MENU_STATE_DEL_OR_EDIT;
				mSelectFavCityView.hideDelCityItem(true);
			}
		}
	}

	/**
	 * 语音控制相关
	 */
	private void weatherVoiceControl() {
		if (mWeatherService.isExistXiriTts()
				|| mWeatherService.isExistXiriOldTts()
				|| mWeatherService.isExistBaiduTts()) {
			if (mIsVoiceStart == false) {
				mVoiceCityIndex = mFavCityItem;
				mVoiceDayIndex = mFocusIndex;
				// mIsPressOK is only ever set to true, so only the first call in this view's life
				// reaches controlVoiceOnAndOff.
				if (mIsPressOK == false) {
					mIsPressOK = true;
					mDayWeather.controlVoiceOnAndOff(mFocusIndex, mIsPressOK);
				}
				try {
					mTtsBinder.setSpeakContent(getWeatherVoiceContent(mFocusIndex));
					mTtsBinder.startPlay();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			} else if (mIsVoiceStart
					&& mVoiceCityIndex == mFavCityItem
					&& mVoiceDayIndex == mFocusIndex) {
				try {
					mTtsBinder.stopPlay();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			} else if (mIsVoiceStart
					&& (mVoiceCityIndex != mFavCityItem || mVoiceDayIndex != mFocusIndex)) {
				try {
					mTtsBinder.stopPlay();
					mVoiceCityIndex = mFavCityItem;
					mVoiceDayIndex = mFocusIndex;
					// The restart runs on a Timer thread half a second after stopPlay. It reads
					// mFocusIndex when it fires, not when it was scheduled.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								mTtsBinder
										.setSpeakContent(getWeatherVoiceContent(mFocusIndex));
								mTtsBinder.startPlay();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}, 500);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 返回语音播报内容
	 * 
	 * @param s
	 * @return
	 */
	private String getWeatherVoiceContent(int s) {
		String content = "";
		String cityName, voiceContent, dayWeatherText, nightWeatherText, max, min, day, month;
		if (mWeatherService.getCitis().size() > 0
				&& mFavCityItem < mWeatherService.getCitis().size() && s >= 0
				&& s <= 3) {
			DataItemInfo info = mWeatherService.getWeather(mWeatherService
					.getCitis().get(mFavCityItem), s);
			if (info == null || "".equals(info)) {
				return content;
			}
			cityName = info.getRegion();
			dayWeatherText = info.getWeatherName();
			nightWeatherText = info.getWeatherName();
			max = getVoiceTemp(info.getMax());
			min = getVoiceTemp(info.getMin());
			month = info.getMonth();
			day = info.getDay();

			if (s == 0) {
				voiceContent = cityName
						+ "："
						+ getResouresStr(R.string.today_text)
						+ "，"
						+ getResouresStr(R.string.day)
						+ dayWeatherText
						+ "，"
						+ getResouresStr(R.string.max_temp_text)
						+ max
						+ getResouresStr(R.string.celsius)
						+ "；"
						+ getResouresStr(R.string.night)
						+ nightWeatherText
						+ "，"
						+ getResouresStr(R.string.min_temp_text)
						+ min
						+ getResouresStr(R.string.celsius)
						+ "。";
			} else {
				voiceContent = cityName
						+ "："
						+ month
						+ getResouresStr(R.string.day_month)
						+ day
						+ getResouresStr(R.string.chart_day)
						+ "，"
						+ getResouresStr(R.string.day)
						+ dayWeatherText
						+ "，"
						+ getResouresStr(R.string.max_temp_text)
						+ max
						+ getResouresStr(R.string.celsius)
						+ "；"
						+ getResouresStr(R.string.night)
						+ nightWeatherText
						+ "，"
						+ getResouresStr(R.string.min_temp_text)
						+ min
						+ getResouresStr(R.string.celsius)
						+ "。";
			}
		} else {
			voiceContent = "";
		}
		WeatherService.showLog("weather voice", voiceContent);
		content = voiceContent;
		return content;
	}

	/**
	 * Negative temperatures are spoken with the below-zero string in place of the minus sign. For
	 * example, "-5" becomes that string followed by "5", and "12" is returned unchanged.
	 */
	private String getVoiceTemp(String temp) {
		String ts = "";
		int tp = WeatherService.parseInt(temp);
		if (tp < 0) {
			ts = temp.substring(temp.indexOf("-") + 1, temp.length());
			ts = getResouresStr(R.string.below_zero) + ts;
		} else {
			ts = temp;
		}

		return ts;

	}

	private String getResouresStr(int id) {
		return mContext.getResources().getString(id);
	}

	/**
	 * Keys reach the weather controls only after data has loaded. Otherwise they go to the
	 * no-network helper if it is showing, or back ends the process. Cases that do not return fall
	 * through to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 由于键盘三个键产生的事件不同，这里得验证合法性
			int scanCode = event.getScanCode();
			if (mCanResponseKeyEvent) {
				// A visible failure prompt takes the next key only to hide itself. That key does
				// nothing else.
				if (mShowFailedInfo.getVisibility() == View.VISIBLE) {
					mShowFailedInfo.setVisibility(View.GONE);
					return false;
				}
				if (mShowFailedNetwork.getVisibility() == View.VISIBLE) {
					mShowFailedNetwork.setVisibility(View.GONE);
					return false;
				}
				if (SYVOVIO_CHANNEL_UP == scanCode) {
					up();
					return true;
				}
				if (SYVOVIO_CHANNEL_DOWN == scanCode) {
					down();
					return true;
				}
				if (SYVOVIO_VOLUME_DOWN == scanCode) {
					left();
					return true;
				}
				if (SYVOVIO_VOLUME_UP == scanCode) {
					right();
					return true;
				}
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (back()) {
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					up();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					down();
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					center();
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					left();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					right();
					break;
				case KeyEvent.KEYCODE_MENU:
					menu();
					break;
				// 白天黑夜切换键盘事件
				case 2012:
				case 2013:
				case 4109:
				case 4110:
				case 4113:
				case 4114:
					try {
						if(mWeatherService.getCitis().size() > mFavCityItem )
						{
							List<DataItemInfo> list = mWeatherService
									.getWeekWeather(mWeatherService.getCitis().get(
											mFavCityItem));
							int dayIndex = mFocusIndex >= 4 ? 0 : mFocusIndex;
							if (list.get(dayIndex).getSunRise().contains(":")
									&& list.get(dayIndex).getSunSet().contains(":")) {
								String[] tempList1 = list.get(dayIndex)
										.getSunRise().split(":");
								String[] tempList2 = list.get(dayIndex).getSunSet()
										.split(":");
								boolean isDay = mWeatherService.isDay(
										(WeatherService.parseInt(tempList1[0])),
										(WeatherService.parseInt(tempList1[1])),
										(WeatherService.parseInt(tempList2[0])),
										(WeatherService.parseInt(tempList2[1])));
								// mIsDay has a slot for each of the six favourite cities.
								mIsDay[mFavCityItem] = isDay;
							}
							// 日月键改变天气所显示的当前背景值,即白天黑夜。进行仅仅一次的白天黑夜转换控制
							mWeatherService.mIsDay = !mIsDay[mFavCityItem];
							mIsDay[mFavCityItem] = !mIsDay[mFavCityItem];
	
							// 控制天气动画，而用户按了日月键
							WeatherService.mControlIsDay = true;
	
							setBg(mWeatherService.getWeather(mWeatherService.getCitis()
									.get(mFavCityItem), mFocusIndex == 4 ? 0 : mFocusIndex));
							mDayWeather.setData(mWeatherService.getWeather(
									mWeatherService.getCitis().get(mFavCityItem),
									mFocusIndex == 4 ? 0 : mFocusIndex), mWeatherService);
							mWeekWeather.setData(list, mWeatherService, dayIndex);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;

				// Opens the chart from the home day panel the same way as centre on the chart
				// tile, but without making the chart clickable. In the change screen it pages the
				// pop-up city list up instead.
				case 4107:
				case 4111:
					// 当当前的界面为home界面时
					if (mMenuState.equals(MENU_STATE_HOME)
							&& mDayWeather.getVisibility() == VISIBLE) {
						// 显示折线图的界面
						if (mWeatherService.getCitis().size() > mFavCityItem) {
							mIsFinishedDrawing = false;
							mChartView
									.setData(mWeatherService
											.getWeekWeather(mWeatherService
													.getCitis()
													.get(mFavCityItem)),
											(4 == mFocusIndex ? 0 : mFocusIndex));
							mChartView.selectDaynum(mFocusIndex);
							mChartView.setVisibility(VISIBLE);
							mDayWeather.startAnimation(mDayUp);
							mWeekWeather.startAnimation(mWeekUp);
							mChartView.startAnimation(mChartUp);
						}
					} else if (mMenuState.equals(MENU_STATE_ADD)) {
						// 当当前为添加界面时
					} else if (mMenuState.equals(MENU_STATE_CHANGE)) {
						changeCity_flickUp();
					}
					break;
				// Returns from chart mode to the day panels, or pages the pop-up city list down in
				// the change screen.
				case 4108:
				case 4112:
					// 当当前的界面为home界面时
					if (mMenuState.equals(MENU_STATE_HOME)
							&& mDayWeather.getVisibility() == GONE) {
						// 显示单日天气的界面
						if (mWeatherService.getCitis().size() > mFavCityItem) {
							mDayWeather.setData(mWeatherService
									.getWeekWeather(mWeatherService.getCitis().get(
											mFavCityItem)).get(4 == mFocusIndex ? 0 : mFocusIndex), mWeatherService);
							mDayWeather.setVisibility(VISIBLE);
							mWeekWeather.setVisibility(VISIBLE);
							mDayWeather.startAnimation(mDayDown);
							mWeekWeather.startAnimation(mWeekDown);
							mChartView.startAnimation(mChartDown);
						}
					} else if (mMenuState.equals(MENU_STATE_ADD)) {
						// 当当前为添加界面时

					} else if (mMenuState.equals(MENU_STATE_CHANGE)) {
						changeCity_flickDown();
					}
					break;
				default:
					break;
				}
			} else if (true == isShowSmartHelper()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					onKeySmartHelper(false);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					onKeySmartHelper(true);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					onOkKeySmartHelper();
					break;
				case KeyEvent.KEYCODE_BACK:
					// Back on the helper tip ends the whole process, not only this view.
					System.exit(0);
					break;
				default:
					break;
				}
			} else {
				if (KeyEvent.KEYCODE_BACK == keyCode)
				{
					System.exit(0);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fixed 1920×1080 layout parameters for whoever adds this view.
	 */
	public RelativeLayout.LayoutParams getLP() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				1920, 1080);
		return lp;

	}

	/**
	 * 通知launcher更新城市名
	 */
	private void changeFavCityToLauncher() {

		// Marks that a city change is waiting to be pushed out before
		// WeatherGetDataForChangeFavCityService is asked to fetch weather for the cities.
		try {
			mChangeFavCityUpdateWeatherImage = true;
			WeatherService.showLog(TAG, "SOURCE_FLAG_CHANGE_FAV");
			Intent intent = new Intent(mContext,
					WeatherGetDataForChangeFavCityService.class);
			Bundle bundle = new Bundle();
			// If starting the service fails, the image-update flag is cleared again.
			bundle.putInt("KEY_SOURCE_FLAG", WeatherService.SOURCE_FLAG_CHANGE_FAV);
			intent.putExtras(bundle);
			mContext.startService(intent);// 通知天气后台去其余城市拿天气信息

		} catch (Exception e) {
			mChangeFavCityUpdateWeatherImage = false;
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the background id for this day and does nothing if it matches the current one.
	 * Otherwise it clears the old background before setting the new one and reuses a cached
	 * Drawable when one exists. Out-of-memory errors and other exceptions are caught and only
	 * printed.
	 */
	private void setBg(DataItemInfo item) {
		try {
			// 根据天气设置背景图
			int drawableID = -1;
			drawableID = mWeatherService.getWeatherBg(item, false);
			if (mCurMainBgResId != drawableID) {
				mCurMainBgResId = drawableID;
				mRelativeLayout.setBackgroundDrawable(null);
				Drawable drawable = mMainBgResMap.get(mCurMainBgResId);
				if (null == drawable) {
					drawable = getResources().getDrawable(mCurMainBgResId);
					mMainBgResMap.put(mCurMainBgResId, drawable);
				}
				
				mRelativeLayout.setBackgroundDrawable(drawable);
			}

		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openNote() {
	}

	/**
	 * tag is unused. setFillAfter keeps the view in its zoomed-out state, and the listener calls
	 * exitWeatherWindow when the animation ends.
	 */
	public void closeNode(int tag) {
		mAnimOut = AnimationUtils.loadAnimation(mContext, R.anim.activity_zoom_out);
		mAnimOut.setFillAfter(true);
		mAnimOut.setAnimationListener(this);
		startAnimation(mAnimOut);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Animations are matched by identity with the field instances, so a newly loaded mAnimOut
		// replaces the one matched here.
		if (animation == mAnimOut) {
			exitWeatherWindow();
		} else if (animation == mNoteHide) {
			mAnimOut = AnimationUtils.loadAnimation(mContext,
					R.anim.activity_zoom_out);
			mAnimOut.setFillAfter(true);
			mAnimOut.setAnimationListener(this);
			startAnimation(mAnimOut);
		} else if (animation == mChartDown) {
			mChartView.setVisibility(GONE);
			mChartView.setClickable(false);
			openNote();
		} else if (animation == mDayUp) {
			mDayWeather.setVisibility(GONE);
			mWeekWeather.setVisibility(GONE);
			openNote();
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation != mChartDown) {

		}
	}

	/**
	 * Redraws background, day panel, week panel and small chart for city s on the focused day
	 * (focus 4/5 → day 0). An index past the list or a city with no weather leaves the screen
	 * unchanged.
	 */
	public void setSelectCityWeather(int s) {

		if (s < mWeatherService.getCitis().size()) {
			Log.d(TAG, "index==" + s + "------weatherService.getCitis().size()"
					+ mWeatherService.getCitis().size());

			List<DataItemInfo> weather = mWeatherService.getWeekWeather(mWeatherService
					.getCitis().get(s));
			if ("".equals(weather) || weather == null || weather.size() == 0) {
				Log.d(TAG, "weather is null");
			} else {
				int dayIndex = mFocusIndex >= 4 ? 0 : mFocusIndex;
				WeatherService.showLog(TAG,
						String.format("dayIndex = %d", dayIndex));
				if (dayIndex < weather.size()) {
					setBg(weather.get(dayIndex));
					mDayWeather.setData(weather.get(dayIndex), mWeatherService);
					mWeekWeather.setData(weather, mWeatherService, dayIndex);

					mIsSmallFinishedDrawing = false;
					mSmallChart.setData(weather, 0);
				}
				/*
				 * 解决生成静态图片卡顿问题。当生成第一张静态图片的时候， 显示动态图片，而生成简单图片改为隐藏，下次进入时，显示静态图片。
				 */
				if (mIsSmallFinishedDrawing == true) {
					mSmallChart.setVisibility(View.GONE);
					/* 加载静态图片至mSmallTempChart中 */
					mSmallTempChartItem.setImageBitmap(SmallTempChartView
							.loadBitmapFromView(mSmallChart, 1700, 600));
				}
				mWeekWeather.setSelectFavCityBg(s);
			}
		}
	}

	/**
	 * Binds the six slot views, snapshots the current cities into a fresh ChangeFavCityMap and
	 * puts focus on the first empty slot. For example, three cities give slot 4, and six cities
	 * give slot 6.
	 */
	private void initChangeCity() {
		mFirstCityLayout = (LinearLayout) findViewById(R.id.add_city_first_one);
		mFirstCityName = (TextView) findViewById(R.id.first_city_name);
		mFirstCityWeatherIcon = (ImageView) findViewById(R.id.first_city_weather_icon);
		mFirstCityTemp = (TextView) findViewById(R.id.first_city_temp);
		mFirstCityWeather = (TextView) findViewById(R.id.first_city_weather);
		mSecondCityLayout = (LinearLayout) findViewById(R.id.add_city_second_one);
		mSecondCityName = (TextView) findViewById(R.id.second_city_name);
		mSecondCityWeatherIcon = (ImageView) findViewById(R.id.second_city_weather_icon);
		mSecondCityTemp = (TextView) findViewById(R.id.second_city_temp);
		mSecondCityWeather = (TextView) findViewById(R.id.second_city_weather);
		mThirdCityLayout = (LinearLayout) findViewById(R.id.add_city_third_one);
		mThirdCityName = (TextView) findViewById(R.id.third_city_name);
		mThirdCityWeatherIcon = (ImageView) findViewById(R.id.third_city_weather_icon);
		mThirdCityTemp = (TextView) findViewById(R.id.third_city_temp);
		mThirdCityWeather = (TextView) findViewById(R.id.third_city_weather);
		mFourthCityLayout = (LinearLayout) findViewById(R.id.add_city_fourth_one);
		mFourthCityName = (TextView) findViewById(R.id.fourth_city_name);
		mFourthCityWeatherIcon = (ImageView) findViewById(R.id.fourth_city_weather_icon);
		mFourthCityTemp = (TextView) findViewById(R.id.fourth_city_temp);
		mFourthCityWeather = (TextView) findViewById(R.id.fourth_city_weather);
		mFifthCityLayout = (LinearLayout) findViewById(R.id.add_city_fifth_one);
		mFifthCityName = (TextView) findViewById(R.id.fifth_city_name);
		mFifthCityWeatherIcon = (ImageView) findViewById(R.id.fifth_city_weather_icon);
		mFifthCityTemp = (TextView) findViewById(R.id.fifth_city_temp);
		mFifthCityWeather = (TextView) findViewById(R.id.fifth_city_weather);
		mSixthCityLayout = (LinearLayout) findViewById(R.id.add_city_sixth_one);
		mSixthCityName = (TextView) findViewById(R.id.sixth_city_name);
		mSixthCityWeatherIcon = (ImageView) findViewById(R.id.sixth_city_weather_icon);
		mSixthCityTemp = (TextView) findViewById(R.id.sixth_city_temp);
		mSixthCityWeather = (TextView) findViewById(R.id.sixth_city_weather);

		mChangeFavCity = false;
		mChangeFavCityMap = new ChangeFavCityMap(mWeatherService.getCitis());
		if (mWeatherService.getCitis().size() < 6) {
			mAddCityTarget = mWeatherService.getCitis().size() + 1;
		} else {
			mAddCityTarget = 6;
		}

		moveFoucsToEachCity(mAddCityTarget);

		initFavoriteCities();
	}

	/**
	 * Fills one slot per stored city, then sets filled slots to the city background and empty ones
	 * to the add sign, clearing their text. A count of 0 or above 6 matches no case and changes no
	 * backgrounds.
	 */
	private void initFavoriteCities() {
		if (mWeatherService.getCitis().size() > 0) {
			getAndShowFavCityInfo(mFirstCityName, mFirstCityWeatherIcon, 0,
					mFirstCityTemp, mFirstCityWeather);
		}
		if (mWeatherService.getCitis().size() > 1) {
			getAndShowFavCityInfo(mSecondCityName, mSecondCityWeatherIcon, 1,
					mSecondCityTemp, mSecondCityWeather);
		}
		if (mWeatherService.getCitis().size() > 2) {
			getAndShowFavCityInfo(mThirdCityName, mThirdCityWeatherIcon, 2,
					mThirdCityTemp, mThirdCityWeather);
		}
		if (mWeatherService.getCitis().size() > 3) {
			getAndShowFavCityInfo(mFourthCityName, mFourthCityWeatherIcon, 3,
					mFourthCityTemp, mFourthCityWeather);
		}
		if (mWeatherService.getCitis().size() > 4) {
			getAndShowFavCityInfo(mFifthCityName, mFifthCityWeatherIcon, 4,
					mFifthCityTemp, mFifthCityWeather);
		}
		if (mWeatherService.getCitis().size() > 5) {
			getAndShowFavCityInfo(mSixthCityName, mSixthCityWeatherIcon, 5,
					mSixthCityTemp, mSixthCityWeather);
		}

		switch (mWeatherService.getCitis().size()) {
		case 1:
			mFirstCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSecondCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mThirdCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mFourthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mFifthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mSixthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			hideFavcityInfo(mSecondCityName, mSecondCityWeatherIcon,
					mSecondCityTemp, mSecondCityWeather);
			hideFavcityInfo(mThirdCityName, mThirdCityWeatherIcon,
					mThirdCityTemp, mThirdCityWeather);
			hideFavcityInfo(mFourthCityName, mFourthCityWeatherIcon,
					mFourthCityTemp, mFourthCityWeather);
			hideFavcityInfo(mFifthCityName, mFifthCityWeatherIcon,
					mFifthCityTemp, mFifthCityWeather);
			hideFavcityInfo(mSixthCityName, mSixthCityWeatherIcon,
					mSixthCityTemp, mSixthCityWeather);
			break;
		case 2:
			mFirstCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSecondCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mThirdCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mFourthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mFifthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mSixthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			hideFavcityInfo(mThirdCityName, mThirdCityWeatherIcon,
					mThirdCityTemp, mThirdCityWeather);
			hideFavcityInfo(mFourthCityName, mFourthCityWeatherIcon,
					mFourthCityTemp, mFourthCityWeather);
			hideFavcityInfo(mFifthCityName, mFifthCityWeatherIcon,
					mFifthCityTemp, mFifthCityWeather);
			hideFavcityInfo(mSixthCityName, mSixthCityWeatherIcon,
					mSixthCityTemp, mSixthCityWeather);
			break;
		case 3:
			mFirstCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSecondCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mThirdCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFourthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mFifthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mSixthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			hideFavcityInfo(mFourthCityName, mFourthCityWeatherIcon,
					mFourthCityTemp, mFourthCityWeather);
			hideFavcityInfo(mFifthCityName, mFifthCityWeatherIcon,
					mFifthCityTemp, mFifthCityWeather);
			hideFavcityInfo(mSixthCityName, mSixthCityWeatherIcon,
					mSixthCityTemp, mSixthCityWeather);
			break;
		case 4:
			mFirstCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSecondCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mThirdCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFourthCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFifthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			mSixthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			hideFavcityInfo(mFifthCityName, mFifthCityWeatherIcon,
					mFifthCityTemp, mFifthCityWeather);
			hideFavcityInfo(mSixthCityName, mSixthCityWeatherIcon,
					mSixthCityTemp, mSixthCityWeather);
			break;
		case 5:
			mFirstCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSecondCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mThirdCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFourthCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFifthCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSixthCityLayout.setBackgroundResource(R.drawable.add_sign_bg);
			hideFavcityInfo(mSixthCityName, mSixthCityWeatherIcon,
					mSixthCityTemp, mSixthCityWeather);
			break;
		case 6:
			mFirstCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSecondCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mThirdCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFourthCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mFifthCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			mSixthCityLayout.setBackgroundResource(R.drawable.display_city_bg);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the city name and, when day-0 weather exists, its icon, the text "min℃/max℃" and the
	 * weather name. Without weather only the name is set.
	 */
	private void getAndShowFavCityInfo(TextView tv, ImageView iv, int i,
			TextView temp, TextView weather) {
		tv.setText(getCityName(i));
		if (mWeatherService.getWeather(getCityName(i), 0) != null) {
			iv.setBackgroundDrawable(mWeatherService.getWeatherToImage(
					mWeatherService.getWeather(getCityName(i), 0)
							.getWeatherCode(), mWeatherService.getWeather(
							getCityName(i), 0).getDay(), mWeatherService
							.getWeather(getCityName(i), 0).getSunRise(),
					mWeatherService.getWeather(getCityName(i), 0).getSunSet(),
					mFavCityDayIconList, mFavCityNightIconList));
			temp.setText(mWeatherService.getWeather(getCityName(i), 0)
					.getMin()
					+ "℃" + "/"
					+ mWeatherService.getWeather(getCityName(i), 0).getMax()
					+ "℃");
			weather.setText(mWeatherService.getWeather(getCityName(i), 0)
					.getWeatherName());
		}
	}

	private void hideFavcityInfo(TextView tv, ImageView iv, TextView temp,
			TextView weather) {
		tv.setText(null);
		iv.setBackgroundDrawable(null);
		temp.setText(null);
		weather.setText(null);
	}

	private String getCityName(int index) {
		return mWeatherService.getCitis().get(index);
	}

	public void showChangeCity() {
		initChangeCity();
		mChangeFavCityWindow.setVisibility(View.VISIBLE);
	}

	/**
	 * Without a network it returns to home with the network prompt. Otherwise it looks for the
	 * first slot whose mapped replacement is non-empty and not already a favourite, records the
	 * replaced city, requests weather for the new one and returns to home. If no slot qualifies,
	 * the change grid stays open.
	 */
	private void updateChangeCity() {
		if (isNetworkOk() == false) {
			mShowFailedNetwork.setVisibility(View.VISIBLE);
			mWeatherShow.setVisibility(View.VISIBLE);
			mSelectFavCityView.setVisibility(View.GONE);
			mLoadProvinceAndCity.setVisibility(View.GONE);
			mChangeFavCityWindow.setVisibility(View.GONE);

			mHideFailToConnectNetTimer.start();

			// 返回至home界面
			mMenuState = MENU_STATE_HOME;
			mCanResponseKeyEvent = true;
		} else {
			Log.d(TAG, "-------updateChangeCity------");

			String[] list_new = mChangeFavCityMap.getChangedCityList();
			String[] list_temp = mChangeFavCityMap.getOriginCityList();

			if (list_new.length > 0) {
				for (int i = 0; i < list_new.length; i++) {
					if (!list_new[i].equals("")
							&& !isFavCityListHaveCity(list_new[i])) {
						mReplacedCity = list_temp[i];
						// 显示加载天气数据的帧动画
						startLoadingWeatherDataAnim(true);
						// 不可以响应键盘事件
						mCanResponseKeyEvent = false;
						mWeatherService.updateWeather(list_new[i]);

						// 返回至home界面
						mMenuState = MENU_STATE_HOME;
						mSelectFavCityView.setVisibility(View.GONE);
						mLoadProvinceAndCity.setVisibility(View.GONE);
						mChangeFavCityWindow.setVisibility(View.GONE);
						mWeatherShow.setVisibility(View.VISIBLE);
						return;
					}
					mChangeFavCityWindow.setVisibility(View.VISIBLE);
					mSelectFavCityView.setVisibility(View.GONE);
					mRegionGridView.setVisibility(View.GONE);
					mCityGridView.setVisibility(View.GONE);
					mProvinceGridView.setVisibility(View.GONE);
					mMenuState = MENU_STATE_CHANGE;
				}
			}
		}
	}

	/**
	 * Replaces the city at index with city and refreshes all weather. Setting mChangeFavCity makes
	 * the next successful load start the city-change service. Without a network it only shows the
	 * prompt and returns home.
	 */
	public void changeCity1_updateCities(String city, int index) {
		if (isNetworkOk() == false) {
			mShowFailedNetwork.setVisibility(View.VISIBLE);
			mWeatherShow.setVisibility(View.VISIBLE);
			mSelectFavCityView.setVisibility(View.GONE);
			mLoadProvinceAndCity.setVisibility(View.GONE);
			mChangeFavCityWindow.setVisibility(View.GONE);

			mHideFailToConnectNetTimer.start();

			// 返回至home界面
			mMenuState = MENU_STATE_HOME;
			mCanResponseKeyEvent = true;
		} else {
			mWeatherService.updateCity1(city, index);
			mWeatherService.updateWeather();// 开始更新天气
			mChangeFavCity = true;
			Log.d(TAG, "+88888888888888888gengxingtianq55555555"
					+ mChangeFavCity);
		}

	}

	/**
	 * Exact, case-sensitive match against every stored city name.
	 */
	private boolean isFavCityListHaveCity(String cityString) {
		List<String> fav_list = mWeatherService.getCitis();
		boolean flag = false;
		for (String city : fav_list) {
			if (city.equals(cityString)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Draws the focus frame on slot index (1–6) and clears the other five. Any other value leaves
	 * all six frames as they were.
	 */
	private void moveFoucsToEachCity(int index) {
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.display_first_city);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.display_second_city);
		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.display_third_city);
		RelativeLayout rl4 = (RelativeLayout) findViewById(R.id.display_fourth_city);
		RelativeLayout rl5 = (RelativeLayout) findViewById(R.id.display_fifth_city);
		RelativeLayout rl6 = (RelativeLayout) findViewById(R.id.display_sixth_city);

		switch (index) {
		case 1:
			rl1.setBackgroundResource(R.drawable.display_city_focus_frame);
			rl2.setBackgroundDrawable(null);
			rl3.setBackgroundDrawable(null);
			rl4.setBackgroundDrawable(null);
			rl5.setBackgroundDrawable(null);
			rl6.setBackgroundDrawable(null);
			break;
		case 2:
			rl1.setBackgroundDrawable(null);
			rl2.setBackgroundResource(R.drawable.display_city_focus_frame);
			rl3.setBackgroundDrawable(null);
			rl4.setBackgroundDrawable(null);
			rl5.setBackgroundDrawable(null);
			rl6.setBackgroundDrawable(null);
			break;
		case 3:
			rl1.setBackgroundDrawable(null);
			rl2.setBackgroundDrawable(null);
			rl3.setBackgroundResource(R.drawable.display_city_focus_frame);
			rl4.setBackgroundDrawable(null);
			rl5.setBackgroundDrawable(null);
			rl6.setBackgroundDrawable(null);
			break;
		case 4:
			rl1.setBackgroundDrawable(null);
			rl2.setBackgroundDrawable(null);
			rl3.setBackgroundDrawable(null);
			rl4.setBackgroundResource(R.drawable.display_city_focus_frame);
			rl5.setBackgroundDrawable(null);
			rl6.setBackgroundDrawable(null);
			break;
		case 5:
			rl1.setBackgroundDrawable(null);
			rl2.setBackgroundDrawable(null);
			rl3.setBackgroundDrawable(null);
			rl4.setBackgroundDrawable(null);
			rl5.setBackgroundResource(R.drawable.display_city_focus_frame);
			rl6.setBackgroundDrawable(null);
			break;
		case 6:
			rl1.setBackgroundDrawable(null);
			rl2.setBackgroundDrawable(null);
			rl3.setBackgroundDrawable(null);
			rl4.setBackgroundDrawable(null);
			rl5.setBackgroundDrawable(null);
			rl6.setBackgroundResource(R.drawable.display_city_focus_frame);
			break;

		default:
			break;
		}
	}

	private void loadProvinceInfo() {
		List<String> province_list = CityList.mProvinceList;
		showProvinceData(province_list);
	}

	/**
	 * A null province or city name leaves the visible list unchanged.
	 */
	private void loadCityInfo(String province) {
		if (province != null) {
			Map<String, List<String>> list_key = CityList.mCityList;
			mCitiesList = list_key.get(province);
			showCityData(mCitiesList);
		}
	}

	private void loadRegionInfo(String city) {
		if (city != null) {
			Map<String, List<String>> list_key = CityList.mRegionList;
			List<String> list_value = list_key.get(city);
			showRegionData(list_value);
		}
	}

	// 获取得到的城市列表数据后显示在列表中
	public void showProvinceData(List<String> city_list) {
		if (city_list != null) {
			ChLogger.print(true, "data.size====" + city_list.size());
			Set<Map<String, String>> mSet = new LinkedHashSet<Map<String, String>>();
			for (int i = 0; i < city_list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", city_list.get(i));
				mSet.add(map);
			}
			List<Map<String, String>> mList = new ArrayList<Map<String, String>>(
					mSet);
			SimpleAdapter city_list_adaper = new SimpleAdapter(mContext, mList,
					R.layout.change_city_listview, new String[] { "name" },
					new int[] { R.id.change_listview_name });
			mProvinceGridView.setAdapter(city_list_adaper);
			mProvinceGridView.setSelection(0);
			mProvinceGridView.requestFocus();
			mProvinceGridView
					.setOnItemClickListener(new provinceItemClickListener());
		}
	}

	public void showCityData(List<String> city_list) {
		if (city_list != null) {
			ChLogger.print(true, "data.size====" + city_list.size());
			Set<Map<String, String>> mSet = new LinkedHashSet<Map<String, String>>();
			for (int i = 0; i < city_list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", city_list.get(i));
				mSet.add(map);
			}
			// Kept in a field because loadAndShowNewCityWeather reads the chosen name from it by
			// position.
			mCityList = new ArrayList<Map<String, String>>(mSet);

			SimpleAdapter city_list_adaper = new SimpleAdapter(mContext,
					mCityList, R.layout.change_city_listview,
					new String[] { "name" },
					new int[] { R.id.change_listview_name });
			mCityGridView.setAdapter(city_list_adaper);
			mCityGridView.setSelection(0);
			mCityGridView.requestFocus();
			mCityGridView.setOnItemClickListener(new cityOnItemClickListener());
		}
	}

	private void showRegionData(List<String> regionList) {
		if (regionList != null) {
			ChLogger.print(true, "data.size====" + regionList.size());
			Set<Map<String, String>> mSet = new LinkedHashSet<Map<String, String>>();
			for (int i = 0; i < regionList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", regionList.get(i));
				mSet.add(map);
			}
			// Kept in a field for the same position lookup when a region is clicked.
			mRegionList = new ArrayList<Map<String, String>>(mSet);

			SimpleAdapter region_list_adaper = new SimpleAdapter(mContext,
					mRegionList, R.layout.change_city_listview,
					new String[] { "name" },
					new int[] { R.id.change_listview_name });
			mRegionGridView.setAdapter(region_list_adaper);
			mRegionGridView.setSelection(0);
			mRegionGridView.requestFocus();
			mRegionGridView
					.setOnItemClickListener(new regionOnItemClickListener());
		}

	}

	/**
	 * which_city is the 1-based slot. For a slot past the stored cities (an add), a duplicate or
	 * empty name goes back to the grid; otherwise weather for the new name is requested and home
	 * is shown. For an edit, the slot's old city is mapped to the new name and updateChangeCity
	 * performs the replacement.
	 */
	private void loadAndShowNewCityWeather(int position,
			List<Map<String, String>> list_map, int which_city) {
		String name = list_map.get(position).get("name").toString();
		int city_index = which_city;
		// The add path needs a slot past the end. The edit path below needs which_city − 1 inside
		// the list, so in any single call at most one of the two paths does its work.
		if (mWeatherService.getCitis().size() < city_index) {
			if (mWeatherService.isHaveCity(name) || "".equals(name)) {
				mChangeFavCityWindow.setVisibility(View.VISIBLE);
				mSelectFavCityView.setVisibility(View.GONE);
				mRegionGridView.setVisibility(View.GONE);
				mCityGridView.setVisibility(View.GONE);
				mProvinceGridView.setVisibility(View.GONE);
				mMenuState = MENU_STATE_CHANGE;
			} else {
				// 显示加载天气数据的帧动画
				startLoadingWeatherDataAnim(true);
				// 不可以响应键盘事件
				mCanResponseKeyEvent = false;

				Log.d(TAG, "-----loadAndShowNewCityWeather-------");
				if (isNetworkOk() == false) {
					// 隐藏"加载天气数据" 中
					if (mLoadingWeatherDataView.getVisibility() == VISIBLE) {
						startLoadingWeatherDataAnim(false);
					}
					mShowFailedNetwork.setVisibility(View.VISIBLE);

					mHideFailToConnectNetTimer.start();
					mCanResponseKeyEvent = true;
				} else {
					mWeatherService.updateWeather(name);// 开始更新天气
				}
				mMenuState = MENU_STATE_HOME;
				mChangeFavCityWindow.setVisibility(View.GONE);
				mSelectFavCityView.setVisibility(View.GONE);
				mLoadProvinceAndCity.setVisibility(View.GONE);
				mWeatherShow.setVisibility(View.VISIBLE);

			}
		}
		if (mIsEditCity) {
			Log.d(TAG, "isEditCity====5" + mIsEditCity);
			int the_city_index = which_city - 1;

			List<String> city_list = mWeatherService.getCitis();
			if (the_city_index < city_list.size()) {
				mChangeFavCityMap
						.addOneCityMap(city_list.get(the_city_index), name);
				updateChangeCity();
			}
		}
	}

	class cityOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String city_info = mCitiesList.get(position);
			// When the current city list contains any of the six names StaticDataUtils supplies,
			// the picked entry is treated as final. Otherwise a third, region-level list is opened
			// for it.
			if (mCitiesList.contains(StaticDataUtils.getBeijingName(mContext))
					|| mCitiesList.contains(StaticDataUtils
							.getShanghaiName(mContext))
					|| mCitiesList.contains(StaticDataUtils
							.getTianjin(mContext))
					|| mCitiesList.contains(StaticDataUtils
							.getChongqingName(mContext))
					|| mCitiesList.contains(StaticDataUtils
							.getXianggang(mContext))
					|| mCitiesList.contains(StaticDataUtils.getAomen(mContext))
			) {
				Log.d(TAG, "dev-----loadAndShowNewCityWeather");
				loadAndShowNewCityWeather(position, mCityList, mAddCityTarget);
			} else {
				Log.d(TAG, "dev-----city=" + city_info);
				loadRegionInfo(city_info);
				mRegionGridView.setVisibility(View.VISIBLE);
				mCityGridView.setVisibility(View.GONE);
			}
		}
	}

	class provinceItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "----provinceItemClickListener");
			// The picked name is read by position from CityList.mProvinceList, the same list the
			// grid was built from.
			String city_info = CityList.mProvinceList.get(position);

			loadCityInfo(city_info);
			mCityGridView.setVisibility(View.VISIBLE);
			mProvinceGridView.setVisibility(View.GONE);
		}

	}

	class regionOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			loadAndShowNewCityWeather(position, mRegionList, mAddCityTarget);
		}
	}

	/**
	 * 落点上移
	 */
	public void changeCity_flickUp() {

		int postion = mPopCityListView.getSelectedItemPosition()
				- PROVINCE_CNT_PER_PAGE;
		if (postion >= 0) {
			mPopCityListView.setSelection(postion);
		} else {
			mPopCityListView.setSelection(0);
		}
	}

	/**
	 * 落点下移
	 */
	public void changeCity_flickDown() {
		// Jumps ten entries forward and clamps at the last entry. For example, with 30 entries,
		// selection 25 becomes 29.
		int postion = mPopCityListView.getSelectedItemPosition()
				+ PROVINCE_CNT_PER_PAGE;
		if (postion < mPopCityListView.getCount()) {
			mPopCityListView.setSelection(postion);
		} else {
			mPopCityListView
					.setSelection(mPopCityListView.getCount() - 1);
		}
	}

	/**
	 * Two parallel arrays, one slot per stored city. The original name sits at i and its chosen
	 * replacement at the same i, with "" meaning no replacement yet.
	 */
	private class ChangeFavCityMap {
		private int ChangeFavCityMapCnt = 0;
		private String[] mOriginalCity = null;
		private String[] mChangedCity = null;
		public static final String ChangeFavCityMapNull = "";

		/**
		 * The arrays are sized from the service's current city count, so list must not be longer
		 * than that count.
		 */
		public ChangeFavCityMap(List<String> list) {
			ChangeFavCityMapCnt = mWeatherService.getCitis().size();
			// 初始化存储变量
			mOriginalCity = new String[ChangeFavCityMapCnt];
			mChangedCity = new String[ChangeFavCityMapCnt];

			for (int i = 0; i < ChangeFavCityMapCnt; i++) {
				mOriginalCity[i] = mChangedCity[i] = ChangeFavCityMapNull;
			}

			// 存储原始城市
			for (int i = 0; i < list.size(); i++) {
				mOriginalCity[i] = list.get(i);
			}
		}

		/**
		 * A replacement name already mapped to any slot is ignored. Otherwise it goes into the
		 * slot holding originalCity. An unknown original leaves i equal to the count, so nothing
		 * is written.
		 */
		public void addOneCityMap(String originalCity, String changedCity) {
			// 检查是否已经存在changedCity
			boolean isExisted = false;
			for (String s : mChangedCity)
				if (s.equals(changedCity)) {
					isExisted = true;
					break;
				}

			if (!isExisted) {
				int i;
				for (i = 0; i < mOriginalCity.length; i++) {
					if (mOriginalCity[i].equals(originalCity))
						break;
				}
				if (i < ChangeFavCityMapCnt)
					mChangedCity[i] = changedCity;
			}
		}

		public String[] getChangedCityList() {
			return mChangedCity;
		}

		public String[] getOriginCityList() {
			return mOriginalCity;
		}
	}

	/**
	 * 退出天气app
	 */
	public void exitWeatherWindow() {
		mActivityOnStopReasonIsFinish = true;
		WeatherService.showLog(TAG,
				"exitWeatherWindow+++++WEATHER_RETURN_DATA_BROADCAST");
		Intent intent = new Intent();
		intent.setAction(WeatherView.WEATHER_RETURN_DATA_BROADCAST);
		Bundle bundle = new Bundle();
		bundle.putInt(WeatherView.WEATHER_RETURN_DATA_KEY, getPicIndex());
		bundle.putStringArrayList(
				WeatherView.WEATHER_CITY_NAME_BROADCAST_KEY,
				getCitynameList());
		bundle.putStringArrayList(
				WeatherView.WEATHER_CITY_ANIM_TYPE_BROADCAST_KEY,
				getCityAnimTypeList());
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);
		stopWeatherVoiceSpeaking();
		System.exit(0);
	}

	/**
	 * Indexes above 5 are sent as 0. For example, 6 becomes 0, and 2 stays 2.
	 */
	public int getPicIndex() {
		int picIndex = mFavCityItem;

		if (picIndex > 5) {
			picIndex = 0;
		} else {
			picIndex = mFavCityItem;
		}
		return picIndex;
	}

	/** Broadcast:获取城市名 */
	public ArrayList<String> getCitynameList() {
		ArrayList<String> cityNameList = new ArrayList<String>();
		// Returns the service's own city list, cast to ArrayList, rather than the new list created
		// on the line above.
		cityNameList = (ArrayList<String>) mWeatherService.getCitis();
		return cityNameList;
	}

	/** Broadcast:获取返回天气城市中，今天的天气动画类别 */
	public ArrayList<String> getCityAnimTypeList() {
		List<String> cityAnimTypeList = new ArrayList<String>();

		List<String> cityList = mWeatherService.getCitis();
		boolean modified = false;
		if (WeatherService.mControlIsDay) {
			WeatherService.mControlIsDay = false;
			modified = true;
		}

		List<String> tmCityAnimTypeList = new ArrayList<String>();
		for (String city : cityList) {
			List<DataItemInfo> cityWeatherList = mWeatherService
					.getCityFourDaysWeather(city, WeatherService.SOURCE_FLAG_APK);
			if (null != cityWeatherList && cityWeatherList.size() > 0)
				tmCityAnimTypeList.add(mWeatherService.getWeatherAnimationType(
						cityWeatherList.get(0).getWeatherCode(),
						cityWeatherList.get(0).getDay(), cityWeatherList.get(0)
								.getSunRise(), cityWeatherList.get(0)
								.getSunSet(),
						WeatherService.GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_EXIT_WEATHER));
			else
				tmCityAnimTypeList.add("");
		}

		if (modified)
			WeatherService.mControlIsDay = true;

		for (int i = 0, cityCnt = cityList.size(); i < cityCnt; i++) {
			cityAnimTypeList.add(tmCityAnimTypeList.get(i));
		}
		return (ArrayList<String>) cityAnimTypeList;
	}
	
	/**
	 * 显示弹出菜单(带动画效果)
	 * @param bShow
	 */
	private void showPopMenu(boolean bShow)
	{
		if(bShow)
		{
			mMenuView.resetPopMenuSelectItem();	
			//显示动画
			mPopMenu.startAnimation(mShowPopMenuAnimation);
			//显示控件
			mMenuView.setVisibility(View.VISIBLE);
		}else{
			mMenuView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each WeatherTimer only posts a message, so the actual UI change happens in mHandler.
	 */
	private WeatherTimer mHideFailToGetDataTimer = new WeatherTimer(
			HIDE_FAIL_TO_GET_WEATHER_DATA) {

		@Override
		protected void onTask() {
			WeatherService.showLog(TAG, "+++++++++MSG_HIDE_FAIL_TO_GET_DATA");
			mHandler.sendEmptyMessage(MSG_HIDE_FAIL_TO_GET_DATA);
		}
	};

	private WeatherTimer mHideFailToConnectNetTimer = new WeatherTimer(
			HIDE_FAIL_TO_CONNECT_NET) {

		@Override
		protected void onTask() {
			WeatherService.showLog(TAG, "+++++++++MSG_HIDE_FAIL_TO_CONNECT_NET");
			mHandler.sendEmptyMessage(MSG_HIDE_FAIL_TO_CONNECT_NET);
		}
	};
	
	/**
	 * 隐藏弹出菜单的定时器
	 */
	private WeatherTimer mPopMenuHideTimer = new WeatherTimer(
			5 * 1000) {

		@Override
		protected void onTask() {
			mHandler.sendEmptyMessage(MSG_HIDE_POP_MENU);
		}
	};
	
	/**显示加载天气数据的帧动画或隐藏*/
	private void startLoadingWeatherDataAnim(boolean bStart)
	{
		if(bStart)
		{
			mLoadingWeatherDataView.setVisibility(View.VISIBLE);
			mLoadingWeatherAnim.start();
		}else{
			mLoadingWeatherDataView.setVisibility(View.GONE);
			mLoadingWeatherAnim.stop();
		}
	}

	/** 退出天气app超时，退出app */
	private WeatherTimer mExitWeatherAppTimer = new WeatherTimer(
			EXIT_WEATHER_APP_TIMEOUT) {

		@Override
		protected void onTask() {
			WeatherService.showLog(TAG, "++++++++MSG_EXIT_WEATHER_APP");
			mHandler.sendEmptyMessage(MSG_EXIT_WEATHER_APP);
		}
	};
	
	//add for SmartHelper
	
	private boolean isShowSmartHelper()
	{
		RelativeLayout helper = (RelativeLayout) findViewById(R.id.id_enter_smart_helper);
		return helper.getVisibility() == VISIBLE;	
	}

	/*显示或隐藏smart helper*/
	private void showSmartHelperTip(boolean bShow)
	{
		RelativeLayout helper = (RelativeLayout) findViewById(R.id.id_enter_smart_helper);
		if(bShow)
		{
			WeatherService.showLog(TAG, "SmartHelperTip show");
			initSmartHelperTip();
			helper.setVisibility(View.VISIBLE);
		}else{
			WeatherService.showLog(TAG, "SmartHelperTip not show");
			helper.setVisibility(View.GONE);
		}
	}
	/*smartHelper的焦点index，0ok 1cancle*/
	private int mSmartHelperIndex = 0;
	
	/**
	 * Resets the helper tip to its initial state, with OK highlighted and mSmartHelperIndex at 0.
	 * The tip text depends on the product version read in the constructor.
	 */
	private void initSmartHelperTip()
	{
		RelativeLayout enterSmartHelper = (RelativeLayout) findViewById(R.id.id_enter_smart_helper);
		enterSmartHelper.setBackgroundResource(R.drawable.loading_big_bg);
		RelativeLayout helperMenu = (RelativeLayout) findViewById(R.id.id_smart_helper_popmenu);
		helperMenu.setBackgroundResource(R.drawable.smart_helper_bg);
		LinearLayout helperOk = (LinearLayout)findViewById(R.id.id_smart_helper_ok);
		LinearLayout helperCancel = (LinearLayout)findViewById(R.id.id_smart_helper_cancel);
		helperOk.setBackgroundResource(R.drawable.smart_helper_select);
		helperCancel.setBackgroundResource(R.drawable.smart_helper_unselect);
		TextView enterSet = (TextView) findViewById(R.id.id_smart_helper_tip);
		if(StaticDataUtils.PRODUCT_VERSION_5327.equals(StaticDataUtils.mProductVersion))
		enterSet.setText(R.string.smart_helper_tip_smartguide_net);
		else
			enterSet.setText(R.string.smart_helper_tip_netset);
		TextView view = (TextView)findViewById(R.id.id_smart_helper_ok_text);
		TextView view1 = (TextView)findViewById(R.id.id_smart_helper_cancel_text);
		mSmartHelperIndex = 0;
		supportMouseForSmartHelper();
	}
	
	/*
	 * smart helper 按钮的点击事件
	 */
	private void supportMouseForSmartHelper()
	{
		LinearLayout ok = (LinearLayout)findViewById(R.id.id_smart_helper_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StaticDataUtils.PRODUCT_VERSION_5327.equals(StaticDataUtils.mProductVersion)){
					Intent intent = new Intent("com.syvovio.dmt.system.SmartGuide.mainpage");
					intent.putExtra("guide_key", "start_smartguide_net");
					startActivitySafely(mContext, intent);
					System.exit(0);
				}else if (StaticDataUtils.PRODUCT_VERSION_818.equals(StaticDataUtils.mProductVersion)) {
					Intent in = new Intent();
					ComponentName componentName = new ComponentName(
							"com.syvovio.menusetting",
							"com.syvovio.menusetting.MenuService");
					in.setComponent(componentName);
					in.putExtra("MenuSetting", "MENU_NET_SETTING");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startService(in);
					System.exit(0);
				}
				else{
					Intent in = new Intent("Syvovio.EasySetting");
					in.putExtra("StatusBar_to_netset", true);
					mContext.startService(in);
					System.exit(0);
				}
			}
		});
		LinearLayout cancle = (LinearLayout)findViewById(R.id.id_smart_helper_cancel);
		cancle.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				System.exit(0);
			}
		});
	}
	/*mSmartHelperIndex = 0 的时候选中ok，否则选中Cancel*/
	private void onKeySmartHelper(boolean bisRight)
	{
		LinearLayout helperOk = (LinearLayout)findViewById(R.id.id_smart_helper_ok);
		LinearLayout helperCancel = (LinearLayout)findViewById(R.id.id_smart_helper_cancel);
		TextView view = (TextView)findViewById(R.id.id_smart_helper_ok_text);
		TextView view1 = (TextView)findViewById(R.id.id_smart_helper_cancel_text);
		if(bisRight)
		{
			if(mSmartHelperIndex == 0)
			{
				helperCancel.setBackgroundDrawable(null);
				helperCancel.setBackgroundResource(R.drawable.smart_helper_select);
				helperOk.setBackgroundDrawable(null);
				helperOk.setBackgroundResource(R.drawable.smart_helper_unselect);
				mSmartHelperIndex = 1;
			}else
				if(1 == mSmartHelperIndex)
				{
					helperOk.setBackgroundDrawable(null);
					helperOk.setBackgroundResource(R.drawable.smart_helper_select);
					helperCancel.setBackgroundDrawable(null);
					helperCancel.setBackgroundResource(R.drawable.smart_helper_unselect);
					mSmartHelperIndex = 0;
				}
		}else{
			if(mSmartHelperIndex == 0)
			{
				helperCancel.setBackgroundDrawable(null);
				helperCancel.setBackgroundResource(R.drawable.smart_helper_select);
				helperOk.setBackgroundDrawable(null);
				helperOk.setBackgroundResource(R.drawable.smart_helper_unselect);
				mSmartHelperIndex = 1;
			}else
				if(1 == mSmartHelperIndex)
				{
					helperOk.setBackgroundDrawable(null);
					helperOk.setBackgroundResource(R.drawable.smart_helper_select);
					helperCancel.setBackgroundDrawable(null);
					helperCancel.setBackgroundResource(R.drawable.smart_helper_unselect);
					mSmartHelperIndex = 0;
				}
		}		
	}
	
	/**
	 * Index 0 runs the same product-dependent network setup as clicking OK, and index 1 exits like
	 * cancel. Both end the process.
	 */
	private void onOkKeySmartHelper()
	{
		if(mSmartHelperIndex == 0)
		{
			if(StaticDataUtils.PRODUCT_VERSION_5327.equals(StaticDataUtils.mProductVersion)){
				Intent intent = new Intent("com.syvovio.dmt.system.SmartGuide.mainpage");
				intent.putExtra("guide_key", "start_smartguide_net");
				startActivitySafely(mContext, intent);
				System.exit(0);
			}else if (StaticDataUtils.PRODUCT_VERSION_818.equals(StaticDataUtils.mProductVersion)) {
				Intent in = new Intent();
				ComponentName componentName = new ComponentName(
						"com.syvovio.menusetting",
						"com.syvovio.menusetting.MenuService");
				in.setComponent(componentName);
				in.putExtra("MenuSetting", "MENU_NET_SETTING");
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startService(in);
				System.exit(0);
			}
			else{
				Intent in = new Intent("Syvovio.EasySetting");
				in.putExtra("StatusBar_to_netset", true);
				mContext.startService(in);
				System.exit(0);
			}
		}else if(1 == mSmartHelperIndex)
		{
			System.exit(0);
		}
	} 
	
	/**
	 * 启动activity
	 */
	public void startActivitySafely(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "activity_not_found", Toast.LENGTH_SHORT)
					.show();
		} catch (SecurityException e) {
			Toast.makeText(context, "activity_not_found", Toast.LENGTH_SHORT)
					.show();
			Log.e(TAG,"Launcher does not have the permission to launch " + intent
							+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
							+ "or use the exported attribute for this activity.",e);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加鼠标点击事件
	 */
	private void supportMouse() {
		// 选择第一天
		RelativeLayout firstDayList = (RelativeLayout) findViewById(R.id.firstDayList);
		firstDayList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The instanceof checks only let the handlers act when the clicked view is a
				// RelativeLayout.
				if (view instanceof RelativeLayout) {
					mFocusIndex = 0;
					setView(mFocusIndex);
					// 天气语音播放控制
					weatherVoiceControl();
					mDayWeather.setSelectVoiceDay(0);

				}
			}
		});

		// 选择第二天
		RelativeLayout scendDayList = (RelativeLayout) findViewById(R.id.scendDayList);
		scendDayList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view instanceof RelativeLayout) {
					mFocusIndex = 1;
					setView(mFocusIndex);
					// 天气语音播放控制
					weatherVoiceControl();
					mDayWeather.setSelectVoiceDay(0);
				}
			}
		});

		// 选择第三天
		RelativeLayout thirdDayList = (RelativeLayout) findViewById(R.id.thirdDayList);
		thirdDayList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view instanceof RelativeLayout) {
					mFocusIndex = 2;
					setView(mFocusIndex);
					// 天气语音播放控制
					weatherVoiceControl();
					mDayWeather.setSelectVoiceDay(0);
				}
			}
		});

		// 选择第四天
		RelativeLayout fourthDayList = (RelativeLayout) findViewById(R.id.fourthDayList);
		fourthDayList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view instanceof RelativeLayout) {
					mFocusIndex = 3;
					setView(mFocusIndex);
					// 天气语音播放控制
					weatherVoiceControl();
					mDayWeather.setSelectVoiceDay(0);
				}
			}
		});

		// 点击简易折线图
		RelativeLayout smallTempChart = (RelativeLayout) findViewById(R.id.smallTempChart);
		smallTempChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view instanceof RelativeLayout) {
					// Focus 4 first redraws the week highlight through setView, then opens the
					// chart the same way centre does.
					mFocusIndex = 4;
					setView(mFocusIndex);
					if (mWeatherService.getCitis().size() > mFavCityItem) {
						mIsFinishedDrawing = false;
						mChartView
								.setData(mWeatherService
										.getWeekWeather(mWeatherService
												.getCitis()
												.get(mFavCityItem)),
										(4 == mFocusIndex ? 0 : mFocusIndex));
						mChartView.selectDaynum(mFocusIndex);
						mChartView.setVisibility(VISIBLE);
						mDayWeather.startAnimation(mDayUp);
						mWeekWeather.startAnimation(mWeekUp);
						mChartView.startAnimation(mChartUp);
						mChartView.setClickable(true);
						stopWeatherVoice();
						mDayWeather.setSelectVoiceDay(0);
					}

				}
			}
		});

		// 点击详细折线图区域
		mChartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view instanceof RelativeLayout) {
					if (view.getVisibility() == VISIBLE) {
						if (mWeatherService.getCitis().size() > mFavCityItem) {
							mDayWeather
									.setData(
											mWeatherService
													.getWeekWeather(mWeatherService
															.getCitis().get(
																	mFavCityItem))
													.get((4 == mFocusIndex ? 0
															: mFocusIndex)),
											mWeatherService);
							mDayWeather.setVisibility(VISIBLE);
							mWeekWeather.setVisibility(VISIBLE);
							mDayWeather.startAnimation(mDayDown);
							mWeekWeather.startAnimation(mWeekDown);
							mChartView.startAnimation(mChartDown);
							mChartView.setClickable(false);
						}
					}
				}
			}
		});

		// 点击“添加城市”
		RelativeLayout addCity = (RelativeLayout) findViewById(R.id.add_city);
		addCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mFocusIndex = 5;
				setView(mFocusIndex);
				// 在增加编辑删除城市界面
				mMenuState = MENU_STATE_CHANGE;
				mWeatherShow.setVisibility(GONE);
				showChangeCity();

				mDayWeather.setSelectVoiceDay(0);
				stopWeatherVoice();
			}
		});

		// 点击第一个城市
		RelativeLayout select_first_city = (RelativeLayout) findViewById(R.id.display_first_city);
		select_first_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAddCityTarget = 1;
				moveFoucsToEachCity(mAddCityTarget);
				addOrEditCityControl();
			}
		});

		// 点击第二个城市
		RelativeLayout select_second_city = (RelativeLayout) findViewById(R.id.display_second_city);
		select_second_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAddCityTarget = 2;
				moveFoucsToEachCity(mAddCityTarget);
				addOrEditCityControl();
			}
		});

		// 点击第三个城市
		RelativeLayout select_third_city = (RelativeLayout) findViewById(R.id.display_third_city);
		select_third_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAddCityTarget = 3;
				moveFoucsToEachCity(mAddCityTarget);
				addOrEditCityControl();
			}
		});

		// 点击第四个城市
		RelativeLayout select_fourth_city = (RelativeLayout) findViewById(R.id.display_fourth_city);
		select_fourth_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAddCityTarget = 4;
				moveFoucsToEachCity(mAddCityTarget);
				addOrEditCityControl();
			}
		});

		// 点击第五个城市
		RelativeLayout select_fifth_city = (RelativeLayout) findViewById(R.id.display_fifth_city);
		select_fifth_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAddCityTarget = 5;
				moveFoucsToEachCity(mAddCityTarget);
				addOrEditCityControl();
			}
		});

		// 点击第六个城市
		RelativeLayout select_sixth_city = (RelativeLayout) findViewById(R.id.display_sixth_city);
		select_sixth_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAddCityTarget = 6;
				moveFoucsToEachCity(mAddCityTarget);
				addOrEditCityControl();
			}
		});

		// 点击 “删除城市”
		RelativeLayout deleteCity = (RelativeLayout) findViewById(R.id.delete_weather_city);
		deleteCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mSelectFavCityView.moveFoucsToItems(0);
				// The delete runs from mHandler 20 ms later, after this click handler has returned
				// and the focus highlight has moved to the delete item.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						delCityControl();						
					}
				}, 20);
				
			}
		});

		// 点击 “编辑城市”
		RelativeLayout editCity = (RelativeLayout) findViewById(R.id.edit_weather_city);
		editCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mSelectFavCityView.moveFoucsToItems(1);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						editCityControl();						
					}
				}, 20);
				
			}
		});
	}

	/*
	 * 更新气象广播接收器
	 */
	public void registervoice_updataweather() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("voice_updataweather");
		Log.d(TAG, "registervoice_updataweather");
		mContext.registerReceiver(updataweather, mIntentFilter);
	}

	public void unregistervoice_updataweather() {
		mContext.unregisterReceiver(updataweather);
	}

	/**
	 * 绑定语音播放服务
	 */
	public void binderWeatherVoice() {
		if (mWeatherService.isExistXiriTts()
				|| mWeatherService.isExistXiriOldTts()
				|| mWeatherService.isExistBaiduTts()) {
			mTtsBinder = TtsBinder.getInstance(mContext, binder);
		}

	}

	/**
	 * The speech callbacks are attached only after the binder reports a successful bind.
	 */
	private ITtsBinderListener binder = new ITtsBinderListener() {

		@Override
		public void onBinded(Context context, boolean isBinded) {
			if (isBinded) {
				if (mTtsBinder != null)
					try {
						mTtsBinder.setListener(callbacks);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}

		}

	};

	/**
	 * These callbacks arrive on binder threads. They only set mIsVoiceStart and post
	 * MSG_VOICE_BEGIN_OR_END, so the icon change happens on the Handler's thread.
	 */
	private ITtsListener.Stub callbacks = new ITtsListener.Stub() {
		@Override
		public void speakEnd() throws RemoteException {
			mIsVoiceStart = false;
			mHandler.sendEmptyMessage(MSG_VOICE_BEGIN_OR_END);
			WeatherService.showLog("weather voice", "speakEnd!");
		}

		@Override
		public void speakBegin() throws RemoteException {
			mIsVoiceStart = true;
			mHandler.sendEmptyMessage(MSG_VOICE_BEGIN_OR_END);
			WeatherService.showLog("weather voice", "speakBegin!");
		}

		@Override
		public void hasError(int error) throws RemoteException {
			WeatherService.showLog("weather voice", "hasError!");
		}

	};

	/**
	 * Stops any current speech when an engine is installed. A RemoteException is printed and
	 * otherwise ignored.
	 */
	private void stopWeatherVoice() {
		if (mWeatherService.isExistXiriTts()
				|| mWeatherService.isExistXiriOldTts()
				|| mWeatherService.isExistBaiduTts()) {
			try {
				mTtsBinder.stopPlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在退出气象界面时候停止气象语音播报 并释放语音资源
	 */
	public void stopWeatherVoiceSpeaking() {
		if (mWeatherService.isExistXiriTts()
				|| mWeatherService.isExistXiriOldTts()
				|| mWeatherService.isExistBaiduTts()) {
			stopWeatherVoice();
			mTtsBinder.release();
			mIsVoiceStart = false;
			mHandler.sendEmptyMessage(MSG_VOICE_BEGIN_OR_END);
		}

	}

	/**
	 * 屏幕生成图片
	 * 
	 * @return 截屏图片
	 */
	private Bitmap takeScreenShot() {
		View rootView = getRootView();
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		Bitmap bmpScreenshot = rootView.getDrawingCache();
		if (bmpScreenshot != null) {

			if (StaticDataUtils.PRODUCT_VERSION_628Q1.equals(StaticDataUtils.mProductVersion) || StaticDataUtils.PRODUCT_VERSION_628Q2.equals(StaticDataUtils.mProductVersion)) {
				bmpScreenshot = Bitmap.createScaledBitmap(bmpScreenshot, 300,
						180, true);
			} else {
				bmpScreenshot = Bitmap.createScaledBitmap(bmpScreenshot, 622,
						350, true);
			}
		}
		return bmpScreenshot;
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value 100 has no effect.
	 */
	private byte[] bitChangeByte(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}

	/**
	 * 发送截屏
	 */
	public void sendScreenShot() {
		Bitmap bitmap = takeScreenShot();
		if (bitmap != null) {
			byte[] bitmapChange = bitChangeByte(bitmap);
			ContentValues cv = new ContentValues();
			cv.put("icon", bitmapChange);
			cv.put("pgName", "com.syvovio.app.weather");
			cv.put("className",
					"com.syvovio.app.weather.WeatherActivity");
			WeatherService.showLog(TAG, "insert weather screen shot !");
			try {
				mContext.getContentResolver().insert(
						Uri.parse("content://com.syvovio.dmt.system.providers.task/weather"), cv);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @param bmpName
	 * @return
	 */
	private boolean saveBitmap(Bitmap bitmap, String bmpName) {
		try {
			FileOutputStream fos = new FileOutputStream(bmpName);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
