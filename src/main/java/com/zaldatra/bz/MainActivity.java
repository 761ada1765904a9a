/*
 * Hosts the Flutter UI, registers native plugins on its engine and keeps the splash image cached
 * on the device. On each resume it asks ConFigPresenter for the splash config. On success it
 * either drops an image the config no longer wants, or starts DownLoadService for a new one and
 * deletes the previous image if its URL differs, then saves the config. It also takes push device
 * tokens from EventBus and stores them in preferences.
 */
package com.zaldatra.bz;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldatra.bz.contants.PreferencesKey;
import com.zaldatra.bz.downLoad.DownLoadService;
import com.zaldatra.bz.event.DeviceTokenUPdate;
import com.zaldatra.bz.mvp.config.ConFigPresenter;
import com.zaldatra.bz.mvp.config.Contract;
import com.zaldatra.bz.mvp.config.bean.SplashConfig;
import com.zaldatra.bz.speech.XfSpeechPlugin;
import com.zaldatra.bz.splash.SplashDialog;
import com.zaldatra.bz.splash.SplashPlugin;
import com.zaldatra.bz.upgrade.VersionUpgradePlugin;
import com.zaldatra.bz.util.CacheDateUtil;
import com.zaldatra.bz.util.EventBusUtil;
import com.zaldatra.bz.util.LogUtils;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FlutterFragmentActivity {
    /**
     * Null until the first resume; always reach it through getConFigPresenter, which creates it
     * lazily.
     */
    private ConFigPresenter conFigPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the DeviceTokenUPdate subscriber is active
        // from creation on; EventBus needs at least one @Subscribe method here, and Event provides
        // it.
        EventBusUtil.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        return super.provideSplashScreen();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
//任意位置调用几秒的闪屏提示
        SplashDialog.show("", this);
        //讯飞语音插件
        flutterEngine.getPlugins().add(new XfSpeechPlugin(this));
        //服务注册
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        //闪屏
        SplashPlugin.registerWith(flutterEngine.getDartExecutor(), this);
        //升级
        VersionUpgradePlugin.registerWith(flutterEngine.getDartExecutor(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getConFigPresenter().getSplashConfig(new Contract.GetSplashConfigView() {
            @Override
            public void getSplashConfigSuccess(SplashConfig splashConfig) {
                String picUrl = splashConfig.getPicUrl();
                Bitmap splashBitmap = CacheDateUtil.getCacheBitMap(picUrl);
                // Three cases. A cached bitmap with needDownload true leaves everything as it is.
                // needDownload false clears the cached bitmap and the stored file for this URL. No
                // cached bitmap with needDownload true starts a download; for example, an empty
                // cache with needDownload true takes the else branch.
                if (splashBitmap != null || !splashConfig.needDownload()) {
                    if (!splashConfig.needDownload()) {
                        //kong的闪屏图不要
                        CacheDateUtil.reMoveCache(picUrl);
                        String splashImagePath = CacheDateUtil.getString(picUrl + PreferencesKey.FILE_PATH);
                        if (!TextUtils.isEmpty(splashImagePath)) {
                            getConFigPresenter().deleteSDCardFile(splashImagePath, null);
                        }
                    }
                } else {
                    // The download fills the cache later under picUrl and picUrl + FILE_PATH, the
                    // keys read above. Only an old config with a different URL has its image
                    // removed, so the image being fetched is kept.
                    DownLoadService.start(MainActivity.this, picUrl);
                    //清除老数据
                    SplashConfig oldConfig = CacheDateUtil.getSplashConfig();
                    if (oldConfig != null) {
                        String oldPicUrl = oldConfig.getPicUrl();
                        if (!oldPicUrl.equals(picUrl)) {
                            CacheDateUtil.reMoveCache(oldPicUrl);
                            String oldPath = CacheDateUtil.getString(oldPicUrl + PreferencesKey.FILE_PATH);
                            if (!TextUtils.isEmpty(oldPath)) {
                                getConFigPresenter().deleteSDCardFile(oldPath, null);
                            }
                        }
                    }
                }
                // Saved only after the old config has been read, because saving first would make
                // the old and new URLs always match and skip the cleanup.
                CacheDateUtil.saveSplashConfig(splashConfig);
            }

            @Override
            public void getSplashConfigFail(Throwable e) {
                LogUtils.w("加载闪屏配置失败");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The MAIN thread mode delivers the token on the UI thread, whatever thread posted it; it is
     * stored under PushDeviceToken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DeviceTokenUPdate event) {
        deviceToken(event.getDeviceToken());
    }

    private void deviceToken(String token) {
        CacheDateUtil.setString(PreferencesKey.PushDeviceToken, token);
    }


    private ConFigPresenter getConFigPresenter() {
        if (conFigPresenter == null) {
            conFigPresenter = new ConFigPresenter();
        }
        return conFigPresenter;
    }

}
