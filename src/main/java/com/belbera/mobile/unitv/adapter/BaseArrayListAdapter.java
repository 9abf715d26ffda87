/*
 * A list adapter that shows each Adapterable item's name in one TextView and colors it by the
 * item's selection flag. Items live in dataArray, which can be filled through the constructor or
 * add and emptied with clear. setSelected moves the single selection to one position and asks the
 * list to redraw only when some flag actually changed. Subclasses such as EPGAdp reuse the fields
 * and the bounds-checked get.
 */
package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 传统的ArrayList 类型的Adapter！
 */
public class BaseArrayListAdapter extends BaseAdapter {

    protected String TAG = getClass().getSimpleName();
    protected Context context;
    /**
     * The row layout, inflated when the list has no recycled view to give.
     */
    protected int layoutId;
    /**
     * The id of the name TextView inside the row. It is View.NO_ID (-1) when the short constructor
     * is used, and then the row root itself must be the TextView.
     */
    protected int titleViewId;
    /**
     * The constructor replaces this with the caller's list, which may be null; that is why every
     * method checks for null.
     */
    protected List<Adapterable> dataArray = new ArrayList<Adapterable>();

    public void clear() {

        if (dataArray != null) {
            dataArray.clear();
        }
    }

    public void add(Adapterable o) {

        if (dataArray == null) {
            dataArray = new ArrayList<Adapterable>();
        }

        dataArray.add(o);
    }

    /**
     * 构造函数
     */
    public BaseArrayListAdapter(Context context, int layoutId, List<Adapterable> dataArray) {

        this(context, layoutId, View.NO_ID, dataArray);
    }

    public BaseArrayListAdapter(Context context, int layoutId, int titleViewId,
                                List<Adapterable> dataArray) {

        this.context = context;
        this.layoutId = layoutId;
        this.titleViewId = titleViewId;
        // The caller's list object is kept, not copied, so changes made through either reference
        // are seen by both.
        this.dataArray = dataArray;
    }

    public Adapterable get(int idx) {

        if (dataArray != null) {

            // An index outside 0..size-1 gives null instead of an exception; getItemId and getView
            // rely on this.
            if (idx >= 0 && idx < dataArray.size()) {

                return dataArray.get(idx);
            }

        }

        return null;
    }

    @Override
    public int getCount() {

        return (dataArray == null) ? 0 : dataArray.size();
    }

    @Override
    public Object getItem(int i) {

        return this.get(i);
    }

    @Override
    public long getItemId(int i) {

        Adapterable channel = this.get(i);
        if (channel != null) {
            return channel.getId();
        }
        // An item that cannot be found uses its position as its id.
        return i;
    }

    @Override
    public View getView(int idx, View view, ViewGroup viewGroup) {

        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(layoutId, null);
        }


        if (view != null) {

            Adapterable data = this.get(idx);

            if (data != null) {

                TextView textView = null;
                // Only positive ids are looked up. NO_ID and 0 fall back to treating the whole row
                // view as the TextView.
                if (titleViewId > 0) {

                    textView = (TextView) view.findViewById(titleViewId);
                } else {
                    // 如果是TextView直接返回！
                    if (view instanceof TextView) {

                        textView = (TextView) view;
                    }

                }

                if (textView != null) {

                    textView.setText(data.getName());

                    // 选中状态中，待选中状态！
                    if (data.isSelected()) {

                        Log.d(TAG, "选中了：" + data.getName());
                        // The selected text color is opaque cyan-blue; the other rows get a
                        // near-white color.
                        textView.setTextColor(0xff00c9de);
                    } else {

                        Log.d(TAG, "未选中：" + data.getName());
                        textView.setTextColor(0xfffffaf0);
                    }
                } else {

                    Log.e(TAG, "无法获取要显示名称的组件！");
                }


            } else {

                // The log call is wrapped because it reads dataArray.size(), which throws when the
                // list is null.
                try {

                    Log.e(TAG, "尝试获取频道数据时发生了奇怪的错误，居然没有得到这个频道" +
                            ",索引idx=" + idx + "," +
                            "频道列表长度=" + this.dataArray.size());
                } catch (Exception e) {

                    Log.e(TAG, "试图输出日志时发生了异常，dataArray是null吗？错误信息是：" + e.getMessage());
                    e.printStackTrace();
                }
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

        // Example with items A (selected), B, C and position 1: A is cleared and B is set, so a
        // redraw happens. Calling it with position 1 again changes nothing and does not notify the
        // list. A position outside the list, such as -1, clears every selection.
        if (this.dataArray != null) {

            boolean needToRefreshListView = false;
            int len = dataArray.size();
            // 遍历所有频道，碰到索引等于position的，选中去
            for (int idx = 0; idx < len; idx++) {


                Adapterable channel = this.dataArray.get(idx);
                if (channel.isSelected() && idx != position) {

                    // 选中了，并且不在目标位置，代表列表需要刷新！
                    needToRefreshListView = true;
                } else if (!channel.isSelected() && idx == position) {
                    // 没有选中，并且处于目标位置，代表需要刷新列表！
                    needToRefreshListView = true;
                }

                // 无论如何，这里还是要设置一下选择状态！
                channel.setSelected((position == idx) ? true : false);

            }

            // 如果有需要刷新的数据
            if (needToRefreshListView) {

                this.notifyDataSetChanged();
            }
        }
    }
}
