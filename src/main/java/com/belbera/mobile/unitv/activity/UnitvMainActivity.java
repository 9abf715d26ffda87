/*
 * Hosts the app's main tabbed screen. onCreate reads a HomeBean from the launching intent, builds
 * a FragmentTabHost whose tabs depend on the bean's display flags, and starts push registration.
 * Tab tags are fixed ids that stay the same whichever tabs are shown, while the tabs list keeps
 * the same order as the tab widget's children, so scanTabColor and activeTAB can map positions to
 * tabs. Tabs change through the tab widget, the back key, touch moves that stop scrolling a
 * HorizontalScrollView, and results from child activities, which onActivityResult stores in
 * willGoToTabId for onResume to apply. The mine and playback tabs need a login, which is checked
 * on each switch to them and again on resume.
 */
package com.belbera.mobile.unitv.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.dialog.TextViewMessage;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.fragment.HomeFragment;
import com.belbera.mobile.unitv.fragment.UnitvHomeFragment;
import com.belbera.mobile.unitv.fragment.UnitvLiveFragment;
import com.belbera.mobile.unitv.fragment.UnitvLivePlaybackFragment;
import com.belbera.mobile.unitv.fragment.UnitvMineFragment;
import com.belbera.mobile.unitv.fragment.UnitvSearchFragment;
import com.belbera.mobile.unitv.fragment.UnitvVodFragment;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnitvMainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener, GestureDetector.OnGestureListener
{
	/**
	 * Cleared in onDestroy; goToDefaultPage and onKeyDown check it for null, while the other
	 * methods assume initTabhostItems found it.
	 */
	private FragmentTabHost fgtHost;

	/**
	 * Set only when the launching intent carries a "homebean" extra; initTabhostItems and the
	 * delayed push task read its flags without a null check.
	 */
	private HomeBean homeBean;

	private FrameLayout frameLayout;

	/**
	 * Set when the activity object is created; the quit dialog shows the time elapsed since then.
	 */
	private Date startTime = new Date();

	/**
	 * Tabs in the order they were added to fgtHost, so index i here matches child i of the tab
	 * widget.
	 */
	private List<TabBean> tabs;// TAB页标签集合

	/**
	 * Tags passed to setCurrentTabByTag. They are not tab positions, because the playback, live
	 * and mine tabs may be left out.
	 */
	private String liveTabId = "1";
	private String homeTabId = "3";
	private String vodTabId = "4";
	private String searchTabId = "5";
	private String playBackTabId = "2";
	private String mineTabId = "6";

	private FragmentManager mFragmentManager;

    private boolean created = false;//是否已经初始化过了。

    /**
     * 点击了LOGO
     */
    private View.OnClickListener clickOnAppLogo = new View.OnClickListener() {
        // Time of the previous logo click, and how many clicks in a row each came within a second
        // of the one before.
        private long startTime = 0;

        private int times = 0;

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();

            final int maxTimes = 5;//点击的最大次数

            // A gap under 1000 ms extends the run and a longer gap restarts it at 0. Six quick
            // clicks open the dialog: the first sets times to 0 and the next five raise it to 5.
            if ((now - startTime) < 1000) // 1秒内再次点击了
            {
                times++;
                Log.d(TAG,"再次点击了LOGO，再点击"+(maxTimes-times)+"次开启设置对话框！");
            }
            else
            {
                times = 0;
                Log.d(TAG,"点击了LOGO，再点击5次开启设置对话框！");
            }
            startTime = now;

            if( times >= maxTimes )
            {
                showSetupDialog();
                // Restarting the count means another six quick clicks are needed to open the
                // dialog again.
                times = 0;
            }
        }
    };

    /**
     * 创建活动
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if( created )
        {
            Log.d(TAG,"已经初始化过了！");
        }
        else
        {
            initPushMessage();
        }

        // Must run before initTabhostItems, which reads the bean's display flags.
        initData(getIntent());
        setContentView(R.layout.activity_unitv_main);
        mFragmentManager = getSupportFragmentManager();

        // Needs the layout inflated and mFragmentManager set just above.
        initTabhostItems();
        initView();
        chkUpdate();

        created = true;
        // Ten seconds after creation, a stored phone number becomes the push account and alias.
        // Testers are then subscribed to the "test" topic, whether the bean marks them as testers
        // or their phone is found in a fixed list string.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isTestor = homeBean.isTestor();

                String phone = User.getPhone(UnitvMainActivity.this);

                if( phone != null && !"".equals(phone))
                {
                    Log.d(TAG,"尝试注册");
                    MiPushClient.setUserAccount(UnitvMainActivity.this, phone,phone);
                    MiPushClient.setAlias(UnitvMainActivity.this, phone,phone);
                }

                if( !isTestor && phone != null && !"".equals(phone) && "10000000001,10000000002,10000000003".contains(phone))
                {
                    isTestor = true;
                }

                if( isTestor )
                {
                    Log.d(TAG,"测试帐号，注册接收测试消息！");
                    MiPushClient.subscribe(UnitvMainActivity.this, "test", "测试用户");
                }
            }
        },10*1000);

    }

	/**
	 * 初始化数据
	 * @param intent
	 */
	private void initData(Intent intent)
	{

        ULog.d("initData");

		// With no extra, homeBean stays null, and the tab setup that follows reads it regardless.
		if( intent!=null && intent.getParcelableExtra("homebean")!=null )
        {
            homeBean = intent.getParcelableExtra("homebean");
        }
        else
        {
			Log.e(TAG,"无法初始化数据，HomeBean是空的！");
        }

	}

	/**
	 * 初始化TAB业务布局
	 */
	@SuppressLint("NewApi")
	private void initTabhostItems()
	{
		fgtHost = (FragmentTabHost) findViewById(R.id.tabhost);
		if( fgtHost == null )
		{
			Log.e(TAG,"没有找到tabHost:"+R.id.tabhost);
		}
		else
		{
			frameLayout = (FrameLayout) findViewById(R.id.realtabcontent);
			// setup must come before any addTab call; the host swaps tab fragments through
			// mFragmentManager into the tabcontent container.
			fgtHost.setup(this, mFragmentManager, android.R.id.tabcontent);
			LayoutInflater inflater = getLayoutInflater();
			tabs = new ArrayList<>();
			// Tabs are added in the order playback, live, home, VOD, search, mine. The first two
			// and the last appear only when the bean allows them.
			if( homeBean.isDisplayPlayBack() )
			{
				tabs.add(new TabBean(getText(R.string.fragmentPlayBackText), UnitvLivePlaybackFragment.class,playBackTabId));
			}

			if( homeBean.isDisplayLive() )
			{
				tabs.add(new TabBean(getText(R.string.fragmentLiveText), UnitvLiveFragment.class,liveTabId));
			}

			// the phone home (MODE_HUAXUWANG has no home of its own)
			tabs.add(new TabBean(getText(R.string.fragmentHomeText), ComParams.MODE == ComParams.MODE_HUAXUWANG ? HomeFragment.class : UnitvHomeFragment.class,homeTabId));
			tabs.add(new TabBean(getText(R.string.fragmentVODText), UnitvVodFragment.class,vodTabId));
			tabs.add(new TabBean(getText(R.string.fragmentSearchText), UnitvSearchFragment.class,searchTabId));

            if( homeBean.isDisplayMine() )
            {
                tabs.add(new TabBean(getText(R.string.fragmentMineText), UnitvMineFragment.class,mineTabId));
            }

			// Scales label text to the window height against a 1080 px base: at 720 px the rate is
			// about 0.667, so labels get about 23.3 px instead of 35.
			float rate = 1.0f*Util.getWindowHeight(this)/1080;

			for(TabBean tabBean : tabs)
			{
				View v = inflater.inflate(R.layout.tabmini, null);
				if( v==null )
					continue;

				v.setFocusable(true);

				//按照设备的分辨率来决定字体显示大小
				TextView label = (TextView) v.findViewById(R.id.tab_label_for_menu);
				if( label!=null )
				{
					label.setText(tabBean.getLabel());
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * rate);
				}
				else
				{
					Log.e(TAG,"未发现tabLabel组件中的文字组件："+R.id.tab_label_for_menu);
				}

				Class cls = tabBean.getFragmentClass();
                String tabId = tabBean.getTabId();

				// The tab's tag is its tabId, which every later lookup by tag relies on.
				TabHost.TabSpec tabSpec = fgtHost.newTabSpec(tabId);
				fgtHost.addTab(tabSpec.setIndicator(v), cls, null);
			}

			fgtHost.setCurrentTabByTag(homeTabId);
			scanTabColor(homeTabId);

			fgtHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
			{
				@Override
				public void onTabChanged(String tabId)
				{
					Log.d(TAG,"OnTabChangeListener = " + tabId);

					scanTabColor(tabId);

					if( playBackTabId.equals(tabId))
					{//回放页面不显示版权信息
						setVisibleOf(R.id.copyright,View.GONE);
					}
					else
					{
						setVisibleOf(R.id.copyright,View.VISIBLE);
					}

                    // Switching to mine or playback while logged out opens the login screen. If
                    // the login does not happen, onResume then sends the user back home.
                    if( mineTabId.equals(tabId) || playBackTabId.equals(tabId) )
                    {
                        Context context = UnitvMainActivity.this;
                        if( !User.isLogined(context))
                        {
                            UnitvLoginActivity.toLogin(context,"",(long) -1,UnitvMainActivity.class.getSimpleName());
                        }
                    }
				}
			});
		}
	}//初始化TAB布局结束

	//标记TAB的颜色
	public void scanTabColor(String tabId)
	{
		// Relies on tabs and the widget's children being in the same order. The tab whose id
		// matches is drawn in 0xFF16FFFC and all the others in white.
		TabWidget tabWidget = fgtHost.getTabWidget();
		int l = tabs.size();
		for (int i = 0 ;i < l; i++)
		{
			TabBean tabBean = tabs.get(i);
			View view = tabWidget.getChildTabViewAt(i);
			if( view==null)
			{
				Log.e(TAG,"当前获取tabView为空，不能继续："+i);
				continue;
			}
			TextView title = (TextView) view.findViewById(R.id.tab_label_for_menu);
			if (title == null) {
				Log.e(TAG,"未能发现tab中菜单的textView!");
			}
			else
			{
				int c = 0xFFFFFFFF;

				if (tabBean.getTabId().equals(tabId)) {
					c = 0xFF16FFFC;
				}
				title.setTextColor(c);
			}
		}
	}

	//初始化业务布局
	private void initView()
	{
        //点击了APP的LOGO
        setClickHandler(R.id.rl_header_containner,clickOnAppLogo);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ULog.d("onResume被激活");

		// A tab stored by onActivityResult takes priority and is used once, so the login check is
		// skipped on this resume.
		if( willGoToTabId != null )
		{
			fgtHost.setCurrentTabByTag(willGoToTabId);
			willGoToTabId = null;
		}
		else
		{
			String currentTabID = fgtHost.getCurrentTabTag();

			//如果用户切换回来的时候未登录，且当前TAB是我的或回放，则切换回主页，提醒用户
			if( (mineTabId.equals(currentTabID) || playBackTabId.equals(currentTabID))
					&& !User.isLogined(this))
			{
				fgtHost.setCurrentTabByTag(homeTabId);
				MessageBox.alert(this,"未登录不能使用此业务！");
			}
		}

	}

	public HomeBean getHomeBean()
	{
		return homeBean;
	}

	public FragmentTabHost getFgtHost()
	{
		return fgtHost;
	}

	/**
	 * Called by rms.Utils.checkToken after the stored login changed. The tabs read the login
	 * state themselves, so there is nothing to refresh here.
	 */
	public void initLoginView()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// With the host nulled, goToDefaultPage and the tab part of onKeyDown do nothing after
		// destruction.
		fgtHost = null;
	}

	public void goToDefaultPage()
	{
		if (fgtHost != null)
			fgtHost.setCurrentTabByTag(homeTabId);
	}

    boolean keyBackPressedJustNow = false;

    Date keyBackPressedTime = new Date();

	/* 处理返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is handled in stages, and each stage consumes the event: leave playback full
		// screen, show a hidden content area, or return home from any other tab. Only on the home
		// tab does it fall through to the quit dialog.
		if (keyCode==KeyEvent.KEYCODE_BACK && fgtHost!=null )
		{
			String currentTabTag = fgtHost.getCurrentTabTag();

			if( playBackTabId.equals(currentTabTag))
            {
                UnitvLivePlaybackFragment pb = (UnitvLivePlaybackFragment)getSupportFragmentManager().findFragmentByTag(currentTabTag);
                // On the playback tab, a back press that does not just leave full screen stops
                // playback, even when the same press goes on to switch tabs.
                if( pb.isFullscreening() )
                {
                    pb.swapFullScreen();
                    return true;
                }

                pb.stopPlay();
            }

			Log.d(TAG,"当前激活的TAB是："+currentTabTag);

			if (frameLayout != null)
			{
				if (!frameLayout.isShown())/* 如果内容区没有显示，先显示出来，返回键事件屏蔽掉 */
				{
					frameLayout.setVisibility(View.VISIBLE);
					// "5" is searchTabId, so when the content area reappears on the search tab the
					// user is also sent home.
					if( currentTabTag.equals("5") )
						goToDefaultPage();
					return true;
				}
                else if (!currentTabTag.equals(homeTabId))
				{
					/* 不在主页，跳转到主页 */
					goToDefaultPage();
					return true;
				}
			}
            else if (!currentTabTag.equals(homeTabId))
            {
                goToDefaultPage();
                return true;
            }

            /* 当前界面为主页，显示退出对话框 */
		}

        boolean quitMustConfirm = true;

        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if( quitMustConfirm )//每次退出都要确认
            {
                List<TextViewMessage> messages = new ArrayList<>();
                Date now = new Date();
                // The dialog shows the current time as HH:mm and the seconds since startTime,
                // formatted by StringUtils.formatTime.
                messages.add(new TextViewMessage(R.id.tv_now_time, StringUtils.date2string(now,"HH:mm")));
                messages.add(new TextViewMessage(R.id.tv_used_time,StringUtils.formatTime((now.getTime()-startTime.getTime())/1000)));
                MessageBox.confirm(this,R.layout.dialog_message_box_quit_confirm,messages, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // finish is posted to run 10 ms later on handler instead of being called
                        // inside the click.
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                finish();
                            }
                        },10l);
                    }
                },false);
                return true;
            }
            else//3秒内连续按两次返回键才退出
            {
                if (keyBackPressedJustNow)
                {
                    long twiceLength = System.currentTimeMillis() - keyBackPressedTime.getTime();
                    if (twiceLength < 3000) {
                        ULog.d("连续两次按返回键，间隔是：" + twiceLength + ",小于3秒，所以退出！");
                        System.exit(0);
                    } else {
                        ULog.d("连续两次按返回键，间隔是：" + twiceLength + ",大于3秒，所以不退出！");
                    }
                }

                keyBackPressedJustNow = true;
                keyBackPressedTime = new Date();
                Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        keyBackPressedJustNow = false;
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v)
	{
		ULog.d("onClick = " + v.getId());
		switch (v.getId())
		{
		default:
			break;
		}
	}

    /**
     * Created on the thread that builds the activity and used for both the delayed push task and
     * the delayed finish.
     */
    Handler handler = new Handler();

    /**
     * These GestureDetector callbacks only log and return false, so they consume no gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {

        Log.d(TAG,"onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent)
    {
        Log.d(TAG,"onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        Log.d(TAG,"onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.d(TAG,"onScroll,v="+distanceX+",v1="+distanceY);

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Log.d(TAG,"onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        Log.d(TAG,"onFling,v="+velocityX+",v1="+velocityY);

        return false;
    }

    /**
     * Swipe state for onTouch: the scroll offset seen on the last move, how many moves in a row
     * left it unchanged, the last direction of the finger, and its start and last x.
     */
    int lastXPos = -1;

    int noMovedTimes = 0;

    int direction = 0;//-1向右,1向左

    float startTouchX = -1;

    float lastTouchX = -1;

    /**
     * Tab to show on the next onResume. onActivityResult sets it and onResume clears it after use.
     */
    private String willGoToTabId = null;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A new press resets the stall count and the reference x.
                startTouchX = Math.round(event.getX());
                lastTouchX = startTouchX;
                noMovedTimes = 0;
                Log.d(TAG,"onTouch.ACTION_DOWN");
                break;

            case MotionEvent.ACTION_CANCEL:
                noMovedTimes = 0;
                Log.d(TAG,"onTouch.ACTION_CANCEL");
                break;

            case MotionEvent.ACTION_OUTSIDE:
                noMovedTimes = 0;
                Log.d(TAG,"onTouch.ACTION_OUTSIDE");
                break;

            case MotionEvent.ACTION_UP:
                noMovedTimes = 0;
                Log.d(TAG,"onTouch.ACTION_UP");
                break;

            case MotionEvent.ACTION_SCROLL:
                noMovedTimes = 0;
                Log.d(TAG,"onTouch.ACTION_SCROLL");
                break;

            case MotionEvent.ACTION_MOVE:
            {
                Log.d(TAG, "onTouch.ACTION_MOVE");

                float nowTouchX = event.getX();

                // A finger moving left (x falling) gives 1, meaning the next tab. A finger moving
                // right or not moving gives -1, meaning the previous tab.
                direction = (lastTouchX>nowTouchX)?1:-1;

                lastTouchX = nowTouchX;

                // While the scroll view moves, its offset changes and the count restarts. Once it
                // stops at an edge, the offset repeats. For any other view, every move counts as a
                // stall.
                if( v instanceof HorizontalScrollView )
                {
                    HorizontalScrollView hsv = (HorizontalScrollView) v;
                    int posX = hsv.getScrollX();

                    if( posX == lastXPos )
                    {
                        noMovedTimes++;
                    }
                    else
                    {
                        noMovedTimes = 0;

                        Log.d(TAG, "动了：" + lastXPos + "!=" + posX + "," + ((direction < 0) ? "向右" : "向左"));

                        this.lastXPos = posX;
                    }
                }
                else
                {
                    noMovedTimes++;
                }

                // Seven stalled moves in a row switch the tab and restart the count, so a long
                // drag at an edge keeps stepping through tabs.
                if( noMovedTimes > 6 )//连续多次检测到的位置跟上次都相等，可以切换TAB了。
                {
                    noMovedTimes = 0;
                    if( direction > 0 )
                    {
                        Log.d(TAG,"需要激活右侧的TAB");
                    }
                    else
                    {
                        Log.d(TAG,"需要激活左侧的TAB");
                    }

                    activeTAB(direction);
                }

                break;
            }
                default:
                    noMovedTimes = 0;
                    break;
        }

        // Returning false leaves the event to the view's own handling, so the view still scrolls.
        return false;
    }

    /**
     * 激活相邻的TAB
     * @param direction 1代表激活右侧，-1代表激活左侧
     */
    public boolean activeTAB( int direction )
    {
        // Finds the current tab's position in tabs and steps by direction. For example, with tabs
        // home, VOD, search and VOD current, 1 selects search. Direction -1 on home, 1 on search,
        // or a current tag not in tabs leaves the tab as it is and returns false.
        int count = tabs.size();

        String currentTabId = fgtHost.getCurrentTabTag();

        for(int i = 0 ; i < count ; i++ )
        {
            TabBean bean = tabs.get(i);

            if( bean.tabId.equals(currentTabId))
            {
                int willGoToIdx = i+direction;
                if( willGoToIdx < 0 )
                {
                    Log.d(TAG,"已经在头尾处，不动了");
                    break;
                }
                else if( willGoToIdx>=count )
                {
                    Log.d(TAG,"已经在头尾处，不动了");
                    break;
                }

                TabBean nextBean = tabs.get(willGoToIdx);

                Log.d(TAG,"马上激活："+willGoToIdx+","+nextBean.tabId);

                fgtHost.setCurrentTabByTag(nextBean.getTabId());

                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG,"onActivityResult返回的,requestCode="+requestCode+",resultCode="+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            // The VOD screen's search button returns to the search tab, the bottom bar's results
            // to their tabs. onActivityResult runs before onResume, which then switches to the
            // stored tab and clears it. Any other result clears a pending switch.
            case UnitvVodActivity.FROM_ACTIVITY_VOD_TO_SEARCH:
                Log.d(TAG,"点击“搜索”按钮返回，打开搜索页....");
                willGoToTabId = searchTabId;
                break;
            // 网页和影片列表底部标签栏的返回：首页、直播、点播、频道（点播标签列出各栏目）、我的
            case ComParams.RESULT_CODE_WEB_VIEW_HOME:
                willGoToTabId = homeTabId;
                break;
            case ComParams.RESULT_CODE_WEB_VIEW_LIVE_LIST:
                willGoToTabId = liveTabId;
                break;
            case ComParams.RESULT_CODE_WEB_VIEW_VOD:
                willGoToTabId = vodTabId;
                break;
            case ComParams.RESULT_CODE_WEB_VIEW_CHANNEL_LIST:
                // 网页里带URL的频道链接由首页打开它的影片列表，不切换标签
                willGoToTabId = (data != null && data.getStringExtra("INTENT_URL") != null) ? null : vodTabId;
                break;
            case ComParams.RESULT_CODE_WEB_VIEW_OPTION:
                willGoToTabId = mineTabId;
                break;
            default:
                willGoToTabId = null;
                Log.d(TAG,"没有点击“搜索”按钮返回，假装不知道....");
                break;
        }
    }

    /**
     * Sends the push library's log output to logcat under this activity's simple name; tags set by
     * the library are ignored.
     */
    public static LoggerInterface newLogger = new LoggerInterface() {

        @Override
        public void setTag(String tag) {
            // ignore
        }

        @Override
        public void log(String content, Throwable t) {
            Log.d(UnitvMainActivity.class.getSimpleName(), content, t);
        }

        @Override
        public void log(String content) {
            Log.d(UnitvMainActivity.class.getSimpleName(), content);
        }
    };

    /**
     * 显示设置对话框
     */
    public void showSetupDialog()
    {
        // The dialog's edit field starts with the current HTTP_BASE.
        MessageBox messageBox = new MessageBox(this,R.layout.dialog_setup,null);
        final EditText et = (EditText)messageBox.findViewById(R.id.editTextBaseHttp);
        if( et != null )
        {
            et.setText(ComParams.HTTP_BASE);
        }
        messageBox.setCancelable(false);
        messageBox.show(new MessageBox.OnMessageBoxCallback() {
            @Override
            public void onOk(View v) {
                if( et != null )
                {
                    String httpBase = et.getText().toString();
                    // An empty entry leaves the base address as it is. A non-empty one is set in
                    // ComParams and saved through User.
                    if( !"".equals(httpBase))
                    {
                        ComParams.setHttpBase(httpBase);
                        User.saveHttpBase(UnitvMainActivity.this,httpBase);
                    }
                }
            }

            @Override
            public void onCancel(View v)
            {
                messageBox.dismiss();
            }
        },false);
    }


    // 这里替换成应用的AppID

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";

// 这里替换成应用的AppKey

    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Registers with the push service only from the app's main process, then installs newLogger in
     * every case.
     */
    public void initPushMessage()
    {
        if (shouldInit()) {
            Log.d(TAG,"需要注册消息推送服务！");
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        else
        {
            Log.d(TAG,"无需注册消息推送服务！");
        }

        //开启logcat输出，方便debug
        Logger.setLogger(this, newLogger);
    }

    /**
     * The main process is the one whose pid equals this process's pid and whose name equals the
     * package name. A process with any other name gets false, so it skips registration.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Label, fragment class and tag for one tab; note that the constructor takes the class before
     * the tag.
     */
    public class TabBean
	{
		private CharSequence label;
        private String tabId;
		private Class fragmentClass;

        public TabBean(CharSequence label,Class fragmentClass, String tabId) {
            this.fragmentClass = fragmentClass;
            this.label = label;
            this.tabId = tabId;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public CharSequence getLabel() {
            return label;
        }

        public String getTabId() {
            return tabId;
        }
    }
}
