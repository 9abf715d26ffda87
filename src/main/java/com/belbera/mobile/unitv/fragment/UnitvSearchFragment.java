/*
 * Runs a search screen where the keyboard search action, the search button, a hot-word or history
 * entry and a channel click all go through startSearch. startSearch resets the paging state and
 * calls getSearchResult, which fetches one page over HTTP into listData, the list shown by the
 * result grid's adapter. Pulling down reloads page 0, and pulling up asks for pageStart until
 * start * limit reaches lastTotal from the previous response. The channel list comes from saved
 * state, then a disk cache, then the network, and the ids gathered in selectChannels become the
 * channelIds parameter. httpHandler tracks the latest channel-list or search request so that a new
 * one stops the previous one.
 */
package com.belbera.mobile.unitv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.SeachBean;
import com.belbera.mobile.bean.SearchHotWord;
import com.belbera.mobile.bean.VODItem;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.adapter.TypeAdp;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.mobile.view.PullToRefreshView;
import com.belbera.util.ACache;
import com.belbera.util.HttpException;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.HttpHandler;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索Fragment
 */
public class UnitvSearchFragment extends Fragment implements View.OnClickListener{
	public String TAG = getClass().getSimpleName();
	private EditText etSearchBox; /* 搜索框 */
    private TextView tvSearch; /* 搜索按钮 */

    private ListView hotWordsListView; /*热词列表*/
    private ArrayAdapter<SearchHotWord> searchHotWordArrayAdapter; /* 绑定热词数据*/

    private GridView listView; /* 搜索结果列表 */
    private PullToRefreshView pulltoRefreshView; /* 下拉刷新/上拉加载组件 */
    private List<Movie> listData; /* 搜索结果列表数据 */
    private TypeAdp searchAdp; /* 搜索结果绑定的适配器 */

    public static final int LIMIT = 15; /* 默认搜索1页的数量 */
    /**
     * Holds a zero-based page index rather than an item offset. It is set to start + 1 after each
     * successful page and reset to 0 by startSearch; a failed request leaves it unchanged, so the
     * next pull-up retries the same page.
     */
    private int pageStart = 0; /* 下一次查询的页码 */
 
    private ListView channelListView; /*频道列表*/
    private ArrayAdapter<Channel> channelAdapter; /*绑定频道列表*/
    /**
     * Holds ids as strings. The "全部" row contributes "-1", which getChannelsUrl swaps for a fixed
     * id when it builds the request.
     */
    private Vector<String> selectChannels = null; /* 选中的那哪些频道，以便于合并到一个url参数上面 */
    private ArrayList<VODItem> listChannels = null;/* 全部频道列表 */
    private List<SearchHotWord> hotWords = null;    /* 热词数据*/

    private ProgressDialog progDialog; /* 请求数据时显示的进度条 */
    /**
     * Only the channel-list request in loadData and the search request in getSearchResult are
     * stored here; the hot-word and recommendation requests are never tracked or stopped.
     */
    private HttpHandler<String> httpHandler = null; /* 用于停止上一个请求 */
    private LayoutInflater inflater; /* 视图生成器 */
    /**
     * Stores the total that the server reported for the current search. getSearchResult compares
     * it with start * limit to refuse pages past the end, and startSearch resets it to 0.
     */
    private int lastTotal; /* 上回的总数，通过该值判断是否可以继续搜索下一页 */
    private String searchValue; /* 上次搜索的值 */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_unitv_search, container, false);

        // Restoring listChannels before initView lets initView fill the channel adapter straight
        // away, and it also lets loadData skip both the cache and the network.
        if (savedInstanceState != null){
            //获取保存的频道列表
            if (savedInstanceState.containsKey("search_channels"))
                listChannels = savedInstanceState.getParcelableArrayList("search_channels");
        }

        //初始化视图
        initView(rootView);

        //加载数据
        loadData();
        return rootView;
    }

 
    /**
     * Creates every adapter and listener before loadData runs, because loadData and its callbacks
     * write into channelAdapter and progDialog.
     */
    private void initView(View rootView){
        /* 设置顶层触摸监听 */
        rootView.setOnTouchListener((UnitvMainActivity) getActivity());

        /* 初始化进度条 */
        progDialog = ProgressDialog.show(getActivity());
        // One dialog is shared by every request: each request's onStart shows it, and its success
        // or failure callback dismisses it.
        progDialog.setCancelable(true);

        /* 获取视图对象 */
        etSearchBox = (EditText) rootView.findViewById(R.id.search_text);
        if (etSearchBox != null) {
            etSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean result = false;
                    // Only the keyboard's search action is handled and consumed with true; other
                    // actions return false, so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                              // Any exception from hiding the keyboard, such as a null current
                              // focus, is caught here so that the search below still runs.
                              InputMethodManager imm = (InputMethodManager) etSearchBox.getContext()
                                         .getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS); /* 让软件盘降下去 */
                        } catch (Exception e){
                             e.printStackTrace();
                        }
                        try {
                              /* 开始搜索 */
                        	String keyWord = etSearchBox.getText().toString().trim();
                        	
                            // Only this keyboard path records the keyword in history; the button
                            // below searches without saving it.
                            User.saveSearchHistory(getActivity(), keyWord);

                            startSearch(keyWord);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        result = true;
                    }
                    return result;
                }
            });
        }
        tvSearch = (TextView) rootView.findViewById(R.id.search_btn_doSearch);
        if (tvSearch != null){
            tvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearch(etSearchBox.getText().toString().trim());
                }
            });
        }

        // Later code only clears and appends to this same list object and then notifies searchAdp;
        // it never assigns a new list.
        listData = new ArrayList<Movie>();
        listView = (GridView) rootView.findViewById(R.id.gv_search_result);
        searchAdp = new TypeAdp(getActivity(), "0");
        searchAdp.setList(listData);

        if (listView != null) {
            listView.setAdapter(searchAdp);


            //设置每张海报最大宽度：
            int sizeColumns = listView.getNumColumns();
            // A column count of zero or less is replaced by 4, so the division below cannot fail.
            sizeColumns = sizeColumns > 0 ? sizeColumns : 4;
            // The poster width is three quarters of the window split across the columns, and the
            // height keeps a 3:4 ratio. For example, a 1080 px window with 4 columns gives 1080 *
            // 3 / 4 / 4 = 202 px wide and 202 * 4 / 3 = 269 px high, with integer division.
            int itemPosterWidth = Util.getWindowWidth(getActivity()) * 3 / 4 / sizeColumns;
            int itemPostHeight = itemPosterWidth * 4 / 3;
            searchAdp.setWidth(itemPosterWidth);
            searchAdp.setHeight(itemPostHeight);

            Log.d(TAG, "listView.getNumColumns()=" + listView.getNumColumns() +
                    "，搜索海报的W x H = " + itemPosterWidth + " x " + itemPostHeight);
        }


        pulltoRefreshView = (PullToRefreshView) rootView.findViewById(R.id.ptrv_search_result);
        pulltoRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Reloads page 0 for the last keyword without resetting pageStart or lastTotal.
                // That is enough, because a start of 0 always passes the end check in
                // getSearchResult.
                listData.clear();
                getSearchResult(searchValue, 0, LIMIT);
            }
        });
        pulltoRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                /* 加载更多数据 */
                getSearchResult(searchValue, pageStart, LIMIT);
            }
        });

        //准备搜索条件
        selectChannels = new Vector<String>();
        /* 绑定热词数据 */
        hotWordsListView = (ListView) rootView.findViewById(R.id.search_keywords);
        // This one adapter shows hot words, search history or a placeholder, and onClick swaps its
        // contents.
        searchHotWordArrayAdapter = new ArrayAdapter<SearchHotWord>(getActivity(), R.layout.list_view_item_hot_words);
        if (hotWordsListView != null) {
            hotWordsListView.setAdapter(searchHotWordArrayAdapter);
            // - 热词的点击响应
            hotWordsListView.setOnItemClickListener(hotWordItemClicked);
        } else {
            Log.e(TAG, "hotWordsListView居然为空！出大事儿了啊！");
        }

        /* 绑定频道数据 */
        channelAdapter = new ArrayAdapter<Channel>(getActivity(), R.layout.list_view_item_channel); /* 频道适配器 */
        channelListView = (ListView) rootView.findViewById(R.id.search_channelList);

        if (channelListView != null) {
            channelListView.setAdapter(channelAdapter);
            channelListView.setOnItemClickListener(channelClicked);
            channelListView.setDivider(null);
        } else {
            Log.e(TAG, "channelListView居然为空！出大事儿了啊！");
        }

        // The restored list is loaded here only when it has more than one entry; loadData repeats
        // the work for any non-null list.
        if (listChannels != null && listChannels.size() > 1) {
            initChannelItems();
        }

        // The placeholder entry stays in place until a non-null hot-word response clears the
        // adapter and replaces it.
        searchHotWordArrayAdapter.add(new SearchHotWord(0L, "热词", new Date(), 0, 1));
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        BaseActivity.setClickHandler(rootView, R.id.search_btn_SearchHistory, this);
        BaseActivity.setClickHandler(rootView, R.id.search_btn_hot_word, this);
        getSearchHotWords(); /* 获取"热词" */
        getSearchRecommendContents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only the request held in httpHandler, which is the latest channel-list or search
        // request.
        if (httpHandler != null) httpHandler.stop();
    }

    /**
     * Looks for the channel list in three places in turn: the field, which may already be restored
     * from saved state, then the disk cache under "search_channels", and finally the network.
     */
    public void loadData() {
    	ULog.d("onResume");
        /* 缓存频道 */
        if (listChannels == null) {
            // Gson returns null for a null string, so a missing cache entry leaves listChannels
            // null and leads to the network request below.
            listChannels = new Gson().fromJson(
                    ACache.get(getActivity()).getAsString("search_channels"), new TypeToken<List<VODItem>>() { }.getType() );
        }

        if (listChannels != null) {
            initChannelItems();
        } else {
            // Stops any tracked request before this one takes its place in httpHandler.
            if (httpHandler != null) httpHandler.stop();
            //请求频道
            Log.d(TAG, "准备获取频道列表：" + ComParams.HTTP_VOD);
            httpHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, ComParams.HTTP_VOD, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Type type = new TypeToken<List<VODItem>>() {
                    }.getType();
                    listChannels = new Gson().fromJson(responseInfo.result, type);

                    StringBuilder sb = new StringBuilder();
                    int numChannels = listChannels.size();
                    for (int i = 0; i < numChannels; i++) {
                        sb.append("vod " + i + " --> " + listChannels.get(i).toString());
                    }
                    Log.d(TAG, "获取到的频道列表：" + sb.toString());
                    // Caches the raw response body under the same key that loadData reads, passing
                    // 300 as the third argument, so a later loadData can parse it without a
                    // request while the cache still returns it.
                    ACache.get(getActivity()).put("search_channels",
                            responseInfo.result, 300);
                    initChannelItems();
                    progDialog.dismiss();
                }

                @Override
                public void onStart() {
                    ULog.i("onStart");
                    progDialog.show();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progDialog.dismiss();
                    ULog.i("onFailure");
                }
            });
        }
    }

    /**
     * 初始化频道列表
     */
    private void initChannelItems() {
        // Rebuilds the adapter from scratch. The "全部" entry with id "-1" always sits at position
        // 0, followed by one Channel per VODItem in list order; for example, 3 items give 4 rows.
        int count = listChannels.size();
        ULog.d(" listChannels.size() " + count);

        channelAdapter.clear(); /* 清除历史上存在的频道列表 */
        /* 添加一个"全部"的频道选项 */
        Channel channelAll = new Channel("-1", "全部");
        channelAdapter.add(channelAll);

        for (VODItem vod : listChannels) {
            Channel channel = new Channel(vod.getChannelId(), vod.getName());
            channelAdapter.add(channel);
        }
    }


    /* 频道列表适配器选择事件处理 */
    public AdapterView.OnItemClickListener channelClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is looked up in the adapter that initChannelItems filled, so
            // position 0 is the "全部" entry.
            Channel channel = (Channel) parent.getItemAtPosition(position);
            if (channel == null) {
                Log.e(TAG, "没有选中任何可以选择的可选项！");
            } else {
                Log.d(TAG, "点击了频道列表，当前选中的是：pos=" + position + ",id=" + id + ",name=" + channel.getName());
                String channelId = channel.getId() + "";
                // In single-choice mode a click replaces the whole selection. In other modes, the
                // row's checked state decides whether the id is added or removed.
                if (channelListView.getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE) {
                    Log.d(TAG, "单选模式，只能选中频道:" + channel.getName() + ",id=" + channelId);
                    selectChannels.clear();
                    selectChannels.add(channelId);
                } else {
                    if (channelListView.isItemChecked(position)) {
                        /* 选中 */
                        if (!selectChannels.contains(channelId)) {
                            Log.d(TAG, "选中频道:" + channel.getName() + ",id=" + channelId);
                            selectChannels.add(channelId);
                        }
                    } else {
                        Log.d(TAG, "未选中！取消选中的频道:" + channel.getName() + ",id=" + channelId);
                        selectChannels.remove(channelId);
                    }
                }


                // Every channel click reruns the search with the current box text, even an empty
                // one, and the search starts again from page 0.
                String keyword = etSearchBox.getText().toString().trim();
                startSearch(keyword); /* 默认点击了继续搜索 */
            }
        }
    };


    /* 频道列表的选中事件 */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private String channelId;

        public CheckedChangeListener(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ULog.d(buttonView.getText() + " setOnCheckedChangeListener " + isChecked);
            if (isChecked) {
                if (!selectChannels.contains(channelId)) {
                    selectChannels.add(channelId);
                }
            } else {
                selectChannels.remove(channelId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the list under the key that onCreateView reads back; putParcelableArrayList
        // requires VODItem to be Parcelable.
        if (listChannels != null) {
            ULog.d("listChannelItem.size = " + listChannels.size());
            outState.putParcelableArrayList("search_channels", listChannels);
        }
    }

    /**
     * 根据选中的频道项，生成相应的url参数
     * @return
     */
    private String getChannelsUrl(){
        // Joins the selected ids with commas, swapping "-1" for a fixed id. For example, ["-1",
        // "12"] gives "937376408,12", and an empty selection falls back to that same single id.
        StringBuilder sb = new StringBuilder();
        int count = selectChannels.size();
        for (int i = 0; i < count; i++) {
            String str = selectChannels.get(i);
            if ("-1".equals(str)) {
                str = "937376408";
            }
            sb.append(str);
            if (i < count - 1)
                sb.append(",");
        }

        String result = sb.toString();
        if ("".equals(result)) {
            //如果没有选中的频道，则默认只选择一个频道进行搜索
            result = "937376408";
        }

        return result;
    }

    /**
     * Replaces the placeholder with the hot words from the server, parsing their dates with the
     * pattern "yyyy-MM-dd HH:mm:ss".
     */
    private void getSearchHotWords(){
        String httpUrl = ComParams.HTTP_SEARCH_HOT_WORDS;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                httpUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ULog.d("onSuccess  --" + responseInfo.result);
                        progDialog.dismiss();
                        Type listType = new TypeToken<List<SearchHotWord>>() { }.getType();
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        hotWords = gson.fromJson(responseInfo.result, listType);
                        // A null parse result leaves the adapter as it was, so the placeholder
                        // stays visible.
                        if (hotWords != null) {
                            searchHotWordArrayAdapter.clear();
                            for (SearchHotWord hotWord : hotWords) {
                                searchHotWordArrayAdapter.add(hotWord);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        ULog.i("RequestCallBack.onStart");
                        progDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ULog.i("RequestCallBack.onFailure");
                        progDialog.dismiss();
                    }
                });
    }


    /**
     * 根据搜索条件搜索想要的结果
     * @param searchValue 需要搜索的值
     * @param start 第几页
     * @param limit 取多少条数据出来
     */
   private void getSearchResult(String searchValue, int start, int limit) {
        // Page 0 is always requested. For later pages the request stops once the item offset
        // reaches the total; for example, with lastTotal 40 and limit 15, pages 1 and 2 (offsets
        // 15 and 30) load, while page 3 (offset 45) shows the toast.
        if (start > 0 && start * limit >= lastTotal) {
            Toast.makeText(getActivity(), "没有更多内容啦O(∩_∩)O", Toast.LENGTH_LONG).show();
            pulltoRefreshView.onFooterRefreshComplete();
            return; //已经超出搜索结果了
        }

        StringBuilder sb = new StringBuilder();
        sb.append(ComParams.HTTP_SEARCH);
        sb.append("searchType=MEDIA_NAME&");
        // Turns the page index into an item offset for the server's start parameter.
        sb.append("start=").append(start * limit).append("&");
        sb.append("limit=").append(limit).append("&");
        sb.append("channelIds=").append(getChannelsUrl()).append("&");
        // The keyword goes last and is passed through Util.toUTF8, while the other parameters are
        // appended as they are.
        sb.append("searchValue=").append(Util.toUTF8(searchValue));

        ULog.i(sb.toString());

        // Only one search or channel request is tracked at a time, so the previous one is stopped
        // before this handler replaces it.
        if (httpHandler != null) {
            //如果上次还在进行搜索，之前的请求都可以暂停了
            httpHandler.stop();
        }
        httpHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ULog.d("onSuccess  --" + responseInfo.result);
                progDialog.dismiss();
                pageStart = start + 1; /* 设置下一页的起始值 */
                // Page 0 clears listData again at response time, so items added after the request
                // began, such as recommendations, are dropped before the results are added.
                if (start == 0) {
                    pulltoRefreshView.onHeaderRefreshComplete();
                    listData.clear(); /* 获取第一页时，必须将历史数据清空 */
                }
                else {
                    pulltoRefreshView.onFooterRefreshComplete(); /* 上拉刷新结束即可 */
                }
                SeachBean bean = new Gson().fromJson(responseInfo.result, SeachBean.class);
                if (bean != null) {
                    ULog.d(bean.toString());
                    // This total drives the end-of-results check on the next pull-up.
                    lastTotal = bean.getListData().getTotal();
                    List<Movie> movieList = bean.getListData().getObjs();
                    listData.addAll(movieList);
                    ((BaseActivity) getActivity()).setTextOf(R.id.tvTotalNumber, "共有" + lastTotal + "条，已显示" + (start * limit + movieList.size()));
                    // The channel id comes from the response bean, not from selectChannels, and is
                    // passed on to the adapter.
                    searchAdp.setChannelId(bean.getChannel().getChannelId() + ""); /* 设置当前点播的频道编号 */
                    searchAdp.notifyDataSetChanged();

                    ULog.d("list length = " + listData.size());
                }

            }

            @Override
            public void onStart() {
                ULog.i("RequestCallBack.onStart");
                progDialog.show();
            }

            // Ends whichever refresh gesture started this request; pageStart is unchanged, so a
            // retry asks for the same page.
            @Override
            public void onFailure(HttpException error, String msg) {
                ULog.i("RequestCallBack.onFailure");
                progDialog.dismiss();

                /* 如果第一页的结果没有拿到，暂停下拉刷新；否则，暂停上拉刷新 */
                if (start == 0)
                    pulltoRefreshView.onHeaderRefreshComplete();
                else
                    pulltoRefreshView.onFooterRefreshComplete();
            }
        });
    }

    /**
     * 重置/设置搜索条件，并开始搜索
     */
    private void startSearch(String searchValue){
    	// Resets paging so the request is for page 0. A lastTotal of 0 cannot block it, because
    	// the end check only applies to later pages.
    	ULog.d("startSearch()");
        /* 设置初始值 */
        this.searchValue = searchValue;
        pageStart = 0;
        lastTotal = 0;
        if (listData != null)
            listData.clear();
        getSearchResult(searchValue, pageStart, LIMIT);
    }
 
    /**
     * 获取搜索推荐的内容
     */
    private void getSearchRecommendContents() {
        // The same tag is both the URL suffix and the key of the JSON array read from the
        // response.
        String cntsTag = "search_recommend";
        String url = ComParams.HTTP_RECOMMEND_CONTENTS + cntsTag;
        Log.d(TAG, "准备查询搜索推荐内容：" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Type listType = new TypeToken<List<Movie>>() {
                }.getType();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // getJSONArray throws JSONException when the key is missing, which the outer
                    // catch logs.
                    JSONArray jsonArray = jsonObject.getJSONArray(cntsTag);
                    // The searchValue check means recommendations are applied only before any
                    // search has set a keyword.
                    if (jsonArray != null && searchValue == null) {
                        try {
                            List<Movie> items = gson.fromJson(jsonArray.toString(), listType);
                            // Recommended items fill the same list as search results, so they
                            // appear in the result grid until a search replaces them; after a
                            // search has started they are not shown.
                            listData.clear();
                            if (items != null) {
                                Log.d(TAG, "推荐搜索中，成功获取了数据：" + items.size() + "个");
                                listData.addAll(items);
                            } else {
                                Log.e(TAG, "推荐搜索中，未获得任何数据！");
                            }
                            searchAdp.notifyDataSetChanged();
                        } catch (JsonSyntaxException e) {
                            Log.e(TAG, "无法进行json解析：" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "未能找到json字符串进行序列化：" + responseInfo.result);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                Log.d(TAG, "搜索推荐内容请求启动！");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "搜索推荐内容发生异常：" + msg);
            }
        });
    }

    /**
     * Handles hot-word and history entries alike, since both are SearchHotWord. It fills the
     * search box and searches, but it does not add the keyword to history.
     */
    public AdapterView.OnItemClickListener hotWordItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchHotWord searchHotWord = (SearchHotWord) parent.getItemAtPosition(position);
            if (searchHotWord != null) {
                String hotKeyWord = searchHotWord.getContent();
                if (hotKeyWord != null) {
                    Log.d(TAG, "点击了" + hotKeyWord);
                    if (etSearchBox != null) {
                        etSearchBox.setText(hotKeyWord);
                    }

                    startSearch(hotKeyWord);
                }
            } else {
                Log.w(TAG, "没有点击任何的热词！");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both buttons rebuild the shared hot-word adapter, either from the last hot-word response
        // or from the saved history.
        int vId = v.getId();
        switch (vId) {
            case R.id.search_btn_hot_word: {
                //显示热词
                searchHotWordArrayAdapter.clear();

                if (hotWords != null) {
                    for (SearchHotWord hotWord : hotWords) {
                        searchHotWordArrayAdapter.add(hotWord);
                    }
                }
                searchHotWordArrayAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.search_btn_SearchHistory: {
                //显示历史的搜索
                searchHotWordArrayAdapter.clear();
                String keyword = User.getSearchHistory(getActivity());
                if (keyword != null) {
                    // History is one string joined by "___". Blank pieces are skipped and the rest
                    // are numbered from 1; for example, "a___b______c" gives a(1), b(2) and c(3).
                    String[] listKeyword = keyword.split("___");
                    long i = 1L;
                    for (String k : listKeyword) {
                        if ((k != null) && (!"".equals(k.trim()))) {
                            SearchHotWord searchHotWord = new SearchHotWord(i++, k, new Date(), 0, 0);
                            searchHotWordArrayAdapter.add(searchHotWord);
                        }
                    }
                }
                searchHotWordArrayAdapter.notifyDataSetChanged();
                break;
            }

            default: {
                break;
            }

        }
    }
}
