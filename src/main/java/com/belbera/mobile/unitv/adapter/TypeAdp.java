package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvLoginActivity;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;

import java.util.List;

/**
 * 影片海报网格（点播列表、搜索结果）。点击海报打开详情，未登录先登录
 */
public class TypeAdp extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private String channelId;
	private List<Movie> list;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public TypeAdp(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
	}

	/**
	 * The caller keeps this list and changes it, then calls notifyDataSetChanged.
	 */
	public void setList(List<Movie> list) {
		this.list = list;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/** 海报宽度（像素） */
	public void setWidth(int width) {
		this.width = width;
	}

	/** 海报高度（像素） */
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fragment_type_adp_item, parent, false);
		}
		Movie movie = list.get(position);
		MyImageView poster = (MyImageView) view.findViewById(R.id.fragment_home_iv_item_myimage);
		ViewGroup.LayoutParams lp = poster.getLayoutParams();
		lp.width = width;
		lp.height = height;
		poster.setLayoutParams(lp);
		// Same fallback order as the other poster screens.
		String posterUrl = movie.getPoster();
		if (posterUrl == null || "".equals(posterUrl)) {
			posterUrl = movie.getPC_MEDIA_POSTER_BIG();
		}
		if (posterUrl == null || "".equals(posterUrl)) {
			posterUrl = movie.getPHONE_MEDIA_POSTER_SMALL();
		}
		poster.setImage(posterUrl, null, true);
		TextView name = (TextView) view.findViewById(R.id.fragment_home_tv_item_myimage);
		if (name != null) {
			name.setText(movie.getName());
		}
		view.setTag(movie);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Movie movie = (Movie) v.getTag();
		if (User.isLogined(context)) {
			new ToDetailAsyncTask(context, channelId, movie.getId()).execute();
		} else {
			UnitvLoginActivity.toLogin(context, channelId, movie.getId());
		}
	}
}
