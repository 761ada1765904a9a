/*
 * Shows a full-screen splash image as a DialogFragment over a FragmentActivity, and closes it when
 * tapped or when a HideSplashEvent is posted. show creates the fragment, stores the url and adds
 * it under the tag "splashDialog". The dialog view is built in onCreateDialog with the context
 * saved in onAttach, and setBitmap then fills the image from the cached splash config. The
 * fragment listens on the event bus from onCreate until onDestroyView.
 */
package com.zaldatra.bz.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldatra.bz.R;
import com.zaldatra.bz.event.HideSplashEvent;
import com.zaldatra.bz.mvp.config.bean.SplashConfig;
import com.zaldatra.bz.util.CacheDateUtil;
import com.zaldatra.bz.util.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashDialog extends DialogFragment {

    ImageView splash;
    private String path;
    private Dialog dialog;
    private Context mContext;


    /**
     * Adds the fragment under the tag "splashDialog" and returns it, so the caller can keep it and
     * dismiss it directly.
     */
    public static SplashDialog show(String url, FragmentActivity activity) {
        SplashDialog dialog = new SplashDialog();
        dialog.setPath(url);
        dialog.show(activity.getSupportFragmentManager(), "splashDialog");
        return dialog;
    }

    public void setPath(String url) {
        this.path = url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mContext is set in onAttach, which runs before the fragment asks for its dialog, so it
        // is non-null here.
        LayoutInflater inflate = LayoutInflater.from(mContext);
        dialog = new Dialog(mContext, R.style.NormalTheme);
        View v = inflate.inflate(R.layout.splash_dialog, null);
        splash = v.findViewById(R.id.splash);

        // A tap anywhere on the full-screen content closes the splash; allowing state loss keeps
        // the dismiss from failing once the activity has already saved its state.
        v.setOnClickListener(v1 -> {
            dismissAllowingStateLoss();
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The fragment applies this flag to the dialog when it is shown, so Back does not close
        // the splash and closing is left to a tap or the HideSplashEvent.
        setCancelable(false);
        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // MATCH_PARENT on both axes stretches the dialog window over the whole screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so splash already points at the inflated ImageView.
        setBitmap();
    }

    /**
     * Replaces the image only when a config exists, isTime() is true and the cache holds a bitmap
     * for its picture URL; in every other case the layout's own image stays.
     */
    private void setBitmap() {
        SplashConfig config = CacheDateUtil.getSplashConfig();
        if (config != null) {
            if (config.isTime()) {
                Bitmap bitMap = CacheDateUtil.getCacheBitMap(config.getPicUrl());
                if (bitMap != null) {
                    splash.setImageBitmap(bitMap);
                }
            }

        }
    }


    /**
     * Delivered on the main thread, so the dismiss runs on the UI thread whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HideSplashEvent event) {
        dismissAllowingStateLoss();
    }

    /**
     * Matches the register call in onCreate; after this, HideSplashEvent no longer reaches this
     * fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

}
