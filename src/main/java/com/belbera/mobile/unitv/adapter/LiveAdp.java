/*
 * Supplies movie rows for a live list in the same way as the channel adapter: callers load movies
 * through clear, add or addAll, and getView binds each new or recycled row to the movie at that
 * position through a tagged ViewHolder. Each bound row shows a shortened name and a small poster.
 * The selected movie gets dark text on a highlighted background. setSelected keeps at most one
 * movie selected and refreshes the list itself, but only when a selection flag actually changed.
 */
package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.view.MyImageView;
import com.belbera.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveAdp extends BaseAdapter {
	private final class ViewHolder {
		private TextView tvMovieName;
		private MyImageView ivMoviePoster;
	};

	private String TAG = this.getClass().getSimpleName();
	private Context context = null;
	private List<Movie> movies = new ArrayList<Movie>();

	public LiveAdp(Context context) {
		this.context = context;
	}

	public void clear() {
		if (movies != null) {
			movies.clear();
		}
	}

	/**
	 * medias must not be null; its movies are appended after any already held.
	 */
	public void addAll(Collection<Movie> medias) {
		if (movies == null) {
			movies = new ArrayList<Movie>();
		}
		movies.addAll(medias);
	}

	public void add(Movie media) {
		if (movies == null) {
			movies = new ArrayList<Movie>();
		}
		movies.add(media);
	}

	public Movie getMovie(int idx) {
		// An out-of-range index yields null, which getItemId turns into the index itself and which
		// getView logs instead of binding.
		if (movies != null && idx >= 0 && idx < movies.size()) {
			return movies.get(idx);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		if (movies == null) {
			return 0;
		} else {
			return movies.size();
		}
	}

	@Override
	public Object getItem(int idx) {
		return getMovie(idx);
	}

	@Override
	public long getItemId(int idx) {
		Movie movie = getMovie(idx);
		if (movie != null) {
			return movie.getId();
		} else {
			return idx;
		}
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_view_live_movie_item, null);
			if (view != null) {
				holder = new ViewHolder();
				view.setTag(holder);
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (view != null) {
			if (holder != null) {
				Movie movie = getMovie(idx);
				holder.tvMovieName = (TextView) view
						.findViewById(R.id.unitvLiveMovieTitle);
				holder.ivMoviePoster = (MyImageView) view
						.findViewById(R.id.unitvLiveMoviePoster);
				if (movie != null) {
					if (holder.tvMovieName != null) {
						// Strip bracketed suffixes and quality marks from the displayed name
						String newName = StringUtils.getStringBefore(movie.getMEDIA_NAME(), new String[]{
								"（",
								"(",
								"高清",
						});
						holder.tvMovieName.setText(newName);
						int txtColor = 0xfffffaf0;
						// A background resource of 0 clears the background, so a recycled row that
						// was highlighted loses its highlight when it is rebound to an unselected
						// movie.
						int bgColor = 0;
						if (movie.isSelected()){
							txtColor = 0xff000000;
							bgColor = R.color.unitv_live_lv_border_color;
						}
						holder.tvMovieName.setTextColor(txtColor);
						// Text colour and background are set on every bind because rows are
						// recycled; setting them only for the selected case would leave old
						// highlights on reused rows.
						view.setBackgroundResource(bgColor);
					} else {
						Log.e(TAG,
								"尝试获取频道显示的TextView时发生了奇怪的错误，居然没有得到这个控件,组件的ID是："
										+ R.id.unitvLiveMovieTitle);
					}
					if (holder.ivMoviePoster != null){
						holder.ivMoviePoster.setImage(movie.getPHONE_MEDIA_POSTER_SMALL(), null, true);
					} else {
						Log.e(TAG, "尝试获取频道显示的TextView时发生了奇怪的错误，居然没有得到这个控件,组件的ID是："
								+ R.id.unitvLiveMoviePoster);
					}
				} else {
					try {
						Log.e(TAG,
								"尝试获取频道数据时发生了奇怪的错误，居然没有得到这个频道,索引idx=" + idx + ",频道列表长度="
										+ movies.size());
					} catch (Exception e) {
						Log.e(TAG, "试图输出日志时发生了异常，movies是null吗？错误信息是："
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
	public void setSelected(int idx){
		if (movies != null){
			boolean dataChanged = false;
			int size = movies.size();
			for (int i=0; i<size; i++){
				Movie movie = movies.get(i);
				// A change is any movie whose flag differs from its target state: with movie 2
				// selected, setSelected(2) changes nothing and skips the refresh, while
				// setSelected(0) flips movies 0 and 2 and triggers one refresh.
				if (movie.isSelected() && i!=idx){
					dataChanged = true;
				} else if (!movie.isSelected() && i==idx){
					dataChanged = true;
				}
				movie.setSelected(idx==i);
			}
			if (dataChanged){
				// Asks the list to rebind its rows so the new text and background colours appear.
				notifyDataSetChanged();
			}
		}
	}

}
