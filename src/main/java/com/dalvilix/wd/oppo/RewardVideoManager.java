/*
 * Wraps the platform's RewardVideoAd so that a rewarded video plays as soon as it finishes
 * loading, within a per-day show limit. initAd must run first to create the ad and its listener.
 * showAd then runs its checks and calls loadAd, and the listener's onAdSuccess counts one more
 * show in shared preferences and plays the video. Lifecycle events go to mListener, each tagged
 * with mParam so the caller can tell ad slots apart. After destroyAd, initAd is needed again
 * before loading or showing.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

public class RewardVideoManager extends RewardVideoWrapper {

    private static final String TAG = "RewardVideoManager";

    /**
     * Created by initAd and cleared by destroyAd; loadAd and showAd both treat null as not
     * initialised and stop.
     */
    private RewardVideoAd rewardVideoAd;

    /**
     * Passes the builder's values in the order the protected constructor expects: activity, ad id,
     * openId, limit, param.
     */
    public RewardVideoManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    /**
     * Nulls the reference after destroying the ad, so later loadAd or showAd calls take their null
     * branch instead of using the released ad.
     */
    @Override
    public void destroyAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroyAd();
            rewardVideoAd = null;
        }
    }

    @Override
    public void initAd() {
        // Without an activity no ad object is created, so a later showAd stops at its
        // rewardVideoAd null check.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'初始化失败");
            return;
        }
        // 创建激励视频广告实例
        rewardVideoAd = new RewardVideoAd(mActivity.get(), mAdId, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                LogUtils.e(TAG, "onAdSuccess");
                // Marks the load as usable and notifies the listener, then shows the ad at once if
                // it reports ready, so a successful load is what displays the video.
                isAdReady = true;
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                if (rewardVideoAd.isReady()) {
                    // The key joins the current day with mParam, so each slot has its own counter
                    // that starts again from 0 on a new day; showAd reads the same key to enforce
                    // the limit.
                    final String cacheKey = WdUtils.getCurrentDay() + "_reward_video_" + mParam;
                    int count = (Integer) SharedPrefsUtils.get(mActivity.get(), "wd_share", cacheKey, 0);
                    SharedPrefsUtils.put(mActivity.get(), "wd_share", cacheKey, count+1);
                    LogUtils.e(TAG, "onAdSuccess---showAd");
                    rewardVideoAd.showAd();
                }
            }

            @Override
            public void onVideoPlayStart() {
                LogUtils.e(TAG, "onVideoPlayStart");
                // Once playback starts the loaded ad is spent, so the ready flag stays false until
                // the next successful load.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
                // 获取激励场景
                int rewardScene = rewardVideoAd.getRewardScene();
                String deliverMessage;
                // Picks the toast text from the reward scene: 1 rewards after the video finishes,
                // 2 after the app is installed, and 3 after it is installed and opened; any other
                // value gets a generic watch-to-earn message.
                switch (rewardScene) {
                    case 1:
                        deliverMessage = "视频播放完成可以获得激励";
                        break;
                    case 2:
                        deliverMessage = "应用安装完成可以获得激励";
                        break;
                    case 3:
                        deliverMessage = "应用安装完成点击打开可以获得激励";
                        break;
                    default:
                        deliverMessage = "观看广告以获得激励";
                        break;
                }
                // 提示用户获得激励的条件
                ToastUtils.showShort(mActivity.get().getApplicationContext(), deliverMessage);
            }

            @Override
            public void onReward(Object... objects) {
                // The reward event is what the listener receives as completion;
                // onVideoPlayComplete below only logs.
                LogUtils.e(TAG, "onReward");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtils.e(TAG, "onVideoPlayComplete");
            }

            @Override
            public void onVideoPlayError(String msg) {
                LogUtils.e(TAG, "onVideoPlayError, msg:" + msg);
            }

            @Override
            public void onVideoPlayClose(long currentPlayTime) {
                LogUtils.e(TAG, "onVideoPlayClose---当前播放进度 = " + currentPlayTime + " 秒");
                // Closing the video and closing the landing page both report onAdClose, so a
                // listener can receive it from either path.
                if(mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onAdFailed(String msg) {
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtils.e(TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                // The two-argument failure callback joins code and message as "code,msg" before
                // passing them on.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }

            @Override
            public void onAdClick(long currentPlayTime) {
                LogUtils.e(TAG, "onAdClick---当前播放进度 = " + currentPlayTime + " 秒");
                if(mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onLandingPageOpen() {
                LogUtils.e(TAG, "onLandingPageOpen");
            }

            @Override
            public void onLandingPageClose() {
                LogUtils.e(TAG, "onLandingPageClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }
        });
    }

    @Override
    public void loadAd() {
        if (rewardVideoAd != null) {
            LogUtils.e(TAG, "'激励视频'开始加载");
            // 加载激励视频广告素材
            rewardVideoAd.loadAd();
        } else {
            LogUtils.e(TAG, "'激励视频'加载失败，RewardVideoAd 为空");
        }
    }

    /**
     * Returns false and reports onAdFailed at the first failing check, in this order: the isFree
     * flag from mAdBean, the daily limit, missing activity, missing ad, and canShow not yet set. A
     * true result only means loading has started; the video appears later, from onAdSuccess.
     */
    @Override
    public boolean showAd() {
        final String cacheKey = WdUtils.getCurrentDay() + "_reward_video_" + mParam;
        int count = (Integer) SharedPrefsUtils.get(mActivity.get(), "wd_share", cacheKey, 0);
        // The limit comes from mAdBean, not from the builder, and -1 turns the check off. With a
        // limit of 3, a count of 2 passes and a count of 3 is refused.
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            }
            return false;
        } else if (count >= limit && limit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'激励视频'展示失败---已展示次数:" + count);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'激励视频'展示失败");
            }
            return false;
        } else if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'激励视频'展示失败");
            }
            return false;
        } else if (rewardVideoAd == null) {
            LogUtils.e(TAG, "RewardVideoAd 对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,RewardVideoAd 对象为空，'激励视频'展示失败");
            }
            return false;
        } else if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'激励视频'展示失败");
            }
            return false;
        }
        LogUtils.e(TAG, "showAd方法调用成功");
        // Each call starts a fresh load; the count rises only when that load succeeds and the ad
        // reports ready.
        loadAd();
        return true;
    }

    /**
     * Collects the constructor arguments; unset fields keep Java defaults, which are null for the
     * strings and 0 for param and limit.
     */
    public static class Builder {

        private Activity activity;
        private String adId;
        private String openId;
        private int param;
        private int limit;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public RewardVideoManager build() {
            return new RewardVideoManager(this);
        }
    }

    /**
     * Hands every value to init; the ad object itself is created only by initAd.
     */
    protected RewardVideoManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

}
