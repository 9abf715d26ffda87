/*
 * Shows a web page inside the app and decides, for every link the page follows, whether to keep
 * browsing or to close and hand the link back to the calling screen. onCreate sets up the WebView,
 * routes link clicks through beforeUrlLoading and page-finish events to onEnd, then loads the URL
 * passed in the "INTENT_URL" extra. beforeUrlLoading matches known page paths to ComParams result
 * codes, and on a match it returns the code and URL through setResult and finishes. The loading
 * dialog is created once, in onResume, and is shared with onEnd, which dismisses it.
 */
package com.belbera.mobile.unitv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.view.ProgressDialog;

/**
 * 显示WebView的Activity
 *
 */
public class WebViewActivity extends BaseTabBottomActivity {

    public static final String TAG = "WebViewActivity";

    /**
     * The page view found in onCreate; beforeUrlLoading loads URLs through this field rather than
     * through its WebView parameter.
     */
    private WebView webView;
    /**
     * Set by onBegin and dismissed by onEnd; onResume uses null to mean the dialog has not been
     * shown yet.
     */
    private ProgressDialog progDialog;

    /**
     * 前的检查，返回true代表可以继续，否则代表终止！
     *
     * @param url 要访问的连接
     * @return 是否可以继续
     */
    public boolean beforeUrlLoading(WebView webView, String url) {
        Log.d(TAG, "准备访问：" + url);

        // 准备访问的URL，是否跳回对应的页面！
        int toIntent = -1;
        // A null URL returns false, so the WebView handles the navigation itself and this activity
        // does nothing.
        if (url != null) {

            // The first matching branch wins, so the order of these checks decides the result code
            // when a URL contains more than one known path.
            if (url.contains("/page/hbMobile/detail4phone.jsp")) { // 跳到播放页面

                Log.d(TAG, "准备播放：" + url);

                toIntent = ComParams.RESULT_CODE_WEB_VIEW_DETAIL;

            } else if (url.contains("/page/hbMobile/vod.jsp")) { // 跳到点播的标签

                toIntent = ComParams.RESULT_CODE_WEB_VIEW_VOD;

            } else if (url.contains("/page/hbMobile/live.jsp")) { // 跳到直播的标签

                toIntent = ComParams.RESULT_CODE_WEB_VIEW_LIVE_LIST;

            } else if (url.contains("/page/hbMobile/list.jsp")) {

                toIntent = ComParams.RESULT_CODE_WEB_VIEW_CHANNEL_LIST;

            } else if (url.contains("/page/hbMobile/userOptions.jsp")) { // 跳到我的设置标签

                toIntent = ComParams.RESULT_CODE_WEB_VIEW_OPTION;

            } else if (url.contains("/page/hbMobile/special.jsp")) { // 过滤一下

                // The marker is appended only when it is missing. The reloaded URL passes through
                // here again and is then left alone, so it is not appended twice. Example:
                // ".../special.jsp?id=5" becomes ".../special.jsp?id=5&fromClient=true", and
                // ".../special.jsp" becomes ".../special.jsp?fromClient=true".
                if (!url.contains("fromClient=true")) {
                    // 不包含

                    if (url.contains("?")) {

                        url += "&";
                    } else {

                        url += "?";
                    }
                    url += "fromClient=true";
                }

            } else if (url.contains("/page/hbMobile/index.jsp")
                    || url.contains("/page/hbMobile/?")
                    || url.endsWith("tv.portal.example/")
                    || url.endsWith("tv.portal.example/page/")
                    || url.endsWith("tv.portal.example")) {

                // The bare site root, with or without "/" or "/page/", also counts as the home
                // page.
                toIntent = ComParams.RESULT_CODE_WEB_VIEW_HOME;
            } else if (url.contains("/apk/download.jsp") || url.contains(".apk")) {

                // Any URL containing ".apk" is handed back for download instead of being opened in
                // the page.
                toIntent = ComParams.RESULT_CODE_WEB_VIEW_DOWNLOAD;
            }


            // 如果需要跳回处理---
            if (toIntent >= 0) {

                Intent it = new Intent();
                it.putExtra("TODO", toIntent);
                it.putExtra("INTENT_URL", url);
                this.setResult(toIntent, it);
                this.finish();
            } else {

                Log.d(TAG, "继续访问：" + url);

                // Returning true below tells the WebView this code has handled the link, so the
                // page is loaded here explicitly, including any URL rewritten with
                // fromClient=true.
                webView.loadUrl(url);
            }


        } else {

            Log.e(TAG, "访问连接不符合要求，无法继续进行！url=" + url);
            // 不符合要求
            return false;
        }

        return true;
    }

    /**
     * 开始加载webView！
     */
    public void onBegin(WebView webView, String url) {

        // 显示加载的ProgressDialog
        progDialog = ProgressDialog.show(this);
        // Back can close the dialog; the page keeps loading.
        progDialog.setCancelable(true);

        Toast.makeText(this, "正在访问数据，请稍候....", Toast.LENGTH_SHORT).show();

        Log.d(TAG, "启动加载！");
    }

    /**
     * 加载完成
     */
    public void onEnd(WebView webView, String url) {

        // 取消加载的
        progDialog.dismiss();

        Log.d(TAG, "加载完成！关闭提示框");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "准备启动webView!");

        // 加载activity_web_view界面！
        this.setContentView(R.layout.activity_web_view);

        // The layout must contain this view id, or the settings and client setup below are
        // skipped.
        webView = (WebView) this.findViewById(R.id.zhuanti_WebView);


        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            // Transparent, so the layout behind shows through until the page draws.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The wide-viewport and overview settings make the WebView fit pages written for a
            // wider screen.
            webSettings.setUseWideViewPort(true);            //设定支持viewport
            webSettings.setLoadWithOverviewMode(true);    //自适应屏幕
            webSettings.setJavaScriptEnabled(true);    //支持Javascript

            // Only link navigation is intercepted; the URL loaded below from the intent is loaded
            // directly and is not checked by beforeUrlLoading.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return beforeUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Page starts do not show the dialog; it is shown once, from onResume.
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each finished page calls onEnd, which dismisses the shared dialog.
                    super.onPageFinished(view, url);

                    // 结束
                    onEnd(view, url);
                }
            });

        }

        Intent intent = this.getIntent();
        if (intent != null) {
            // The starting URL must be in the "INTENT_URL" extra; without it the activity
            // finishes.
            String url = intent.getStringExtra("INTENT_URL");
            if (url != null) {

                Log.d(TAG, "尝试访问：" + url);

                webView.loadUrl(url);

            } else {

                Log.e(TAG, "URL是空，无法进行访问！");
                this.finish();
            }
        } else {

            Log.e(TAG, "URL是空，无法进行访问！");
            this.finish();
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog is shown on the first resume, while the start page loads, and is dismissed
        // when a page finishes loading, through onEnd.
        if (progDialog == null) onBegin(null,null);

    }
}
