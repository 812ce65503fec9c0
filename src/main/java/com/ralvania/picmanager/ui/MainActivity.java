package com.ralvania.picmanager.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.utils.ApplicationUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.ralvania.picmanager.adapter.TabFragmentPagerAdapter;
import com.ralvania.picmanager.base.RootSecretActivity;
import com.ralvania.picmanager.bean.CheckJaMiMsg;
import com.ralvania.picmanager.bean.MyViewPager;
import com.ralvania.picmanager.service.DataCollectService;
import com.ralvania.picmanager.ui.filepart.FileManagerFragment;
import com.ralvania.picmanager.ui.fragment.PicFragment;
import com.ralvania.picmanager.ui.fragment.PrivateDocFragment;
import com.ralvania.picmanager.ui.fragment.VideoFragment;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen with four tabs, each hosting one fragment in a ViewPager.
 */
public class MainActivity extends RootSecretActivity {

  private static final String TAG = MainActivity.class.getSimpleName();

  private Context context;

  @BindView(R.id.tab_layout)
  TabLayout mTabLayout;

  @BindView(R.id.viewpager)
  MyViewPager mViewPager;

  private ArrayList<ImageFolder> folders;

  private boolean mIsOpenService = true;

  private DataCollectService.DataBinder mBinder;
  // frag list
  private List<Fragment> mFragmentList;
  // tab icon res ids
  private int[] mIconUnselectedIds = {
      R.mipmap.btn_wenjian, R.mipmap.btn_image, R.mipmap.btn_video, R.mipmap.btn_wendang,
  };
  private int[] mIconSelectIds = {
          R.mipmap.btn_wenjian_pre, R.mipmap.btn_image_pre, R.mipmap.btn_video_pre,R.mipmap.btn_wendang_pre,
  };

  private String[] mTitles = {
          "文件管理", "照片加密", "视频加密", "文档加密"};

  private boolean isFromCalculator = false;

  @Override
  protected void bindButterKnife() {
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    context = this;
    // Registered here and unregistered in onDestroy; onReceiveVipEvent only receives events while
    // registered.
    EventBus.getDefault().register(this);
    setImmersionBar();

    initFragmentList();

    mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList));
    // setupWithViewPager creates one tab per adapter page. getTabAt(i) below is non-null only
    // while i is less than the fragment count.
    mTabLayout.setupWithViewPager(mViewPager);
    for (int i = 0; i < mTitles.length; i++) {
      View v = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
      ImageView img = (ImageView) v.findViewById(R.id.tv_img);
      TextView tv = (TextView) v.findViewById(R.id.tv_title);
      tv.setText(mTitles[i]);

      // A StateListDrawable uses the first state that matches, and the empty state set matches
      // everything. The selected icon therefore has to be added before the default one.
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(this, mIconSelectIds[i]));
      drawable.addState(new int[]{}, ContextCompat.getDrawable(this, mIconUnselectedIds[i]));
      img.setImageDrawable(drawable);
      mTabLayout.getTabAt(i).setCustomView(v);
    }
  }

  private void initFragmentList() {
    mFragmentList = new ArrayList<>();
    mFragmentList.add(new FileManagerFragment());
    mFragmentList.add(new PicFragment());
    mFragmentList.add(new VideoFragment());
    mFragmentList.add(new PrivateDocFragment());
  }

  @Override
  protected List<String> initPermissionList() {
    List<String> list = new ArrayList<>();
    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    list.add(Manifest.permission.READ_PHONE_STATE);
    list.add(Manifest.permission.VIBRATE);
    return list;
  }

  @Override
  protected void onGranted() {
    super.onGranted();
    checkServer();
    initQuitAdv();

  }

  @Override
  protected void initPassWordViewData() {
    getIntentDataList();
    setPassWordViewState();
  }

  @Override
  protected void initData() {
    super.initData();
    // BIND_AUTO_CREATE starts DataCollectService if it is not running. The intent names the class
    // explicitly, so the action does not choose the service.
    if (mIsOpenService) {
      Intent serviceIntent = new Intent(this, DataCollectService.class);
      serviceIntent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
      mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }
  }

  private void getIntentDataList() {
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if(bundle==null){return;}
      // getBoolean returns false when the key is missing; with no extras at all, isFromCalculator
      // also stays false.
      isFromCalculator = bundle.getBoolean("from_calculator");
    }
  }

  private void checkServer() {
    // Counts launches: each permission grant adds one to "LAUNCH_NUM", starting from 0 (a first
    // grant stores 1).
    int number = (int) SPUtils.get(this, "LAUNCH_NUM", 0);
    SPUtils.put(this, "LAUNCH_NUM", number + 1);
    // When offline, only the network dialog is shown and the server, live-data and update steps
    // are skipped.
    if (isNetworkAvailable()) {
      getParamsForServer();
      setDayLiveData();
      checkUpdate();
    } else {
      showNetWorkDialog();
    }
  }

  private void getParamsForServer() {
    Log.d(TAG, "get params ");
  }

  private void setPassWordViewState() {
    if (isFromCalculator) {
      SPUtils.setPassReslut(this, true);
    } else {
      SPUtils.setPassReslut(this, false);
    }
  }

  /**
   * version update dialog
   */
  private void showVersonUpdateDialog(final AppBean bean) {
    DialogHelper.Builder builder = new DialogHelper.Builder();
    builder.setTitle("版本更新");
    builder.setMessage(bean.getDescription());
    builder.setShowMessage(true);
    builder.setCancelText("稍后更新");
    builder.setOkText("立即更新");
    AlertDialog alertDialog = DialogHelper.getInstance().createUpdateDialog(context,builder, new DialogHelper.MsgCallback() {
      @Override
      public void onOk(AlertDialog dialog) {
        dialog.dismiss();
        updateApp(bean);
      }

      @Override
      public void onCancel(AlertDialog dialog) {
        dialog.dismiss();
      }
    });
    alertDialog.show();
    SizeUtil.setDialog(alertDialog);
  }

  /**
   * update dialog that sends the user to the market
   */
  private void showThirdUpdateDialog(final AppBean bean) {
    DialogHelper.Builder builder = new DialogHelper.Builder();
    builder.setTitle("版本更新");
    builder.setMessage(bean.getDescription());
    builder.setShowMessage(true);
    builder.setCancelText("稍后更新");
    builder.setOkText("立即更新");
    AlertDialog alertDialog = DialogHelper.getInstance().createUpdateDialog(context,builder, new DialogHelper.MsgCallback() {
      @Override
      public void onOk(AlertDialog dialog) {
        dialog.dismiss();
        ApplicationUtil.downloadFromMarket(context,bean.getMarketPackages());
      }

      @Override
      public void onCancel(AlertDialog dialog) {
        dialog.dismiss();
      }
    });
    alertDialog.show();
    SizeUtil.setDialog(alertDialog);
  }

  private void showAliasDialog() {

  }

  private void setDayLiveData() {

  }

  private void updateApp(AppBean appBean) {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_private_space_main;
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void onDenied(List<String> permissionList) {

  }

  private void checkUpdate() {

  }

  private boolean isVip() {
    return MyUtils.isVip();
  }

  @Override
  public void onBackPressed() {
    // While the password view is hidden, back never reaches super: VIP users get checkExit() and
    // others get showQuitAdv(). The default back handling applies only while the password view is
    // showing.
    if (!isPasswordViewShowing()) {
      if (isVip()) {
        checkExit();
      } else {
        showQuitAdv();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // mIsServiceConnect becomes true only in onServiceConnected, so unbindService runs only after
    // a successful connection.
    if (mIsServiceConnect) {
      mContext.unbindService(mConnection);
    }
    EventBus.getDefault().unregister(this);
  }

  private boolean mIsServiceConnect = false;
  // service connection
  private ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d(TAG,"绑定成功调用：onServiceConnected");
      mBinder = (DataCollectService.DataBinder) service;
      mBinder.doTask();
      mIsServiceConnect = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };

  /**
   * Delivered on the main thread, so the ViewPager can be changed directly; the page number is
   * used as a tab index.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveVipEvent(CheckJaMiMsg checkJaMiMsg) {
    int pageNumber = checkJaMiMsg.getmPageNumber();
    mViewPager.setCurrentItem(pageNumber,true);
  }
}
