/*
 * Shows a web page in a WebView with a title bar and a back button, loading a default URL constant
 * unless the fragment's arguments supply a "url" string. The root view is inflated once and then
 * reused, so setup and the first load happen only on the first onCreateView call. The
 * WebViewClient decides which links stay inside the view and whether the back button is shown. The
 * WebChromeClient copies page titles into the title view. The back button walks the WebView
 * history and, when there is none left, reloads the start URL and hides itself.
 */
package com.fendalin.ui;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.fendalin.R;
import com.fendalin.utils.DateUtils;
import com.jalbedor.lib.ui.splash.ADConstant;

public class FindFragment extends Fragment {
    private View mRootView;

    /**
     * 主页面
     */
    private WebView webview_main;
    /**
     * Start URL of this fragment, read by the back button and the title callback; the url
     * parameters of the callbacks below shadow it, so it keeps the start address while the user
     * browses.
     */
    String url = ADConstant.BAIDU_URL;

    private TextView iv_title;
        private ImageView iv_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the loaded page and history when the fragment's view is
        // created again, instead of reloading from the start URL.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_web, container, false);
            initView(mRootView);
        }
        return mRootView ;
    }

    /**
     * 初始化视图
     *
     * @param rootView 视图布局
     */
    protected void initView(View rootView) {

        // The argument must be read before loadViewLayout, because the listeners created there
        // read the url field when they run.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        loadViewLayout(rootView);
        webview_main.loadUrl(url);
    }

    /**
     * 初始化视图控件
     */
    protected void loadViewLayout(View rootView) {
        iv_back =rootView.findViewById(R.id.iv_back);
        // The listener is attached before webview_main is assigned, so the null check below guards
        // a click that arrives before the WebView is set.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webview_main!=null){
                    if(webview_main.canGoBack()){
                        webview_main.goBack();
                    }else {
                        // With no history left, the start page is loaded again and the button is
                        // hidden until the next navigation makes it visible.
                        webview_main.loadUrl(url);
                        iv_back.setVisibility(View.GONE);
                    }

                }
            }
        });
        webview_main = (WebView) rootView.findViewById(R.id.webview_main);
        iv_title=rootView.findViewById(R.id.iv_title);
        WebSettings webSettings = webview_main.getSettings();
        if(webSettings!=null){
            settingWebView(webSettings);
        }
        // Two shouldOverrideUrlLoading overloads are given: the String one is used by older
        // platform versions and the WebResourceRequest one by newer versions.
        webview_main.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load, so a page whose certificate fails is not
                // shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Web links are loaded in this same WebView and true is returned so the system
                    // does not also handle them; any other scheme such as "tel:123" is sent to an
                    // ACTION_VIEW intent for another app to handle.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                }
                // If parsing or startActivity throws, for example when no app handles the scheme,
                // false lets the WebView try the URL itself.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();
                    // Every navigation except one to the task URL shows the back button; going to
                    // the task URL hides it.
                    if(!uri.toString().equals(ADConstant.APP_TASK_URL)){
                        iv_back.setVisibility(View.VISIBLE);
                    }else {
                        iv_back.setVisibility(View.GONE);
                    }
                    LogUtils.w(uri.getScheme(),uri.getHost(),uri.getAuthority());
                    // Returning the super result lets the WebView load http, https and file pages
                    // normally; returning true for any other scheme cancels the navigation, so a
                    // "tel:" link does nothing here.
                    switch (uri.getScheme()) {
                        case "http":
                        case "https":
                        case "file":
                            return super.shouldOverrideUrlLoading(view, request);
                        default://其他协议（如微信、tel等）不加载
                            return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webview_main.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This compares the fragment's start URL, not the page being shown, so a fragment
                // opened on the task URL always shows the fixed label whatever page it is on.
                if(!url.equals(ADConstant.APP_TASK_URL)){
                    if(!TextUtils.isEmpty(title) && iv_title !=null){
                        iv_title.setText(title);
                    }
                }else{
                    iv_title.setText("资讯");
                }

            }

        });
    }

    /**
     * Turns on JavaScript and DOM storage and fixes text zoom at 100 percent so the system font
     * scale does not resize page text; file URLs may not read other files or other origins, while
     * plain file and content access stay allowed.
     */
    private void settingWebView(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
    }
    private void settingWebView(WebView webView) {
        webview_main.setLayerType(View.LAYER_TYPE_NONE, null);
        webview_main.setLongClickable(true);
        // 允许https和http混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview_main.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview_main.getSettings().setJavaScriptEnabled(true);
        webview_main.getSettings().setBuiltInZoomControls(false);
        //设置允许js弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js开启新的窗口，但是多窗口的时候需要处理是否显示关闭按钮等
        webview_main.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webview_main.getSettings().setDomStorageEnabled(true);//本地存储；主要用于h5
        webview_main.getSettings().setLayoutAlgorithm(
                //调整布局
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webview_main.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webview_main.getSettings().setUseWideViewPort(true);//缩放至屏幕的大小
        webview_main.getSettings().setAllowFileAccess(false);// 禁止访问文件
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);// 设置视频自动播放

        // 支持加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setTextZoom(100);//设置文字大小
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
    }



    private boolean isHideTab() {
        long currenttime=System.currentTimeMillis();
        long endTime=0;
        try {
            endTime= DateUtils.stringToLong("2021/01/01 06:00","yyyy/MM/dd hh:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        if(currenttime>endTime){
            return false;
        }else{
            return true;
        }
    }

}
