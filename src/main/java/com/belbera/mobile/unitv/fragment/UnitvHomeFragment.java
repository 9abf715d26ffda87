/*
 * Builds a TV-style home screen of poster tiles from the slider list of the host activity's
 * HomeBean, and rebuilds it on every resume. onCreateView only inflates and keeps the root view;
 * onResume then calls initView. initView clears the container, places each item in one of four
 * repeating slot shapes using absolute margins, picks a poster URL through fallbacks, and attaches
 * focus-zoom and click handlers. On click, a tile opens an external link, a topic screen, or the
 * detail or login path, depending on its special flag and the login state.
 */
package com.belbera.mobile.unitv.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.bean.HomeSliderItem;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvLoginActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.activity.UnitvTopicActivity;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;
import com.belbera.util.StringUtils;
import com.belbera.util.Util;

import java.util.List;

public class UnitvHomeFragment extends BaseFragment {
	Context context;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TAG = this.getClass().getSimpleName();
		this.context = this.getActivity();
		View view = inflater.inflate(R.layout.fragment_unitv_home, container, false);
		// Kept so onResume can rebuild the tiles from fresh HomeBean data every time the fragment
		// comes back.
		this.rootView = view;
		return view;
	}
	
	private void initView(View v){

		final int screenHeight = Util.getWindowHeight(this.getActivity());
		// The host must be a UnitvMainActivity, because it is cast here for touch handling and
		// again for the data.
		v.setOnTouchListener((UnitvMainActivity)this.getActivity());
		v.setLongClickable(true);
		
		// Scales a 900-pixel design height to the screen, e.g. a height of 1080 gives rate 1.2, so
		// p0x = round(240*1.5*1.2) = 432 and p0y = 576.
		float rate = 1.0f *screenHeight / 900;
		int px = 240;		//图片默认的大小
		int py = 480;
		int pd = 20;  		//默认的边距

        int p0x = Math.round(px * 1.5f * rate);		//默认p0图片的尺寸
		int p0y = Math.round(py * rate);
		
		int p1x = Math.round(py * rate);			//默认p1图片的尺寸
		int p1y = Math.round(px * rate);
		
		int p2x = Math.round(px * rate);			//默认p2图片的尺寸
		int p2y = Math.round(px * rate);

        int p3x = Math.round(px * rate);			//默认p3图片的尺寸
        int p3y = Math.round(px * rate);
		
		// Width and height pairs for the four slots: slot 0 tall, slot 1 wide, slots 2 and 3 small
		// squares.
		int wXh[] = new int[]{
				p0x,p0y+pd,
				p1x+pd,p1y,
				p2x,p2y,
                p3x,p3y
			};			//各个列的图片的默认的尺寸
		
		// x and y pairs inside one group of four: slot 1 sits right of slot 0, and slots 2 and 3
		// sit below slot 1.
		int pos[] = new int[]{
				pd,pd,						//默认的位置，
				p0x+40,pd,
				p0x+40,p1y+40,
                p0x+p2x+60,p1y+40
			};
		
		FrameLayout ll = (FrameLayout)v.findViewById(R.id.ll_fragment_unitv_home_item_contain);
		
		if(ll!=null){
			// Clearing first keeps repeated onResume calls from stacking duplicate tiles.
			ll.removeAllViews();
			HomeBean homeBean = ((UnitvMainActivity)this.getActivity()).getHomeBean();
			if(homeBean!=null){
				List<HomeSliderItem> hItems = homeBean.getSlider();
				if(hItems!=null){
					Log.d(TAG,"有这么多个图片要添加："+ hItems.size());
					int i = 0;
					for (HomeSliderItem item : hItems) {
						
						// Cycles through the four slots, e.g. item 5 gives r = 5 % 4 = 1, the wide
						// slot.
						int r = i % (wXh.length / 2);
						
						View postView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_item_image, null);
						
						MyImageView myImageView = (MyImageView) postView
								.findViewById(R.id.fragment_home_iv_item_myimage);
						
						String pArray[] = new String[]{
							item.getPC_MEDIA_POSTER_BIG(),
							item.getPC_MEDIA_POSTER_HORIZONTAL_BIG(),
							item.getPC_MEDIA_POSTER_SMALL(),
							item.getPC_MEDIA_POSTER_SMALL(),
							item.getMEDIA_PIC_RECOM2()
						};
						String src = pArray[r];
						
						//如果是最右侧的图片，则优先取小方海报
						if(r==2 || r==3){
							// Small slots fall back to the phone small poster, then to the big PC
							// poster.
							if(src==null || "".equals(src.trim())){
								src = item.getPHONE_MEDIA_POSTER_SMALL();
							}
							if(src==null || "".equals(src.trim())){
								src = item.getPC_MEDIA_POSTER_BIG();
							}
							Log.d(TAG, "小方图标，当前设置的结果是："+src);
						}
						if(src==null || "".equals(src.trim())){
							src = item.getMEDIA_PIC_RECOM2();
							Log.d(TAG, "图标为空，当前设置MEDIA_PIC_RECOM2的结果是："+src);
						}
						// Last resort: takes the first non-blank entry of pArray; if every entry
						// is blank, the next line turns a null into an empty string.
						for(int tmp = 0; (src==null || "".equals(src.trim()) )&& tmp < pArray.length; tmp++) {
							src = pArray[tmp];
						}
						src = (null == src ? "":src);
					
						// Every four items start a new group shifted right by p0x + p1x + 3*pd,
						// e.g. i = 5 gives c = 10/8 = 1, with x = pos[2] plus one group width.
						int c = i * 2 / wXh.length; 
						int w = wXh[r * 2];
						int h = wXh[r * 2 + 1];
						int x = pos[r * 2] + c * (p0x + p1x + pd * 3);
						int y = pos[r * 2 + 1];
						
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
						lp.gravity = Gravity.START | Gravity.TOP ;
						lp.setMargins(x, y, 0, 0);
						postView.setLayoutParams(lp);
						
						String mediaName = item.getMEDIA_NAME();
						if(mediaName!=null){
							// Cuts the name at the first full-width colon, or else at an ASCII
							// colon, only when it is not the first character, so "Title:Part"
							// shows as "Title".
							int j = mediaName.indexOf("：");
							if(j<0){
								j = mediaName.indexOf(":");
							}
							if(j>0){
								mediaName.substring(j+1);	//尾巴
								mediaName = mediaName.substring(0, j);
							}
						}
						Log.d(TAG,"开始设置"+mediaName+"图片信息，图片连接为："+src);
						myImageView.setImage(src, mediaName, true);
						
						//标记，如果是专题海报，则显示专
						Integer isSpecial = item.getIsSpecial();
						// A null flag counts as 0; 1 marks a topic poster and 2 an external link.
						// If an item is also live, the live tip is set after the topic tip.
						isSpecial = (isSpecial==null?0:isSpecial);
						if(isSpecial==1){
							//是专题海报
							myImageView.setTip("专 题");
						}
						
						//如果是直播，则显示“直播”
						if(item.isLive()){
							Log.d(TAG,"发现直播："+item.getMEDIA_NAME());
							myImageView.setTip("直 播", Color.parseColor("#5BAB00"));
						}
						
						boolean linkToExtraUrl = (isSpecial == 2); //这里应该改枚举
						// For external-link posters the channelId string is used as the URL; the
						// content id falls back to -1 when the id cannot be parsed.
						postView.setOnClickListener(new OnPosterClickListener(item.getChannelId(), StringUtils.string2long(item.getId(), -1L), linkToExtraUrl, isSpecial, StringUtils.getParameter(item.getChannelId(), "message")));
						
						postView.setFocusable(true);
						final int d = 10;
						
						
						// Grows the focused tile by d on every side and shrinks it by the same
						// amount on focus loss, e.g. 240x240 at (20,20) becomes 260x260 at
						// (10,10). It works from the current geometry, so gain and loss must
						// alternate to restore the size.
						postView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								//hasFocus为真，有焦点，则方向为1，否则为-1
								int _x = v.getLeft() - (hasFocus?1:-1)*d;
								int _y = v.getTop() - (hasFocus?1:-1)*d;
								int _w = v.getWidth() + (hasFocus?1:-1)*2*d;
								int _h = v.getHeight() + (hasFocus?1:-1)*2*d;
								
								FrameLayout.LayoutParams _lp = new FrameLayout.LayoutParams
										(_w, _h);
								_lp.setMargins(_x,_y, 0, 0);
                                _lp.gravity = Gravity.START | Gravity.TOP ;
                                v.setLayoutParams(_lp);


                            }
                        });
						postView.setBackgroundColor(Color.WHITE);
						postView.setTag(item);
						ll.addView(postView);

						// Stops after twelve tiles, which is three groups of four.
						if(++i>11){
							Log.d(TAG,"太多的内容，显示会有问题");
							break;
						}
					}
					Log.d(TAG, "图片添加完毕" + hItems.size());
					drawReflect(v, R.id.ll_fragment_unitv_home_item_contain,R.id.reflectImage);
				}else{
					Log.d(TAG, "HomeBean下的Slider为空！");
				}
			}else{
				Log.d(TAG, "未能初始化HomeBean");
			}
		}
	}
	
	
	protected class OnPosterClickListener implements View.OnClickListener{
		private String channelId;
		private Long contentId;
		private Integer isSpecial;
		private String intro;
		private boolean linkToExtraURL;
		public OnPosterClickListener(String channelId, Long contentId,boolean linkToExtraURL, Integer isSpecial, String intro){
			this.contentId = contentId;
			this.channelId = channelId;
			this.isSpecial = isSpecial;
			this.linkToExtraURL = linkToExtraURL;
			this.intro = intro;
		}
		
		@Override
		public void onClick(View v) {
			Log.d(TAG, "点击了海报：contentId=" + contentId + ",channelId=" + channelId);
			// The external link is checked first, so a poster flagged 2 never reaches the topic or
			// detail branches.
			if(linkToExtraURL){	//是否链接到外部link上，有的海报是一个外部地址
				String url = this.channelId;
				if(url!=null){
					String param = "fromClient=true";
					// Appends fromClient=true only once, joining with & when a query already
					// exists, e.g. "page?a=1" becomes "page?a=1&fromClient=true".
					if(url.contains(param)){
						//ignore;
					}else{
						if(url.contains("?")){
							url = url + "&";
						}else {
							url = url + "?";
						}
						url = url + param;
					}
				}
				
				Log.d(TAG, "准备打开"+url +",提示信息："+this.intro);
				BaseActivity.openExtraLink(url,this.intro, context);
			}else if(this.isSpecial != null && this.isSpecial == 1 ){
				//专题
				Log.d(TAG, "这是一个专题！");
				Intent intent = new Intent(context, UnitvTopicActivity.class);
				intent.putExtra("topicId", this.contentId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}else{
				//非专题，已登录则打开详情，否则先登录
				if(User.isLogined(context)){
					new ToDetailAsyncTask(UnitvHomeFragment.this.getActivity(), this.channelId, this.contentId).execute();
				}else{
					UnitvLoginActivity.toLogin(context, this.channelId,this.contentId);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "调用了onResume");
		this.initView(rootView);
	}
	
}
