/*
 * Binds movies to rows of a list layout chosen by the caller, showing each movie's name, actors, a
 * shortened intro, a large poster and a remove icon. Each row and its remove icon are tagged with
 * that row's movie. A tap on the row opens the movie's details through ToDetailAsyncTask. A tap on
 * the icon goes to the caller's remove listener, which can read the movie from the clicked view's
 * tag.
 */
package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.view.MyImageView;

import java.util.List;

public class MineListAdp extends BaseArrayListAdapter implements View.OnClickListener {
	private int resourceIdOfRemoveIcon = R.drawable.icon_del_3;
	public MineListAdp(Context context, int layoutIdOfItem,
			int viewIdOfTitle, List<Adapterable> dataArray,
			View.OnClickListener removeWorker) {
		super(context, layoutIdOfItem, viewIdOfTitle, dataArray);
		// This runs after the field initializer, so the given listener replaces the default toast
		// handler.
		this.clickOnRemove = removeWorker;
	}

	public MineListAdp(Context context, int layoutIdOfItem,
			List<Adapterable> dataArray,
			View.OnClickListener removeWorker) {
		super(context, layoutIdOfItem, dataArray);
		this.clickOnRemove = removeWorker;
	}

	public View.OnClickListener clickOnRemove = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Toast.makeText(context, "点击了删除按钮，但实际上没有做任何事儿...", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		if (view == null){
			view = LayoutInflater.from(context).inflate(layoutId, null);
		}
		if (view != null){
			// The item at this position is cast to Movie, so the list should hold only Movie
			// entries.
			Movie movie = (Movie) this.get(idx);
			if (movie != null){
				try{
					BaseActivity.setTextOf(view, R.id.tv_history_media_name, movie.getName());
					BaseActivity.setTextOf(view, R.id.tv_history_media_actors, movie.getMEDIA_ACTORS());
					String intro = movie.getMEDIA_INTRO();
					final int max_char_count = 80;
					// An intro longer than 80 characters is cut to 80 and gets "..." appended,
					// e.g. a 100-character intro becomes 83 characters; a null or shorter intro is
					// left unchanged.
					if (intro != null && intro.length() > max_char_count){
						intro = intro.substring(0, max_char_count) + "...";
					}
					BaseActivity.setTextOf(view, R.id.tv_history_media_intro, intro);
					BaseActivity.setClickHandler(view, R.id.iv_hisotry_remove, clickOnRemove);
					view.setOnClickListener(this);
					// The tag lets onClick recover the movie without knowing the row's position.
					view.setTag(movie);
					
					MyImageView poster = (MyImageView)view.findViewById(R.id.iv_media_poster);
					if (poster != null){
						poster.setImage(movie.getPC_MEDIA_POSTER_BIG(), null, true);
					}
					ImageView ivRemove = (ImageView)view.findViewById(R.id.iv_hisotry_remove);
					if (ivRemove != null){
						ivRemove.setTag(movie);
						ivRemove.setImageResource(this.resourceIdOfRemoveIcon);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			} else {
				try {
					Log.e(TAG,
							"尝试获取频道数据时发生了奇怪的错误，居然没有得到这个频道,索引idx=" + idx + ",频道列表长度="
									+ dataArray.size());
				} catch (Exception e) {
					Log.e(TAG, "试图输出日志时发生了异常，dataArray是null吗？错误信息是："
							+ e.getMessage());
					e.printStackTrace();
				}
			}
		} else {
			Log.e(TAG, "获取view时返回了null，无法对频道列表数据进行显示！");
		}
		return view;
	}
	public int getResourceIdOfRemoveIcon() {
		return resourceIdOfRemoveIcon;
	}

	public void setResourceIdOfRemoveIcon(int resourceIdOfRemoveIcon) {
		this.resourceIdOfRemoveIcon = resourceIdOfRemoveIcon;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// The instanceof check also excludes null; a view with any other tag is ignored and
		// nothing opens.
		if (tag != null && tag instanceof Movie){
			Movie movie = (Movie)tag;
			new ToDetailAsyncTask(context, "", movie.getId()).execute();
		}
	}
}
