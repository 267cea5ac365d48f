package com.jh.ad.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseInterstitialAdapter;
import com.jh.config.AdPlatConfig;
import com.quadatro.AdLimitController;
import com.quadatro.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Interstitial zone controller: loads the platforms of one priority group at a time, all of the
 * group at once, the next group only when the whole group failed; runs a header-bidding round
 * beside the first group and lets its winner serve the zone when it beats the waterfall's price.
 */
public abstract class BaseInterstitialController extends BidAdController {

    public interface ShowListener {
        void onAdFailedToShow(String error);

        void onAdSuccessShow();
    }

    /**
     * Whether the controller loads again by itself (a show with nothing loaded, a closed bid ad).
     */
    protected boolean autoRequest;
    /**
     * This is the waterfall adapter on screen. It is null while the bid ad shows or nothing does.
     */
    protected BaseInterstitialAdapter showingAdapter;
    /**
     * How long (ms) a show without an adapter of its own may take.
     */
    protected int defaultShowOutTime = 5000;
    protected Handler mHandler;

    // One adapter per platform entry, kept across loads, in the zone's order.
    private final Map<AdPlatConfig, BaseInterstitialAdapter> mAdapters = new LinkedHashMap<>();
    /**
     * These are adapters whose load started and has not answered. A group counts as loading while
     * any of its adapters is in here.
     */
    private final Set<BaseAdapter> mRequesting = new HashSet<>();
    private int mGroup = 0; // the priority group being loaded, 1 the first; 0 none
    private boolean isWaterfallFailed = false;
    private boolean isFailNotified = false;
    /**
     * setBidConifig runs once per controller, at the first load.
     */
    private boolean isBidConfigSet = false;
    private boolean isStarting = false; // a group's requests are being started

    @Override
    public void init(Context context) {
        super.init(context);
        mHandler = new Handler(Looper.getMainLooper());
        autoRequest = true;
        // Posted: the subclass sets up bidding after init.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestAdaptersByGroup(1);
            }
        });
    }

    public boolean isLoaded() {
        // The bid ad counts as loaded only while it serves the zone.
        return isWaterfallLoaded() || (AdState == STATE_BIDDING_WIN && isBidCachedAd());
    }

    public boolean isWaterfallLoaded() {
        return getLoadedAdapter() != null;
    }

    /**
     * Shows the bid winner when it serves the zone and is loaded, else the first loaded platform;
     * the listener hears before the ad starts.
     */
    public void show(ShowListener listener) {
        if (AdState == STATE_BIDDING_WIN && isBidCachedAd()) {
            showingAdapter = null;
            // adapter is set so onBackPressed reaches the bid ad. showingAdapter stays null
            // because the waterfall is not showing.
            adapter = getBidAdapter();
            // The listener hears success before the ad starts, so a later failure of the ad does
            // not reach it.
            listener.onAdSuccessShow();
            showBid();
            return;
        }
        BaseInterstitialAdapter loaded = getLoadedAdapter();
        if (loaded == null) {
            listener.onAdFailedToShow("no ad loaded");
            return;
        }
        // Both are set so onAdClosed and onBackPressed find the ad on screen.
        showingAdapter = loaded;
        adapter = loaded;
        listener.onAdSuccessShow();
        loaded.startShowAd();
    }

    /**
     * Loads every platform of the group (by priority, 1 the first) that is neither loaded nor
     * loading; group 1 starts a new load and the bid round.
     */
    public void requestAdaptersByGroup(int group) {
        if (config == null || adapters == null) {
            return;
        }
        if (group == 1) {
            // A group-1 call while a load runs is dropped, so init's posted call and a caller's
            // load do not start twice.
            if (mGroup > 0) {
                return; // a load is running
            }
            // The flags are reset so this load can report its failure once.
            isWaterfallFailed = false;
            isFailNotified = false;
            startBid();
        }
        mGroup = group;
        List<Integer> priorities = getPriorities();
        // With priorities [1, 3, 5], group 2 loads priority 3. A group past the list matches no
        // platform, so nothing starts.
        int priority = group <= priorities.size() ? priorities.get(group - 1) : Integer.MIN_VALUE;
        // While this is set, checkRequestComplete cannot close the group. An adapter answering
        // inside handle(0) would otherwise find the group empty and move on before the rest are
        // started.
        isStarting = true;
        for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
            if (platConfig.priority != priority) {
                continue;
            }
            BaseInterstitialAdapter platAdapter = getAdapter(platConfig);
            // A platform is skipped when it has no adapter, is already loaded or loading, or is
            // over its request cap.
            if (platAdapter == null || platAdapter.isLoaded() || mRequesting.contains(platAdapter)
                    || !AdLimitController.getInstance().canReqMaxNum(platConfig, config.adzType)) {
                continue;
            }
            // It is added before handle(0) because the adapter may answer inside it. If handle
            // refuses, it is removed and nothing is counted.
            mRequesting.add(platAdapter);
            if (platAdapter.handle(0)) {
                countLimit(platConfig, 0);
            } else {
                mRequesting.remove(platAdapter);
            }
        }
        isStarting = false;
        // This settles the group when no request was started. Otherwise the group is still loading
        // and nothing happens yet.
        checkRequestComplete();
    }

    public void reportPlatformRequest() {
        report("&upType=5");
    }

    public void reportPlatformBack() {
        report("&upType=6");
    }

    public void checkRequestComplete() {
        checkRequestComplete(true, false);
    }

    /**
     * An answer came in. With the bid's price in, the bid is compared with the waterfall; a group
     * that failed as a whole hands on to the next while requestNext; once every group failed and
     * no bid ad is loaded or loading (bidLoaded: the answer was the bid's ad), the subclass hears
     * of the failure once per load.
     */
    public void checkRequestComplete(boolean requestNext, boolean bidLoaded) {
        // The bid is checked on every answer, even when no load is running.
        checkBidPrice();
        // Groups move on only during a load, after every request of the group has answered, and
        // outside the starting loop.
        if (mGroup > 0 && !isGroupRequesting() && !isStarting) {
            if (isWaterfallLoaded()) {
                // A loaded platform ends the load, and later groups are not tried.
                mGroup = 0;
            } else if (requestNext && mGroup < getPriorities().size()) {
                // The next group may start nothing and come back here, so this walks on until some
                // group starts a request or the list ends.
                requestAdaptersByGroup(mGroup + 1);
                return;
            } else {
                mGroup = 0;
                isWaterfallFailed = true;
            }
        }
        // Failure is reported only when nothing is loaded and the bid does not serve.
        // isFailNotified keeps it to once per load.
        if (isWaterfallFailed && !bidLoaded && !isLoaded() && AdState != STATE_BIDDING_WIN && !isFailNotified) {
            isFailNotified = true;
            notifyReceiveAdFailed("No Ad Loaded");
        }
    }

    /**
     * The bid ad loaded: it serves the zone again.
     */
    public void setOldAdState() {
        AdState = STATE_BIDDING_WIN;
    }

    /**
     * The bid ad failed or closed: the waterfall serves the zone.
     */
    public void setDefaultAdState() {
        AdState = STATE_WATERFALL_WIN;
    }

    /**
     * A platform loaded: the load has its ad, platforms still loading may finish.
     */
    public void onAdLoaded(BaseInterstitialAdapter loaded) {
        // Clearing mGroup ends the load now. Later answers still leave mRequesting but neither
        // advance groups nor report failure.
        mRequesting.remove(loaded);
        mGroup = 0;
        isWaterfallFailed = false;
        checkBidPrice();
    }

    /**
     * The shown ad closed: its adapter is finished, and the platform's next load gets a new one.
     */
    public void onAdClosed(BaseAdapter closed) {
        if (closed != null) {
            // The adapter is finished before it is dropped. values().remove drops the first entry
            // holding it, so getAdapter builds a new one.
            closed.finish();
            mAdapters.values().remove(closed);
        }
        // This also holds when both are null, which leaves showingAdapter null.
        if (closed == showingAdapter) {
            showingAdapter = null;
        }
    }

    public void resume() {
        for (BaseInterstitialAdapter platAdapter : mAdapters.values()) {
            platAdapter.onResume();
        }
        bidOnResume();
    }

    public void pause() {
        for (BaseInterstitialAdapter platAdapter : mAdapters.values()) {
            platAdapter.onPause();
        }
        bidOnPause();
    }

    public void onBackPressed() {
        // This is the last ad shown, bid or waterfall.
        if (adapter != null) {
            adapter.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseInterstitialAdapter platAdapter : mAdapters.values()) {
            platAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract BaseAdapter newDAUAdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig);

    protected abstract void notifyReceiveAdFailed(String error);

    private void startBid() {
        // The bid config is set at the first load, which init posts so the subclass's bid setup
        // runs first.
        if (!isBidConfigSet) {
            isBidConfigSet = true;
            setBidConifig();
        }
        if (isBidOpen()) {
            setRequestBid();
        }
    }

    /**
     * With a bid winner priced, it serves the zone (and loads) when it pays at least the best last
     * price of the waterfall's platforms; otherwise they get the bid's prices for their next show.
     */
    private void checkBidPrice() {
        if (!isBidOpen() || !isSuccessBid()) {
            return;
        }
        // This picks the highest last price; a tie keeps the first in map order. With no adapters,
        // price 0 and platform -1 are compared.
        BaseAdapter best = null;
        for (BaseInterstitialAdapter platAdapter : mAdapters.values()) {
            if (best == null || platAdapter.getAdPrice() > best.getAdPrice()) {
                best = platAdapter;
            }
        }
        if (isBiddingWon(best == null ? 0 : best.getAdPrice(), best == null ? -1 : best.getAdPlatId())) {
            AdState = STATE_BIDDING_WIN;
            // loadBid is called each time this check finds the bid winning, which can be once per
            // answer.
            loadBid();
        } else {
            AdState = STATE_WATERFALL_WIN;
            for (BaseInterstitialAdapter platAdapter : mAdapters.values()) {
                platAdapter.setWinMap(getWinPriceMap());
            }
        }
    }

    private boolean isGroupRequesting() {
        List<Integer> priorities = getPriorities();
        // Callers ensure mGroup is at least 1 before index mGroup - 1. A group past the list has
        // nothing loading.
        if (mGroup > priorities.size()) {
            return false;
        }
        int priority = priorities.get(mGroup - 1);
        for (Map.Entry<AdPlatConfig, BaseInterstitialAdapter> entry : mAdapters.entrySet()) {
            // Adapters dropped from mAdapters after a failure have already left mRequesting.
            if (entry.getKey().priority == priority && mRequesting.contains(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    private BaseInterstitialAdapter getLoadedAdapter() {
        // The first loaded adapter in map order is the one shown.
        for (BaseInterstitialAdapter platAdapter : mAdapters.values()) {
            if (platAdapter.isLoaded()) {
                return platAdapter;
            }
        }
        return null;
    }

    private List<Integer> getPriorities() {
        // This gives distinct priorities in ascending order. Priorities 5, 1, 5, 3 give [1, 3, 5].
        TreeSet<Integer> priorities = new TreeSet<>();
        for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
            priorities.add(platConfig.priority);
        }
        return new ArrayList<>(priorities);
    }

    /**
     * The platform's adapter, built when it has none; null when no adapter class serves the platform.
     */
    private BaseInterstitialAdapter getAdapter(final AdPlatConfig platConfig) {
        BaseInterstitialAdapter platAdapter = mAdapters.get(platConfig);
        if (platAdapter != null) {
            return platAdapter;
        }
        Class<?> adapterClass = getAdapterClassByPlatId(platConfig.platId);
        if (adapterClass == null) {
            DebugLog.LogDByDebug("no adapter for platform " + platConfig.platId);
            return null;
        }
        // newDAUAdapter must return a BaseInterstitialAdapter for this class, or the cast throws.
        platAdapter = (BaseInterstitialAdapter) newDAUAdapter(adapterClass, platConfig);
        if (platAdapter == null) {
            return null;
        }
        // The listener removes exactly this adapter, even after the map holds a newer one for the
        // platform.
        final BaseInterstitialAdapter requested = platAdapter;
        platAdapter.setReaAdListener(new BaseAdapter.ReaAdListener() {
            @Override
            public void ReqCallBack(Boolean state) {
                mRequesting.remove(requested);
                if (state) {
                    // A fill is counted only on success.
                    countLimit(platConfig, 1);
                } else {
                    // a failed or timed-out adapter may have let go of its SDK: the next load gets a new one
                    mAdapters.values().remove(requested);
                }
            }

            @Override
            public void ShowCallBack() {
                countLimit(platConfig, 2);
            }

            @Override
            public void ClickCallBack() {
                countLimit(platConfig, 3);
            }
        });
        // It is stored only once its listener is set, so every stored adapter reports its answers.
        mAdapters.put(platConfig, platAdapter);
        return platAdapter;
    }
}
