/*
 * Hosts the app's two tabs and serves their web content. It supplies a file-chooser client and
 * forwards picker results to it. It hides VerifyFragment's loading view at full progress and
 * starts the face verification service for it. The current tab is saved to preferences on each
 * change and restored in onResume and onNewIntent. Back must be pressed twice within two seconds
 * to exit.
 */
package com.calrorio.cdr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import app.legal.AppManager;
import app.legal.HomeFragment;
import app.legal.PrefsUtil;
import app.legal.VerifyFragment;
import app.verify.callback.VerifyCallback;
import app.verify.listener.FaceVerifier;
import app.verify.listener.ProgressListener;
import app.verify.web.FileChooserClient;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements ProgressListener, FaceVerifier {

	public FileChooserClient chooserClient;
	public VerifyFragment verifyFragment;


	public FragmentTabHost tabHost;
	/**
	 * fragments, icons and titles are parallel arrays indexed by tab position. They must stay the
	 * same length, since initTabs loops over fragments.length and indexes the other two.
	 */
	public Class[] fragments = {HomeFragment.class,VerifyFragment.class};
	public int[] icons = {
			R.drawable.selector_toolbar_home,
			R.drawable.selector_toolbar_ask};
	
	public String[] titles = {"主页","个人中心"};


	public LayoutInflater inflater; 

	/**
	 * 是否已经申请退出
	 */
	public boolean isExitPending;

	/**
	 * 前台标识
	 */
	public static boolean isForeground = false;

 	
	/**
	 * 初始化选项卡控件
	 */
	public final void initTabs()
	{
		// The inflater has to be set before the loop, because createTabView uses it.
		inflater = LayoutInflater.from(this);     							 
		 tabHost = findViewById(android.R.id.tabhost);   	 
		 // setup must run before any addTab; the tab fragments are placed in the R.id.tabcontent
		 // container.
		 tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);  
		 
		 //去掉分割线
		 tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent); 
		 // Tab i uses titles[i] as its tag and the view from createTabView(i) as its indicator.
		 int count = fragments.length;                                           
		 for(int i = 0; i < count; i++){                                          
		       //生成选项卡                                                                     
		       TabHost.TabSpec tabSpec = tabHost.newTabSpec(titles[i]).setIndicator(createTabView(i));   
		       //选项卡添加到窗体中
		       tabHost.addTab(tabSpec, fragments[i], null);                                                
		 }		 
		 // keeps the tab shown, which onResume and onNewIntent bring back
		 tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		       @Override
		       public void onTabChanged(String tabId) {
		             // Stores the tab index rather than its tag, e.g. 1 for the second tab.
		             PrefsUtil.put(MainActivity.this, "currentPage", tabHost.getCurrentTab());
		       }
		 });
	}
	

    /**
     * 创建选项卡视图对象  
     */
    public final View createTabView(int index)
    {
         // Inflated with no parent, so the tab widget decides the view's layout params.
         View tabView = inflater.inflate(R.layout.tab_item_view, null);
         ImageView imageView = tabView.findViewById(R.id.imageview);
         imageView.setImageResource(icons[index]);
         TextView textView = tabView.findViewById(R.id.textview);
         textView.setText(titles[index]);
         return tabView;
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("MainActivity", "onCreate");
		setContentView(R.layout.main);
		
		 //初始化选项卡控件
		 initTabs();		 

	}
	
	  @Override
	  public void onStart() {
	        super.onStart();
	        Log.e("MainActivity", "onStart");
	 }

	  @Override
	  public void onStop() {
	        super.onStop();
	        Log.e("MainActivity", "onStop");
	 }
	
	  @Override
	  public void onDestroy() {
	        super.onDestroy();
	        Log.e("MainActivity", "onDestroy");

	 }	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the repeats sent while the key is held, so a long press
		// counts once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// A second press within the window exits through AppManager. Otherwise the first press
			// arms the flag, and message 1 clears it 2000 ms later.
			if (isExitPending)
			{
				AppManager.getInstance().exit();
			} else {
				isExitPending = true;
				Toast.makeText(this, "再按一次退出", 2000).show();
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		}
		// Returns false for every key, back included, so the event is not reported as handled
		// here.
		return false;
	}
	
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only one posted, and it closes the exit window.
			if (msg.what == 1)
				isExitPending = false;
		}
	};
	  @Override
	  public void onResume() {
			// The flag is static, so it follows whichever MainActivity instance last resumed or
			// paused.
			isForeground = true;
	        super.onResume();
	        Log.e("MainActivity", "onResume");
	        // Restores the saved tab; when nothing has been stored, the default 0 selects the
	        // first tab.
	        tabHost.setCurrentTab((Integer)PrefsUtil.get(this, "currentPage", 0));
	 }

	  @Override
	  public void onRestart() {
	        super.onRestart();
	        Log.e("MainActivity", "onRestart");
	 }

	  @Override
	  public void onPause() {
			isForeground = false;
	        super.onPause();
	        Log.e("MainActivity", "onPause");
	  
	  }

	  @Override
	  public void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        Log.e("MainActivity", "onNewIntent");
	        tabHost.setCurrentTab((Integer)PrefsUtil.get(this, "currentPage", 0));	
	 }

	  public WebChromeClient getopenFileWebChromeClient() {
	        // Keeps the client so onActivityResult can reach its multiFileCallback; each call
	        // replaces the previous client.
	        chooserClient = new FileChooserClient(this, this);
	        return chooserClient;
	  }

	  @Override
	  public void onAttachFragment(Fragment fragment) {
	        super.onAttachFragment(fragment);
	        // VerifyFragment gets this activity as its FaceVerifier and is remembered so
	        // refreshProgress can hide its loading view.
	        if (fragment instanceof VerifyFragment) {
	              verifyFragment = (VerifyFragment) fragment;
	              verifyFragment.setVerifier(this);
	        }
	  }

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Request code 1 is the file picker. The callback receives a single Uri on success, or
	        // null on cancel or empty data. It is then cleared so it fires at most once.
	        if (requestCode == 1 && chooserClient != null && chooserClient.multiFileCallback != null) {
	              chooserClient.multiFileCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
	                          ? new Uri[]{data.getData()} : null);
	              chooserClient.multiFileCallback = null;
	        }
	  }

	  @Override
	  public void refreshProgress(int progress) {
	        // Only progress 100 triggers anything; lower values are ignored.
	        if (progress == 100 && verifyFragment != null) {
	              verifyFragment.hideLoading();
	        }
	  }

	  @Override
	  public void onStartFaceForNewAlipay(String bizCode, String certifyId, String certifyUrl, final VerifyCallback callback) {
	        Map<String, String> request = new HashMap<>();
	        request.put("bizCode", bizCode);
	        request.put("certifyId", certifyId);
	        request.put("url", certifyUrl);
	        ServiceFactory.build().startService(this, request, new ServiceFactory.ICallback() {
	              @Override
	              public void onResponse(Map<String, String> response) {
	                    String status = response.get("resultStatus");
	                    // Status 9000 counts as passed. Any other status, including a missing one
	                    // (null), goes to onAuthFailed unchanged.
	                    if ("9000".equals(status)) {
	                          callback.onAuthPassed(status);
	                    } else {
	                          callback.onAuthFailed(status);
	                    }
	              }
	        });
	  }

	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        Log.e("MainActivity", "onSaveInstanceState");
	  }

	  @Override
	  public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);		
	        Log.e("MainActivity", "onRestoreInstanceState");

	  }
}
