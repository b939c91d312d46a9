// Stand-in for the OPPO ad SDK's native template ad (not rebuilt): loads one ad whose view is a plain orange View of
// the asked size once MobAdManager.init was called, renders and shows it, reports to its listener on the main looper;
// the player clicks or closes the ad last shown with clickShown()/closeShown().
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd {
    private static AdView shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!MobAdManager.getInstance().hasInit()) {
                listener.onAdFailed(new NativeAdError(MobAdManager.CODE_NOT_INIT, MobAdManager.MSG_NOT_INIT));
                return;
            }
            listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new AdView()));
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }

    private class AdView implements INativeTempletAdView {
        private final View view = new View(context);

        AdView() {
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (size.widthInDp * density), (int) (size.heightInDp * density)));
            view.setBackgroundColor(0xFFFF8A65);
        }

        public View getAdView() {
            return view;
        }

        public void render() {
            handler.post(() -> {
                listener.onRenderSuccess(this);
                shown = this;
                listener.onAdShow(this);
            });
        }

        public void destroy() {
            if (shown == this) shown = null;
        }

        void click() {
            listener.onAdClick(this);
        }

        void close() {
            listener.onAdClose(this);
        }
    }

    // the player clicks the template ad last shown
    public static void clickShown() {
        if (shown != null) shown.click();
    }

    // the player closes the template ad last shown
    public static void closeShown() {
        AdView ad = shown;
        shown = null;
        if (ad != null) ad.close();
    }
}
