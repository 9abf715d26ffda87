/*
 * Shows a channel's on-demand titles in a paged grid and lets the user narrow them with filter
 * lists and sort buttons. setViews wires everything once: it reads the channel from the intent,
 * sizes the grid cells, loads the filter options (from ACache or the server) into three ListViews
 * and fires the first search. Each filter click, sort click or reset stores its state in
 * listLastSelectedItemViews or orderBy/orderDir and calls getSearchResult for page 0, which
 * rebuilds the whole query URL from that shared state. A footer pull asks for page pageStart and
 * appends the reply, while any page-0 reply replaces listData.
 */
package com.belbera.mobile.unitv.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.PropertySelect;
import com.belbera.mobile.bean.SeachBean;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.adapter.Adapterable;
import com.belbera.mobile.unitv.adapter.BaseArrayListAdapter;
import com.belbera.mobile.unitv.adapter.TypeAdp;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//这里要求的是点播所有节目都要用的activity

public class UnitvVodActivity extends BaseActivity implements View.OnClickListener{
    public static final int FROM_ACTIVITY_VOD=3001;
    /**
     * Result code set just before finishing when the search button is tapped; the search screen
     * itself is not opened by this activity.
     */
    public static final int FROM_ACTIVITY_VOD_TO_SEARCH =3002;
    private List<Movie> listData;
    private GridView listView;
    private TypeAdp searchAdp;
    private Channel channel=null;
    /**
     * Page size: a page index p is sent as offset p*LIMIT, so page 2 starts at record 24.
     */
    private int LIMIT=12;//每次查询12个
    private HttpHandler<String> httpHandler=null;
    private PullToRefreshView pulltoRefreshView;
    /**
     * Total record count from the latest successful reply; getSearchResult compares the next
     * page's offset with it to stop paging.
     */
    private int lastTotal=0;
    /**
     * Index of the next page for a footer pull; set to start+1 after each successful reply, so it
     * is 1 once the first page has loaded.
     */
    private int pageStart=0;
    private String searchValue="";
    /**
     * Filter lists keyed by property name, which is also the key looked up in the properties JSON
     * and the searchType name sent to the server.
     */
    private Map<String,ListView> listViews=new HashMap<String, ListView>();
    /**
     * Last clicked row per filter key; getSearchString builds the query only from these entries,
     * so clearing the map removes every filter.
     */
    private Map<String,LastClickItem> listLastSelectedItemViews=new HashMap<String, LastClickItem>();
    private int[] leftBarButtons={R.id.btn_vod_search,R.id.btn_vod_filter,R.id.btn_vod_all};
    private boolean filterIsOpen =false;
    private String orderBy=null;
    private String orderDir=null;
    /**
     * Parsed filter options, set by renderProperties; setViews only loads options while this is
     * null.
     */
    private Map<String,List<Adapterable>> dataOfProperties=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitv_vod);
        setViews();
    }

    public void setViews() {
        setClickHandler(R.id.detail_link_back,this);
        //获得参数
        String channelId="";
        // The channel may be absent; getChannelStr then yields an empty string and searches send
        // an empty channelIds value.
        channel=getIntent().getParcelableExtra("channelBean");
        if(channel!=null){
            channelId=channel.getChannelId();
            setTextOf(R.id.tv_banner_center_top,channel.getName());
        }
        searchAdp=new TypeAdp(this,channelId);
        listData=new ArrayList<Movie>();
        searchAdp.setList(listData);
        listView=(GridView)findViewById(R.id.gv_search_result);
        if(listView!=null) {
            listView.setAdapter(searchAdp);
            int columns = listView.getNumColumns();//返回列数
            if (columns <= 0)
                columns = 4;
            // Cell width is five sixths of the window minus 100 px, split across the columns: a
            // 1300 px window with 4 columns gives 1200*5/6=1000, /4=250 wide, and 250*4/3=333 high
            // in integer math.
            int width = (Util.getWindowWidth(this) - 100) * 5 / 6 / columns;
            int height = width * 4 / 3;
            searchAdp.setHeight(height);
            searchAdp.setWidth(width);
        }
        pulltoRefreshView=(PullToRefreshView)findViewById(R.id.ptrv_search_result);
        pulltoRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                //执行重新请求数据
                listData.clear();
                searchAdp.notifyDataSetChanged();
                getSearchResult(searchValue,0,LIMIT);
            }
        });
        pulltoRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Asks for the next page; getSearchResult shows a toast instead if that page's
                // offset is already at or past lastTotal.
                getSearchResult(searchValue,pageStart,LIMIT);
            }
        });

        //设置过滤条件栏目的内容
        setClickHandler(R.id.btn_vod_all,this);
        setClickHandler(R.id.btn_vod_search,this);
        setClickHandler(R.id.btn_vod_filter,this);
        setClickHandler(R.id.iv_vod_filter_remove_all,this);

        setClickHandler(R.id.tv_vod_filter_order_by_hot_desc,this);
        setClickHandler(R.id.tv_vod_filter_order_by_statusTime_desc,this);
        setClickHandler(R.id.tv_vod_filter_order_by_score_desc,this);

        // The panel starts hidden so that filterIsOpen=false matches what is on screen, and Back
        // leaves normally.
        hideFilter();
        listViews.clear();
        try {
            // Keys must match both the property JSON keys and the names getSearchString sends;
            // MEDIA_TYPE is handled there as a channel id rather than a searchType.
            listViews.put("MEDIA_AGE", (ListView) findViewById(R.id.lv_vod_age));
            listViews.put("MEDIA_TYPE", (ListView) findViewById(R.id.lv_vod_type));
            listViews.put("MEDIA_HOMETOWN", (ListView) findViewById(R.id.lv_vod_area));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        //TODO: 需要根据栏目ID来设置MEDIA_TYPE第一入口是什么，否则体验不好

        //TODO: 增加更多的过滤条件，lv_vod_more


        //为各个field的过滤器填补数据
        if(dataOfProperties==null)
            initProperties();
        //设置默认选中的按钮
        setSelected(R.id.btn_vod_all, leftBarButtons);
        // Initial page-0 search with no filters; it may run while the filter options are still
        // loading asynchronously.
        getSearchResult(searchValue,pageStart,LIMIT);
    }

    public void showFilter(){
        setVisibleOf(R.id.ll_vod_filter_container,View.VISIBLE);
        filterIsOpen=true;
    }
    public void hideFilter(){
        filterIsOpen=false;
        setVisibleOf(R.id.ll_vod_filter_container,View.GONE);
    }
    /**
     * Resets every filter list to its "全部" row and clears the recorded clicks, then searches from
     * page 0; the sort order survives because orderBy and orderDir are not touched.
     */
    public void removeAllFilter(){
        //逐个将listview都setSelection,使之可见
        for(String key:listViews.keySet()){
            ListView lv=listViews.get(key);
            if(lv!=null){
                lv.setSelection(0);
                BaseArrayListAdapter a=(BaseArrayListAdapter)lv.getAdapter();
                //过滤条件尚未加载时还没有adapter
                if(a!=null){
                    a.setSelected(0);
                    a.notifyDataSetChanged();
                }
            }
        }
        listLastSelectedItemViews.clear();
        //重新搜索
        getSearchResult(null,0,LIMIT);

    }

    @Override
    public void onClick(View v) {
        int rId=v.getId();
        Log.d(TAG,"onClick被触发："+"rId="+rId+","+v.getClass().getSimpleName());
        switch(rId){
            case R.id.detail_link_back:
                this.finish();
                break;
            case R.id.btn_vod_search:
                setSelected(R.id.btn_vod_search,leftBarButtons);
                // The activity finishes with FROM_ACTIVITY_VOD_TO_SEARCH as its result code for
                // the caller to act on.
                setResult(FROM_ACTIVITY_VOD_TO_SEARCH);
                this.finish();
                break;
            case R.id.btn_vod_all:
                hideFilter();
                // All closes the panel and drops every filter, which also triggers a fresh page-0
                // search.
                removeAllFilter();
                setSelected(R.id.btn_vod_all,leftBarButtons);
                break;
            case R.id.btn_vod_filter:
                //显示过滤器
                setSelected(R.id.btn_vod_filter,leftBarButtons);
                showFilter();
                break;
            case R.id.iv_vod_filter_remove_all:
                removeAllFilter();
                hideFilter();
                setSelected(R.id.btn_vod_all,leftBarButtons);
                break;

            case R.id.tv_vod_filter_order_by_hot_desc:
                // The three sort choices exclude each other: the chosen label is highlighted, the
                // other two reset, and the order is appended to every later search and page load.
                orderBy="c.monthVisitCount";
                orderDir="desc";
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_hot_desc, R.color.vod_filter_list_text_color_selected);
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_score_desc, R.color.vod_filter_list_text_color);
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_statusTime_desc, R.color.vod_filter_list_text_color);
                //开始执行查询
                getSearchResult(null,0,LIMIT);
                break;
            case R.id.tv_vod_filter_order_by_statusTime_desc:
                orderBy="c.createTime";
                orderDir="desc";
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_hot_desc, R.color.vod_filter_list_text_color);
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_score_desc, R.color.vod_filter_list_text_color);
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_statusTime_desc, R.color.vod_filter_list_text_color_selected);
                getSearchResult(null,0,LIMIT);
                break;
            case R.id.tv_vod_filter_order_by_score_desc:
                orderBy="c.score";
                orderDir="desc";
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_hot_desc, R.color.vod_filter_list_text_color);
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_score_desc, R.color.vod_filter_list_text_color_selected);
                setTextColorByColorId(null, R.id.tv_vod_filter_order_by_statusTime_desc, R.color.vod_filter_list_text_color);
                getSearchResult(null,0,LIMIT);
                break;
        }
    }
    /**
     * Builds the filter part of the query from the recorded clicks. Names and values are appended
     * in the same loop pass, so the n-th name lines up with the n-th value, e.g.
     * "&searchType=MEDIA_AGE*MEDIA_HOMETOWN&searchValue=80*X". Rows at index 0 or with an empty
     * code add nothing.
     */
    public String getSearchString(){
        String f="";
        String v="";
        String search="";

        for(String key:listLastSelectedItemViews.keySet()){
            LastClickItem t=listLastSelectedItemViews.get(key);
            if(t!=null){
                String value=t.value;
                //有值。idx非0，否则就表示“全部”。
                if(t.idx==0||value==null||"".equals(value))
                    Log.d(TAG,"过滤项"+key+"没有可以用的值，忽略：idx="+t.idx+",value="+t.value);
                else{//value不为空，并且idx即的确是点击了过滤项，则表示有可能查了
                    // A MEDIA_TYPE choice becomes "&channelId=value" instead of a searchType
                    // entry, which makes getSearchResult leave out the activity's own channelIds
                    // parameter.
                    if("MEDIA_TYPE".equals(key)){//这个项比较特殊，直接设置channelId就可以了
                        search = "&channelId="+value;
                        Log.d(TAG,"选择了栏目：idx="+t.idx+",value="+value);
                        continue;
                    }
                    if(!"".equals(f)){
                        f+="*";
                        v+="*";
                    }
                    f+=key;
                    //value可能需要去掉乱七八糟的字
                    v+= Util.toUTF8(t.value);
                    Log.d(TAG,"过滤项"+key+"用的值添加搜索：idx="+t.idx+",value="+t.value);
                }
            }
        }
        if(!"".equals(f)){
            search+="&searchType="+f+"&searchValue="+v;
        }
        Log.d(TAG,"增加搜索条件："+search);
        return search;
    }
    /**
     * Returns an empty string when no channel came with the intent, so callers can concatenate it
     * without null checks.
     */
    public String getChannelStr(){
        if(channel!=null)
            return channel.getChannelId();
        return "";
    }
    /**
     * start is a page index, not a record offset; limit is the page size.
     */
    private void getSearchResult(String searchName,final int start,int limit){
        // Page 0 is always requested. With lastTotal 30 and LIMIT 12, page 1 (offset 12) and page
        // 2 (offset 24) load, while page 3 (offset 36) is refused with a toast.
        if(start>0&&start*limit>=lastTotal){
            //如果要额外请求，但是请求的记录数已经大于上次记录返回的总数了，就放弃操作吧，不浪费流量
            Toast.makeText(this,"没有更多内容啦O(∩_∩)O",Toast.LENGTH_LONG).show();
            pulltoRefreshView.onFooterRefreshComplete();
        }else{
            StringBuilder sb=new StringBuilder();
            sb.append(ComParams.HTTP_SEARCH);
            sb.append("start=").append(start*limit).append("&");
            sb.append("limit=").append(limit).append("&");
            //因为内容中有&
            String search=getSearchString();
            // A MEDIA_TYPE filter's channelId takes the place of the activity's channel, so
            // channelIds is sent only when no such filter is set.
            if(search.contains("channelId")){
                Log.d(TAG,"栏目已经设置："+search);
            }else{
                sb.append("channelIds=").append(getChannelStr()).append("&");
            }
            sb.append(getSearchString());
            //增加排序条件
            if(orderBy!=null&&!orderBy.isEmpty()) {
                sb.append("&order=").append(orderBy);
                if (orderDir != null && !orderDir.isEmpty()) {
                    sb.append("&dir=").append(orderDir);
                }
            }
            Log.d(TAG,"即将发起搜索请求："+sb.toString());
            // A request still running is stopped before the new one is sent, since both callbacks
            // would write to listData, pageStart and lastTotal.
            if(httpHandler!=null){
                httpHandler.stop();
            }
            httpHandler=new HttpUtils().send(HttpRequest.HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ULog.d("搜索请求返回成功！");
                    waitingDialog.dismiss();
                    // The next footer pull asks for the page after this one.
                    pageStart=start+1;
                    // A page-0 reply comes from a new search or pull-down and replaces the list;
                    // later pages append to it.
                    if(start==0){
                        pulltoRefreshView.onHeaderRefreshComplete();
                        listData.clear();
                    }else{
                        pulltoRefreshView.onFooterRefreshComplete();
                    }
                    Gson gson=new Gson();
                    SeachBean seachBean=null;
                    try {
                        seachBean=gson.fromJson(responseInfo.result, SeachBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // A body that fails to parse leaves listData and lastTotal as they were.
                    if (null != seachBean) {
                        lastTotal=seachBean.getListData().getTotal();
                        listData.addAll(seachBean.getListData().getObjs());
                        setTextOf(R.id.tvTotalNumber, "共有" + lastTotal + "条，已显示" + listData.size());
                        // The adapter's channel id is taken from the reply rather than from the
                        // intent's channel.
                        searchAdp.setChannelId(""+seachBean.getChannel().getChannelId());
                        searchAdp.notifyDataSetChanged();
                        Log.d(TAG,"返回数据个数："+listData.size());
                    }
                }

                @Override
                public void onStart() {
                    ULog.i("RequestCallBack.onStart");
                    // The waiting dialog opened here is closed in both onSuccess and onFailure.
                    waitingDialog.show();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ULog.i("RequestCallBack.onFailure");
                    waitingDialog.dismiss();
                    // Only the pull indicator is reset; listData, pageStart and lastTotal keep
                    // their values, so the next footer pull asks for the same page again.
                    if(start==0){
                        pulltoRefreshView.onHeaderRefreshComplete();
                    }else{
                        pulltoRefreshView.onFooterRefreshComplete();
                    }
                }
            });
        }
    }
    /**
     * Returns an empty map, never null, when json is null; Gson builds PropertySelect items, which
     * the lists use through the Adapterable type.
     */
    public Map<String,List<Adapterable>> parseProperties(String json){
        Map<String,List<Adapterable>> properties=new HashMap<String, List<Adapterable>>();
        if(json!=null){
            Type type=new TypeToken<Map<String,List<PropertySelect>>>(){}.getType();
            Gson gson=new Gson();
            try {
                // Malformed JSON, an empty reply or JSON null leaves the empty map, so the lists
                // still show only "全部" (and the generated years for MEDIA_AGE).
                Map<String,List<Adapterable>> parsed = gson.fromJson(json, type);
                if (parsed != null) properties = parsed;
            }catch(JsonSyntaxException e){
                e.printStackTrace();
            }
        }
        return properties;
    }
    /**
     * Installs one single-choice list per filter key, each starting with a "全部" row at index 0
     * whose empty code means no filter. The list's tag holds its key so clickOnListItem can tell
     * the lists apart.
     */
    public void renderProperties(Map<String,List<Adapterable>> properties){
        dataOfProperties=properties;
        for(String key:listViews.keySet()){
            ListView lv=listViews.get(key);
            if(lv!=null){
                List<Adapterable> selects = properties.get(key);
                if(selects==null)
                    selects=new ArrayList<Adapterable>();
                //如果是MEDIA_AGE，且selects是空的就临时生成一组吧!
                if(selects.size()==0&&"MEDIA_AGE".equals(key)){
                    // Fallback when the server gives no ages: the current year and the 19 before
                    // it, then one decade entry per pass while startYear stays above 1920.
                    int startYear= Calendar.getInstance().get(Calendar.YEAR);
                    for(int i=0;i<20;i++,startYear--) {
                        PropertySelect p = new PropertySelect(startYear, "" + startYear, "" + startYear);
                        selects.add(p);
                    }
                    while(startYear>1920){
                        // Keeps the tens digit of the two-digit year: a startYear ending in 85
                        // gives 85/10*10 = 80, labelled "80年代" with code "80". The label uses the
                        // year before 10 is subtracted, the id the year after.
                        int startTen=(startYear-1900)%100/10*10;
                        startYear-=10;
                        PropertySelect p = new PropertySelect(startYear, startTen+"年代", "" + startTen);
                        selects.add(p);
                    }
                }
                // Inserting "全部" after the fallback keeps it at index 0, the position
                // getSearchString and removeAllFilter treat as no filter.
                selects.add(0, new PropertySelect(0L, "全部", ""));
                BaseArrayListAdapter adapter=new BaseArrayListAdapter(this,R.layout.list_view_item_filter,selects);
                lv.setAdapter(adapter);
                lv.setTag(key);
                lv.setDivider(null);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        clickOnListItem(adapterView, view, position, id);
                    }
                });
            }else{
                Log.w(TAG,"未发现"+key+"对应的listView");
            }
        }
    }
    /**
     * Records the clicked row for the list's filter key and runs a new page-0 search; clicking the
     * row already recorded only marks it selected again.
     */
    public void clickOnListItem(AdapterView<?> adapterView, View view, int position, long id){
        try {
            PropertySelect p = (PropertySelect) adapterView.getItemAtPosition(position);

            // The key comes from the list's tag set in renderProperties, falling back to the row
            // view's tag, and is empty when neither is set.
            Object adapterViewTag=adapterView.getTag();
            if(adapterViewTag==null)
                adapterViewTag=view.getTag();
            String tag="";
            if(adapterViewTag!=null)
                tag=adapterViewTag.toString();

            LastClickItem old=listLastSelectedItemViews.get(tag);
            // Each row must be a TextView; any other view type lands in the catch block and the
            // click is ignored.
            TextView tv = (TextView) view;


            if (p != null) {
                BaseArrayListAdapter adapter = ((BaseArrayListAdapter)adapterView.getAdapter());
                adapter.setSelected(position);
                Log.d(TAG, "用户点击了listView,code=" + p.getCode()+",idx="+position+",viewTag="+view.getTag()+",cls="+view.getClass().getName()+",adapterView.tag="+adapterView.getTag()+",cls="+adapterView.getClass().getName());
                if (old != null) {
                    // A repeat click on the same row returns before searching, so identical
                    // results are not fetched again.
                    if(old.idx==position) {
                        Log.d(TAG, "刚刚点中的就是这个，不改了！");
                        return;
                    }

                }else{
                    old=new LastClickItem();
                    listLastSelectedItemViews.put(tag,old);
                }
                // Clicking "全部" stores index 0, which getSearchString ignores, so it clears only
                // this one filter.
                old.idx=position;
                old.value=p.getCode();
                old.name=tv;

                adapter.notifyDataSetChanged();

                getSearchResult(null,0,LIMIT);
            } else {
                //如果点中的不是一个数据项
                Log.e(TAG, "用户点击了listView,idx="+position+",viewTag="+view.getTag()+",cls="+view.getClass().getName()+",adapterView.tag="+adapterView.getTag()+",cls="+adapterView.getClass().getName());
            }
        }catch(Exception ex){
            Log.e(TAG, "无法获取选中的item"+ex.getMessage());
            ex.printStackTrace();
        }
    }
    //缓存的存放对象是 property_selects&channelId=
    public void initProperties(){
        // The same channelId=<id> fragment is part of the cache key and the query string of the
        // properties URL below, so each channel caches its own options.
        String channelId="channelId="+getChannelStr();
        final String propertiesCacheName="property_selects&"+channelId;

        //1.先取缓存中的东西，看看存放的数据有没有
        String json=ACache.get(this).getAsString(propertiesCacheName);
        if(json!=null){
            Map<String,List<Adapterable>> properties=parseProperties(json);
            // parseProperties never returns null, so any cached text ends the method here without
            // a network call, even when it parses to an empty map.
            if(properties!=null){
                renderProperties(properties);
                return;
            }
        }

        String url=ComParams.HTTP_BASE+"/page/js/properties.jsp?"+channelId;
        HttpUtils handler=new HttpUtils();
        handler.configUserAgent(ComParams.userAgent);

        Log.d(TAG,"准备获取搜索条件："+url);
        handler.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw reply is cached with a save time of 300 before parsing, so a later load
                // within that time skips this request.
                String resultStr=responseInfo.result;
                Log.d(TAG,"准备获取搜索条件返回："+resultStr);
                //保存到缓存中
                ACache.get(UnitvVodActivity.this).put(propertiesCacheName, resultStr, 300);

                renderProperties(parseProperties(resultStr));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // No adapters are set on failure, so the filter lists stay empty, removeAllFilter
                // skips them, and dataOfProperties stays null.
                Log.e(TAG, "准备获取搜索条件失败："+msg);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While the filter panel is open, Back only closes it; otherwise the key goes to the
        // default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&filterIsOpen){
            //用户点击了返回键
            hideFilter();
            result=true;
        }else{//用户摁下了其他键
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //记录每个过滤listView上一次选中的项目
    public class LastClickItem{
        /**
         * Row position including the "全部" row, so 0 means no filter for this key.
         */
        private int idx;//因为都是list，所以可以通过idx定位你到底点中了没有
        /**
         * The clicked row's code, sent as a searchValue part or, for MEDIA_TYPE, as channelId.
         */
        private String value;//真正的过滤值
        private TextView name;//上一次点中的TextView
    }

}
