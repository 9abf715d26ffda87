/*
 * Shows a channel's EPG programme list, one row per EPG item: the programme name, a status label,
 * and the start and end time. Before each row is bound, repairEpgStatus sets the status from the
 * current clock against the programme's begin and end times: 1 not started, 2 live, 3 replay.
 * getView then picks the text colors from that status, and the item's selection flag decides the
 * row background. Data storage, get and setSelected come from BaseArrayListAdapter.
 */
package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.bean.EPG;
import com.belbera.mobile.unitv.R;
import com.belbera.util.StringUtils;

import java.util.List;

public class EPGAdp extends BaseArrayListAdapter{

    public EPGAdp(Context context, int layoutId, List<Adapterable> dataArray) {
        super(context, layoutId, dataArray);
    }

    public EPGAdp(Context context, int layoutId, int titleViewId, List<Adapterable> dataArray) {
        super(context, layoutId, titleViewId, dataArray);
    }

    /**
     * The EPG object passed in is changed and returned. If a time is missing, the exception is
     * caught and the old status is kept.
     */
    public EPG repairEpgStatus(EPG epg){

        // 当前时间
        long now = System.currentTimeMillis();

        try {

            int status = epg.getStatus();

            // 直播的开始、结束时间
            long beginTime = epg.getBeginTime().getTime();
            long endTime = epg.getEndTime().getTime();

            // 判断状态
            if(now >= beginTime && now <= endTime) {

                // 直播的
                status = 2;
            } else if(now < beginTime){

                // 未开始
                status = 1;
            }else if(now > endTime){

                // 其他情况，都认为是回看最好了！
                status = 3;
            }

            epg.setStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return epg;
    }

    @Override
    public View getView(int idx, View view, ViewGroup viewGroup) {

        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(layoutId, null);
        }


        if (view != null) {

            // Every item in dataArray must be an EPG. The cast is outside the try below, so any
            // other type throws out of getView.
            EPG epg = (EPG) this.get(idx);

            if (epg != null) {

                TextView textView = null;

                try {

                    if (titleViewId > 0) {

                        textView = (TextView) view.findViewById(titleViewId);
                    } else {
                        // 如果是TextView直接返回！
                        if (view instanceof TextView) {

                            textView = (TextView) view;
                        }

                    }

                    // 选中状态中，待选中状态！
                    int txtColor = R.color.unitv_live_lv_epg_font_color;
                    // A background resource of 0 removes the row background, so unselected rows
                    // show no border color.
                    int bgColor = 0;
                    if (epg.isSelected()) {

                        txtColor = R.color.unitv_live_lv_epg_font_color_selected;
                        bgColor = R.color.unitv_live_lv_border_color;
                    }

                    // 修复状态
                    epg = this.repairEpgStatus(epg);
                    String statusTxt = "";
                    int status = epg.getStatus();
                    // For statuses 1 to 3, the text color from the status replaces the selected
                    // color, so selection then shows only through the background. With any other
                    // status the label stays empty.
                    if(status == 3){

                        statusTxt = "回看";
                        txtColor = R.color.unitv_live_lv_epg_font_color;
                    }else if(status == 2){

                        statusTxt = "正在直播...";
                        txtColor = R.color.unitv_live_lv_epg_font_color_doing;
                    }else if(status == 1){

                        statusTxt = "未开始";
                        txtColor = R.color.unitv_live_lv_epg_font_color_not_start;
                    }

                    if (textView != null) {

                        textView.setText(epg.getName());

                        textView.setTextColor(context.getResources().getColor(txtColor));


                        //设置节目的状态
                        TextView tvStatus = (TextView)view.findViewById(R.id.tv_epg_status);
                        if(tvStatus != null)
                        {
                            tvStatus.setTextColor(context.getResources().getColor(txtColor));
                            tvStatus.setText(statusTxt);
                        }

                        // 设置背景！
                        view.setBackgroundResource(bgColor);

                    } else {

                        Log.e(TAG, "无法获取要显示名称的组件！");
                    }


                    // 设置节目的时间
                    textView = (TextView)view.findViewById(R.id.tv_epg_time);
                    if(textView != null) {

                        // Example: a programme from 10:00 to 11:00 is shown as "10:00-11:00".
                        textView.setText(StringUtils.date2string(epg.getBeginTime(),"HH:mm")
                                +"-"+
                                StringUtils.date2string(epg.getEndTime(),"HH:mm"));
                        textView.setTextColor(context.getResources().getColor(txtColor));
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            } else {

                try {

                    Log.e(TAG, "尝试获取频道数据时发生了奇怪的错误，居然没有得到这个频道" +
                            ",索引idx=" + idx + "," +
                            "频道列表长度=" + this.dataArray.size());
                } catch (Exception e) {

                    Log.e(TAG, "试图输出日志时发生了异常，dataArray是null吗？错误信息是：" + e.getMessage());
                    e.printStackTrace();
                }
            }

        } else {

            Log.e(TAG, "获取view时返回了null，无法对频道列表数据进行显示！");
        }

        return view;
    }
}
