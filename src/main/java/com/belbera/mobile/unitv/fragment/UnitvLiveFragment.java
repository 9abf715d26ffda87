/*
 * Shows a grid of channel tiles: fetches a channel tree as JSON, from an ACache entry if one
 * exists and otherwise by an HTTP GET that also refills the cache, and turns it into a flat list
 * of Channel objects. ChannelBarRender assigns each channel a slot in a two-row grid by its layout
 * type, and ChannelBar converts that slot into pixel size and offsets for the tile and its icon,
 * title and poster. renderChannels inflates one view per bar, multiplies every size by a
 * screen-height rate, and places the views into a FrameLayout. Tiles grow when focused and, on
 * click, open nextActivityClass or the login screen.
 */
package com.belbera.mobile.unitv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvLiveActivity;
import com.belbera.mobile.unitv.activity.UnitvLoginActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.util.ACache;
import com.belbera.util.HttpException;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitvLiveFragment extends BaseFragment {
	/**
	 * Stays null only until initData runs, because getChannelsFromJson returns a list, possibly
	 * empty, and never null.
	 */
	private List<Channel> channels = null;
	private FrameLayout liveChannelLayout;
	public static final String TAG="UnitvLiveFragment";
	/**
	 * Appended to the channel search URL in initData; this and the other protected fields below
	 * can be reassigned by a subclass to load a different tree, cache key, layout or target
	 * activity.
	 */
	protected long channelId=15884423L;
	/**
	 * Key under which the raw JSON response is cached, so each fragment variant keeps its own
	 * entry.
	 */
	protected String cacheId="livebean";
	public static final int REQUEST_FROM_LIVE=2000;
	
	protected int requestCode=REQUEST_FROM_LIVE;
	protected int layoutResourceId = R.layout.fragment_unitv_live;
	protected Class nextActivityClass=UnitvLiveActivity.class;
	
	/**
	 * Each tile carries its Channel as a tag, set in renderChannels; a view without one only logs
	 * a warning.
	 */
	protected View.OnClickListener clickOnChannel=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj=v.getTag();
			if(obj!=null&&obj instanceof Channel){
				Channel channel=(Channel)obj;
				Log.d(TAG, "点击了频道分类："+channel.getName()+","+channel.getCode());
				if(User.isLogined(getActivity())){
					// The result comes back tagged with requestCode, which defaults to
					// REQUEST_FROM_LIVE.
					Intent intent=new Intent(getActivity(),nextActivityClass);
					intent.putExtra("channelBean", channel);
					startActivityForResult(intent, requestCode);
				}else{
					toLogin(channel);
				}
				
			}else{
				Log.w(TAG, "无法判断点击了什么频道！");
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d("onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)");
		View layout = inflater.inflate(layoutResourceId, container, false);
		// Order matters: initView must create liveChannelLayout and progDialog, and rootView must
		// be set before initData, because renderChannels passes rootView to drawReflect.
		initView(layout);
		this.rootView=layout;
		initData();
        return layout;
	}
	/** 初始化组件 */
	protected void initView(View layout) {
		progDialog = new ProgressDialog(getActivity(), null);
		progDialog.setCancelable(true);
		layout.setLongClickable(true);
		// Casting here means the fragment can only be hosted by UnitvMainActivity; any other host
		// throws ClassCastException.
		layout.setOnTouchListener((UnitvMainActivity) getActivity());
		liveChannelLayout=(FrameLayout)layout.findViewById(R.id.fragment_unitv_live_item_contain);
	}
	
	/**
	 * Replaces the view's layout params with new ones of the same parent type, which drops any
	 * gravity, rules or margins the inflated XML set; params of any other type are left alone.
	 */
	private void setViewSize(View view,int w, int h, int x, int y) {
		 if(view.getLayoutParams() instanceof FrameLayout.LayoutParams){
	    		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(w, h);
				lp.gravity=Gravity.TOP|Gravity.START;
				// A negative x or y skips the margins, so the view sits at its parent's top-left
				// corner.
				if (x>=0&&y>=0) {
					lp.setMargins(x, y, 0, 0);
				}
				Log.d(TAG, "布局是FrameLayout，设置w="+w+",h="+h+",x="+x+",y="+y);
				view.setLayoutParams(lp);
	    }else if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams){
	    		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w, h);
	    		if (x>=0&&y>=0) {
					lp.setMargins(x, y, 0, 0);
				}
	    		Log.d(TAG, "布局类型RelativeLayout，设置w="+w+",h="+h+",x="+x+",y="+y);
	    		view.setLayoutParams(lp);
	    }else{
	    		Log.d(TAG, "未知布局类型，w="+w+",h="+h+",x="+x+",y="+y);
	    }
	}
	
	
	private void renderChannels(List<Channel> channelList) {
		if(liveChannelLayout!=null){
			Log.d(TAG, "准备渲染直播栏目");
			liveChannelLayout.removeAllViews();
			if(channelList!=null&&channelList.size()>0){
				LayoutInflater layoutInflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int screenHeight=Util.getWindowHeight(getActivity());//获取可用高度
		    	int baseHeight=480;
		    	int baseFontSize=20;//默认字号是20px
		    	//以480像素高度为基准的转化率
		    	float rate = (float) screenHeight/baseHeight;
		    	Log.d(TAG, "screenHeight="+screenHeight+",baseHeight="+baseHeight+",rate="+rate);
		    	// Bars are computed in 480-pixel-high design units and only scaled by rate when
		    	// views are sized below, e.g. a screen height of 720 gives rate 1.5.
		    	ChannelBarRender render=new ChannelBarRender();
		    	int channelCount=channelList.size();
		    	// Must run before addChannel, which writes into the bar list and slot tables
		    	// created here.
		    	render.initRows(channelCount);
		    	for (Channel channelBean : channelList) {
					render.addChannel(channelBean,rate);
				}
				List<ChannelBar> bars = render.getBars(); 
				for (ChannelBar bar : bars) {
					Channel channelBean = bar.getChannel();
					int layout = StringUtils.string2int(channelBean.getLayout(), 2);
					Log.d(TAG, "准备输出频道"+channelBean.getName()+",code="+channelBean.getCode()+","+channelBean.getLayout()+",bg="+channelBean.getBackgroundColor()+",icon="+channelBean.getIcon()+",poster="+channelBean.getPoster());
					View view =layoutInflater.inflate(bar.getrId(),null);
					if(view!=null){
						int bgColor=0xff00ff00;
						try {
							// The colour arrives as hex digits without alpha, e.g. "1a2b3c" parses
							// to 0x1a2b3c; a null or malformed value throws NumberFormatException
							// and leaves the green default.
							bgColor=Integer.parseInt(channelBean.getBackgroundColor(), 16);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						view.setBackgroundColor(bgColor|0xff000000);//返回的颜色没有透明度，所以要补上
						View temp = view.findViewById(R.id.live_channel_icon);
						if(temp!=null){
							((MyImageView)temp).setImage(channelBean.getIcon(), null, true);
							setViewSize(temp, Math.round(bar.iconWidth*rate), Math.round(bar.iconHeight*rate),Math.round(bar.iconX*rate),Math.round(bar.iconY*rate));
						}
						temp = view.findViewById(R.id.tvForTitle);
						if(temp!=null){
							TextView textView=(TextView)temp;
							textView.setText(channelBean.getName());
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize*rate);
							
							// Measuring with UNSPECIFIED specs gives the title's natural width,
							// which is needed to centre it before it is laid out.
							textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
							int textWidth=textView.getMeasuredWidth();
							int ciWidth=bar.width;
							// Layouts 3 and 4 keep a poster beside the text, so the title is
							// centred in the remaining width: for layout 3, 275-135=140 units, and
							// at rate 1.5 with a 60 px title x=(210-60)/2=75.
							if(layout==3||layout==4){
								ciWidth=bar.width-bar.posterWidth;
							}
							setViewSize(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Math.round((ciWidth*rate-textWidth)/2),Math.round(bar.txtY*rate));
						}
						String posterUrl = channelBean.getPoster();
						if (posterUrl != null && !"".equals(posterUrl.trim())) {
							View posterView = view.findViewById(R.id.live_channel_poster);
							if(posterView!=null){
								if (posterView instanceof MyImageView) {
									MyImageView iv = (MyImageView) posterView;
									iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
									iv.setImage(channelBean.getPoster(), null, true);
									// -1 tells setViewSize to add no margins.
									int x=-1;
									int y=-1;
									if(layout==5){
										// Centres the poster horizontally: (180-135)/2 = 22.5
										// units, times rate.
										x=Math.round((bar.width-bar.posterWidth)*rate/2);
										y=Math.round(0);
									}
										
									setViewSize(iv, Math.round(bar.posterWidth*rate), Math.round(bar.posterHeight*rate),x,y);
								}else if(posterView instanceof ImageView){
									ImageView iv = (ImageView) posterView;
									Log.d(TAG, "调试图片，不动"+iv.getId());
								}else{
									Log.e(TAG, "未知的图片类型："+posterView.getClass().getSimpleName());
								}
								
							}else{
								Log.e(TAG, "频道没有海报组件："+channelBean.getName());
							}
							
						}else{
							
							Log.w(TAG,"频道"+channelBean.getName()+"没有海报！");
						}
						//连接View和FrameLayout．
						int w=Math.round(bar.width*rate);
						int h=Math.round(bar.height*rate);
						// The bar's pixel position from calculatePos is scaled the same way, so
						// the whole grid keeps its proportions on any screen height.
						FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(w,h);
						lp.gravity=Gravity.TOP|Gravity.START;
						lp.setMargins(Math.round(bar.posX*rate), Math.round(bar.posY*rate), 0, 0);
						view.setLayoutParams(lp);
						
						
						// The click listener reads the channel back from this tag.
						view.setTag(channelBean);
						view.setFocusable(true);
						
						//获得焦点时放大，失去焦点时还原
						view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								
								// Grows the tile by cutSize on every side when focused and shrinks
								// it by the same amount when focus leaves: a 135x135 tile at
								// (145,5) becomes 155x155 at (135,-5).
								int left=v.getLeft();
								int top=v.getTop();
								int w=v.getWidth();
								int h=v.getHeight();
								int cutSize=10;
								int m=1;
								if(hasFocus){
									
								}else{
									m=-1;
								}
								left-=(m*cutSize);
								top-=(m*cutSize);
								w+=(m*2*cutSize);
								h+=(m*2*cutSize);
								FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(w, h);
								lp.setMargins(left, top, 0, 0);
								lp.gravity=Gravity.TOP|Gravity.START;
								v.setLayoutParams(lp);
							}
						});
						view.setOnClickListener(clickOnChannel);
						liveChannelLayout.addView(view);
					}
				}
				
				
			}else{
				Log.d(TAG,"频道列表内没有任何数据！");
			}
			// Runs even when the list is empty, after the old tiles have been removed.
			drawReflect(this.rootView,R.id.fragment_unitv_live_item_contain,R.id.reflectImage);
		}else{
			Log.e(TAG, "未找到直播栏目容器！");
		}
	}
	
	
	
	
	
	/**
	 * 从服务器获取的JSON文件获取对象数组
	 * @param result 服务器返回JSON
	 * @return 栏目对象的列表
	 */
	public List<Channel> getChannelsFromJson(String result) {
		List<Channel> channelList;
		try {
			// Gson returns null for a null or empty string, e.g. a cache miss, which ends in the
			// empty list below.
			Channel channelBean= new Gson().fromJson(result, Channel.class);
			if(channelBean!=null){
				channelList=new ArrayList<Channel>();
				// Only an instance of exactly this class, not of a subclass, keeps the renamed
				// root as an extra first entry.
				if(getClass().getSimpleName().equals(UnitvLiveFragment.TAG)){
					Log.d(TAG,"直播栏目，需要把根目录加上:"+channelBean.getName());
					channelBean.setName("全部");
					channelList.add(channelBean);
				}else{
					Log.d(TAG,"点播栏目，只考虑子栏目:"+channelBean.getName());
				}
				channelList.addAll(channelBean.getChildren());
				return channelList;
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Reached on null input or a JSON syntax error, so callers always get a list.
		return new ArrayList<Channel>(0);
	}
	
	public void initData() {
		// The cache is read only on the first call; later calls reuse channels, and an empty
		// result falls through to the network request.
		if (channels==null) {
			ACache mCache=ACache.get(getActivity());
			//先从缓存中读取JSON
			String result = mCache.getAsString(cacheId);
			channels=getChannelsFromJson(result);
		}
		if (channels!=null&&channels.size()>0) {
			renderChannels(channels);
		}else{
			HttpUtils httpUtils = new HttpUtils();
			// The callbacks update the shared channels field, so a successful response replaces
			// whatever was loaded before.
			httpUtils.send(HttpRequest.HttpMethod.GET,ComParams.HTTP_SEARCH_CHANNELS+channelId,new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.d(TAG, "频道栏目返回数据："+responseInfo.result);
					// The callback can arrive after the fragment has detached, when no activity is
					// available for the cache or for rendering.
					if(getActivity()==null){
						return;
					}
					// The entry expires after 300 seconds, after which initData on a new fragment
					// instance fetches again.
					ACache mCache=ACache.get(getActivity());
					//缓存300秒
					mCache.put(cacheId,responseInfo.result, 300);
					
					channels=getChannelsFromJson(responseInfo.result);
					renderChannels(channels);
					progDialog.dismiss();
				}

				@Override
				public void onStart() {
					Log.d(TAG, "启动WEB请求，要求获取直播栏目列表");
					// Shown in onStart and dismissed in onSuccess or onFailure.
					progDialog.show();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ULog.i("请求直播栏目失败！");
					progDialog.dismiss();
				}
			});
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
		
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(channels!=null&&channels.size()>0){
			// Channel must be Parcelable for this array to be stored.
			outState.putParcelableArray("livebean", channels.toArray(new Channel[channels.size()]));
			ULog.d("onSaveInstanceState -->保存频道个数："+channels.size());
		}
	}
    private void toLogin(Channel channel) {
    		// Passes the simple name of the target activity so the login screen can be told where
    		// to continue.
    		UnitvLoginActivity.toLogin(getActivity(), channel, nextActivityClass.getSimpleName());
	}
    
	/**
	 * Holds one tile's geometry in design units: 45 units per grid cell and a 5-unit gap between
	 * cells.
	 */
	public class ChannelBar {
		public int baseUnit = 45;
		
		int margin = 5;
		int iconWidth=48;
		int iconHeight=48;
		int txtWidth=35;
		int txtMarginTopIcon = 10;
		
		/**
		 * A poster is always 3x3 cells, 135x135 units.
		 */
		int posterWidth = 3 * baseUnit, posterHeight = 3 * baseUnit;
		//layout圖標x坐标
		private int iconX;
		//layout圖標ｙ坐标
		private int iconY;
		//layout文字x坐标
		private int txtX;
		//layout文字ｙ坐标
		private int txtY;
		
		private Channel channel;
		private long channelId;

		// 第几个
		private int idx;
		//坐标，计算前是单位格数，计算后是像素
		private Integer posX;
		private Integer posY;

		private int width;
		private int height;
		
		private Integer col;
		private Integer row;
		
		private int layout;

		private int rId;

		/**
		 * The position has to be copied from the channel before calculatePos, which converts it in
		 * place; newChannelBar writes those values into the channel just before this.
		 */
		public ChannelBar(Channel channel) {
			setLayout(StringUtils.string2int(channel.getLayout(), 1));
			this.posX=channel.getPosX();
			this.posY=channel.getPosY();
			this.col=channel.getCol();
			this.row=channel.getRow();
			this.channel=channel;
			calculatePos(channel.getId());
			
		}
		
		public Channel getChannel(){
			return channel;
		}

		/**
	        * 把以单位格数表示的坐标换算成像素，每格45PX，格间距为margin
	        */
		public void calculatePos(long id) {
			this.channelId=id;
			// Example: a tile at grid x=3 in column 2 gets 3*45+2*5 = 145; the first column
			// already starts 5 units in.
			this.posX=posX*baseUnit+col*margin;
			this.posY=posY*baseUnit+row*margin;
		}

		public void setLayout(int layout) {
			this.layout = layout;
			// Cells: layouts 1, 5 and 6 are 4 wide by 6 tall, 2 and 7 are 3x3, and 3 and 4 are 6
			// wide by 3 tall, with one gap added to the doubled side.
			switch (layout) {
				case 1:
				case 6:
					width=4*baseUnit;
					height=6*baseUnit+margin;
					rId=R.layout.fragment_unitv_live_item_layout1;
					break;
				case 2:
					width=3*baseUnit;
					height=3*baseUnit;
					rId=R.layout.fragment_unitv_live_item_layout2;
					break;
				case 3:
					width=6*baseUnit+margin;
					height=3*baseUnit;
					rId=R.layout.fragment_unitv_live_item_layout3;
					break;
				case 4:
					width=6*baseUnit+margin;
					height=3*baseUnit;
					rId=R.layout.fragment_unitv_live_item_layout4;
					break;
				case 5:
					width=4*baseUnit;
					height=6*baseUnit+margin;
					rId=R.layout.fragment_unitv_live_item_layout5;
					break;
				case 7:
					width=3*baseUnit;
					height=3*baseUnit;
					rId=R.layout.fragment_unitv_live_item_layout2;
					break;
				// rId is not assigned here, so it keeps the value from any earlier setLayout call.
				default:
					Log.e(TAG, "未能是别的layout："+layout);
					width=3*baseUnit;
					height=3*baseUnit;
					break;
			}
			switch (layout) {
				//center
			case 1:
			case 2:
			case 6:
				iconX = (this.width-iconWidth)/2;
				iconY = (this.height-iconHeight)/2-10;
				txtX = (this.width-txtWidth)/2;
				break;
			//left
			case 3:
			case 4:
				// The icon is centred in the part left of the poster: (275-135-48)/2 = 46.
				iconX = (this.width-posterWidth-iconWidth)/2;
				iconY = (this.height-iconHeight)/2-10;
				txtX = (this.width-posterWidth-txtWidth)/2;
				break;
			case 5:
			//x居中，y向上偏
				iconX = (this.width-iconWidth)/2;
				// For layout 5, (275-135-48)/2-45 = 1, so the icon sits at the top of the tile,
				// above the poster.
				iconY = (this.height-posterHeight-iconHeight)/2-45;
				txtX = (this.width-txtWidth)/2;
				break;
			case 7:
				
				iconX = (this.width-iconWidth)/2;
				iconY = (this.height-iconHeight)/2;
				
				// 1024 is beyond every tile size, which moves the title outside the tile.
				txtX = 1024;
				txtY = 1024;
				break;
			default:
				break;
			}
			// Runs for every layout but 7, whose title stays off the tile, after the switch. E.g.
			// for layout 2, iconY=(135-48)/2-10=33, so txtY=33+48+10=91.
			if (layout != 7) {
				txtY = iconY+iconHeight+this.txtMarginTopIcon;
			}
		}
		
		public int getIdx() {
			return idx;
		}

		public void setIdx(int idx) {
			this.idx = idx;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getLayout() {
			return layout;
		}

		public int getrId() {
			return rId;
		}

		public long getChannelId() {
			return channelId;
		}

		public void setTxtWidth(int channelWidth) {
			this.txtWidth=channelWidth;
		}

	}
	
	/**
	 * 栏目布局：按两行排列，计算每个栏目所在的格子
	 */
	public class ChannelBarRender{

		private List<ChannelBar> bars;
		/**
		 * Each entry is a column slot in the top or bottom row, holding the grid x where the tile
		 * in that slot ends, or -1 when free.
		 */
		private int[] row0;
		private int[] row1;

		/**
		 * 初始化两行的占位表，-1表示该位置还没有栏目
		 */
		private void initRows(int channelCount) {
			bars = new ArrayList<ChannelBar>(channelCount);
			// A tile takes at most two slots per row, so four per channel leaves room for every
			// layout.
			row0 = new int[channelCount * 4];
			row1 = new int[channelCount * 4];
			Arrays.fill(row0,-1);
			Arrays.fill(row1,-1);
		}


		private void addChannel(Channel channel,float rate) {
			bars.add(newChannelBar(channel,rate));
		}


		private ChannelBar newChannelBar(Channel channel,float rate) {
			int x = 0, y = 0;
			// An unparsable layout becomes -1, which takes the default branch, so the channel
			// stays at x=0, y=0, row 1, column 1.
			int layout = StringUtils.string2int(channel.getLayout(), -1);
			int row = 1;
			int col = 1;
			switch (layout) {
				case 2:
				case 7:
					// Slots are checked top then bottom within each column, so 3x3 tiles fill
					// column by column: the first goes to (0,0), the second to (0,3) in row 2, and
					// the third to (3,0) in column 2.
					for (int i=0; i<row0.length; i++) {
						int topSlot = row0[i];
						int bottomSlot = row1[i];
						if (topSlot==-1) {
							// The new tile starts where the tile in the previous slot of the same
							// row ends.
							x = i==0?0:row0[i-1];
							y = 0;
							col = i+1;
							row0[i] = x+3;
							break;
						}else if(bottomSlot==-1){
							x = i==0?0:row1[i-1];
							y = 3;
							col = i+1;
							row1[i] = x+3;
							row++;
							break;
						}
					}
					break;
				case 1:
				case 5:
				case 6:
					// A tall tile needs the same slot free in both rows and marks both as ending 4
					// cells further on.
					for (int i=0; i<row0.length; i++) {
						if (row0[i]==-1&&row1[i]==-1) {
							x = i==0?0:row0[i-1];
							y = 0;
							col = i+1;
							row0[i] = x+4;
							row1[i] = x+4;
							break;
						}
					}
					break;
				case 3:
				case 4:
					// A wide tile needs two neighbouring free slots in one row, top row first, and
					// marks both as ending 6 cells further on.
					for (int i=0; i<row0.length-1; i++) {
						int slot = row0[i];
						int nextSlot = row0[i+1];
						if (slot==-1&&nextSlot==-1) {
							x = i==0?0:row0[i-1];
							y = 0;
							col = i+1;
							row0[i] = x+6;
							row0[i+1] = x+6;
							break;
						}else if(row1[i]==-1&&row1[i+1]==-1){
							x = i==0?0:row1[i-1];
							y = 3;
							col = i+1;
							row1[i] = x+6;
							row1[i+1] = x+6;
							row++;
							break;
						}
					}
					break;
				default:
					Log.e(TAG, "未能是别的layout："+layout);
					break;
			}
			// Estimated title width of 8 design units per character.
			int len = channel.getName().length()*8;
			channel.setPosX(x);
			channel.setPosY(y);
			channel.setRow(row);
			channel.setCol(col);
			Log.d(TAG,"简单计算出的数据："+channel.getName()+",layout="+layout+",posX="+x+",posY="+y+",row="+row+",col="+col);
			// The constructor reads the position just stored on the channel.
			ChannelBar result = new ChannelBar(channel);
			// setTxtWidth must come before setLayout, which uses txtWidth to compute txtX;
			// setLayout also recomputes the sizes from the layout parsed here.
			result.setTxtWidth(Math.round((len*rate)));
			result.setLayout(layout);
			return result;
		}

		public List<ChannelBar> getBars(){
			return bars;
		}
	}

	
}
