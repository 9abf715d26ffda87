/*
 * Backs the live-channel list. Each row shows a Channel's name and poster, and the selected
 * channel's text is drawn in brighter white. Rows are inflated from a fixed layout, and a
 * ViewHolder is kept in the view tag. Channels are added one at a time and looked up by position
 * with a bounds check. setSelected only updates the flags on the Channel objects, so the caller
 * must redraw the list itself.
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

/**
 *
 * 频道列表适配器
 *
 */

public class ChannelAdp extends BaseAdapter {

    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Starts empty; add recreates the list if it is null, but clear calls it without a null check.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    public void clear() {

        channels.clear();
    }

    public void add(Channel channel) {

        if (channels == null) {
            channels = new ArrayList<Channel>();
        }

        channels.add(channel);
    }

    public ChannelAdp(Context context) {

        this.context = context;
    }

    public Channel getChannel(int idx) {

        if (channels != null) {

            if (idx >= 0 && idx < channels.size()) {

                return channels.get(idx);
            }
        }

        return null;
    }

    @Override
    public int getCount() {

        return (channels == null) ? 0 : channels.size();
    }

    @Override
    public Object getItem(int i) {

        return this.getChannel(i);
    }

    @Override
    public long getItemId(int i) {

        Channel channel = this.getChannel(i);
        if (channel != null) {
            return channel.getId();
        }
        return i;
    }

    @Override
    public View getView(int idx, View view, ViewGroup viewGroup) {

        // Stays null when inflation fails; the row is then returned without any data bound to it.
        ViewHolder holder = null;

        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.list_view_live_channel_item, null);

            if (view != null) {
                // A holder is created only for freshly inflated rows; recycled rows must already
                // carry one in their tag.
                holder = new ViewHolder();
                view.setTag(holder);
            }

        } else {
            holder = (ViewHolder) view.getTag();

        }

        if (view != null) {

            if (holder != null) {

                Channel channel = this.getChannel(idx);

                // Both views are looked up again on every bind, so the holder only serves as a
                // place to keep these references.
                holder.tvChannelName =
                        (TextView) view.findViewById(R.id.unitvLiveChannelTitle);
                holder.ivChannelPoster =
                        (MyImageView) view.findViewById(R.id.unitvLiveChannelPoster);
                if (channel != null) {

                    if (holder.tvChannelName != null) {

                        holder.tvChannelName.setText(channel.getName());

                        // Unselected names use a light grey (0xfff8f8f8); the selected channel
                        // uses pure white.
                        int txtColor = 0xfff8f8f8;

                        // 选中状态中，待选中状态！
                        if (channel.isSelected()) {

                            txtColor = 0xffffffff;
                        }

                        holder.tvChannelName.setTextColor(txtColor);


                    } else {

                        Log.e(TAG, "尝试获取频道显示的TextView时发生了奇怪的错误，居然没有得到这个控件,组件的ID是："
                                + R.id.unitvLiveChannelTitle);
                    }

                    if (holder.ivChannelPoster != null) {

                        holder.ivChannelPoster.setImage(channel.getPoster(), null, true);

                    } else {

                        Log.e(TAG, "尝试获取频道显示的TextView时发生了奇怪的错误，居然没有得到这个控件,组件的ID是："
                                + R.id.unitvLiveChannelPoster);
                    }


                } else {

                    try {

                        Log.e(TAG, "尝试获取频道数据时发生了奇怪的错误，居然没有得到这个频道" +
                                ",索引idx=" + idx + "," +
                                "频道列表长度=" + this.channels.size());
                    } catch (Exception e) {

                        Log.e(TAG, "试图输出日志时发生了异常，channels是null吗？错误信息是：" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {

                Log.e(TAG, "试图从view中获取holder时，发现holder为空！");
            }

        } else

        {

            Log.e(TAG, "获取view时返回了null，无法对频道列表数据进行显示！");
        }

        return view;
    }

    /**
     * 设置选中的频道
     */
    public void setSelected(int position) {

        // Every channel's flag is rewritten, with true only at position, and notifyDataSetChanged
        // is never called here. A position outside the list clears all the flags.
        if (this.channels != null) {

            int len = channels.size();
            // 遍历所有频道，碰到索引等于position的，选中去

            for (
                    int idx = 0; idx < len; idx++)

            {

                Channel channel = this.channels.get(idx);
                if (idx == position) {

                    channel.setSelected(true);

                } else {

                    channel.setSelected(false);

                }
            }
        }
    }

    /**
     * Holds the row's name and poster views between binds.
     */
    private class ViewHolder {

        private TextView tvChannelName;
        private MyImageView ivChannelPoster;
    }
}
