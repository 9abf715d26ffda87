/*
 * Supplies channel rows to an Android list: callers fill it through clear and add, and the list
 * view pulls counts, items, ids and row views through the BaseAdapter overrides. getView inflates
 * a row layout once and tags it with a ViewHolder. When the row is reused, the same holder is
 * filled again from the channel's name and poster. setSelected marks one channel as selected, and
 * the next getView of that row draws its name in a brighter colour. Because setSelected does not
 * call notifyDataSetChanged, the caller must ask the list to redraw.
 */
package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private final class ViewHolder {
		private TextView tvChannelName;
		private MyImageView ivChannelPoster;
	};

	private String TAG = this.getClass().getSimpleName();
	private Context context=null;
	private List<Channel> channels = new ArrayList<Channel>();
	public FilterAdapter(Context context){
		this.context = context;
	}
	public void clear(){
		this.channels.clear();
	}
	public void add(Channel channel){
		if (channels == null){
			channels = new ArrayList<Channel>();
		}
		channels.add(channel);
	}
	/**
	 * Any index outside 0..size-1 gives null instead of throwing, so getItem, getItemId and
	 * getView all see null for a bad position.
	 */
	public Channel getChannel(int idx) {
		if (channels != null && idx>=0 && idx < channels.size()) {
			return channels.get(idx);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		if (channels == null) {
			return 0;
		} else {
			return channels.size();
		}
	}

	@Override
	public Object getItem(int idx) {
		return getChannel(idx);
	}

	@Override
	public long getItemId(int idx) {
		Channel channel = getChannel(idx);
		if (channel != null) {
			return channel.getId();
		} else {
			return idx;
		}
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row gets a new holder; a recycled row reuses the holder stored
		// in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_view_live_channel_item, null);
			if (view != null) {
				holder = new ViewHolder();
				view.setTag(holder);
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (view != null) {
			if (holder != null) {
				Channel channel = getChannel(idx);
				// The views are looked up again on every call, so the holder keeps no cached views
				// from one binding to the next.
				holder.tvChannelName = (TextView) view
						.findViewById(R.id.unitvLiveChannelTitle);
				holder.ivChannelPoster = (MyImageView) view.findViewById(R.id.unitvLiveChannelPoster);
				if (channel != null) {
					if (holder.tvChannelName != null) {
						holder.tvChannelName.setText(channel.getName());
						// These are ARGB values: unselected names are an opaque off-white and
						// selected ones are pure opaque white.
						int txtColor = 0xfff8f8f8;
						if (channel.isSelected()){
							txtColor = 0xffffffff;
						}
						holder.tvChannelName.setTextColor(txtColor);
						Log.d(TAG, "输出了频道名称：" + holder.tvChannelName.getText()
								+ ",颜色是：0x"
								+ Integer.toHexString(holder.tvChannelName
										.getCurrentTextColor()) + "，尺寸："
								+ holder.tvChannelName.getWidth() + "x"
								+ holder.tvChannelName.getHeight());
					} else {
						Log.e(TAG,
								"尝试获取频道显示的TextView时发生了奇怪的错误，居然没有得到这个控件,组件的ID是："
										+ R.id.unitvLiveChannelTitle);
					}
					if (holder.ivChannelPoster != null){
						holder.ivChannelPoster.setImage(channel.getPoster(), null, true);
					} else {
						Log.e(TAG, "尝试获取频道显示的TextView时发生了奇怪的错误，居然没有得到这个控件,组件的ID是："
								+ R.id.unitvLiveChannelPoster);
					}
				} else {
					try {
						Log.e(TAG,
								"尝试获取频道数据时发生了奇怪的错误，居然没有得到这个频道,索引idx=" + idx + ",频道列表长度="
										+ channels.size());
					} catch (Exception e) {
						Log.e(TAG, "试图输出日志时发生了异常，channels是null吗？错误信息是："
								+ e.getMessage());
						e.printStackTrace();
					}
				}
			} else {
				Log.e(TAG, "试图从view中获取holder时，发现holder为空！");
			}
		} else {
			Log.e(TAG, "获取view时返回了null，无法对频道列表数据进行显示！");
		}
		return view;
	}

	public void setSelected(int position) {
		if (channels != null){
			int size = channels.size();
			// Every channel is written, so at most one stays selected; a position outside the
			// list, such as -1, clears them all, and with three channels setSelected(1) leaves
			// only index 1 flagged.
			for (int i=0; i<size; i++){
				Channel channel = channels.get(i);
				if (i == position){
					channel.setSelected(true);
				} else {
					channel.setSelected(false);
				}
			}
		}
	}
}
