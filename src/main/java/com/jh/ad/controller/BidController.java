/*
 * Runs one bidding round across several ad-network adapters, picks the highest bidder, and then
 * takes that winner through a price check against the waterfall, loading, showing and closing.
 * setBidConifig builds the adapters and the list of auction keys. startGitBid, sometimes after a 5
 * s token wait, calls gitBid, which starts each auction; every auction callback adds its key to
 * mAuctionCompleteBidList until both lists match, and then setBidAuctionBack chooses the winner.
 * All phases share the integer mState: the public query methods read it, and the handler timeouts
 * and the shared controllerBidAdListener move it forward. setBidAdListener, which creates the
 * Handler, and setBidConifig come before startGitBid; then come isBidWon, loadBid and showBid, and
 * a close or show timeout ends in closeBid, which starts the next round.
 */
package com.jh.ad.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.adapters.BaseAdapter;
import com.jh.bidding.DauBidAdapter;
import com.jh.config.AdConfigBase;
import com.jh.config.BidConfig;
import com.quadatro.DebugLog;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BidController {
    String tag = "DAUBidController";
    private Context ctx;
    /**
     * Created only in setBidAdListener; every timeout and the delayed gitBid are posted through
     * it, so that call has to come before startGitBid.
     */
    private Handler mHandler; // 设置竞价超时的handle
    /**
     * Start of the current round, reset again when an adapter reports onAdRequest; used only to
     * log elapsed whole seconds.
     */
    private long mTime;

    /**
     * Built once in createAbTest with the test and control segments, and passed to the builder in
     * buildAuction every round.
     */
    private com.facebook.biddingkitsample.WDn.BidABTest mAbTest;
    private com.facebook.biddingkit.YI.sW_2 mTestA;// Test group for the experiment
    private com.facebook.biddingkit.YI.sW_2 mControl;// Control group for the experiment
    /**
     * Empty waterfall, created once and passed to each new auction in startBidFacebook.
     */
    private com.facebook.biddingkitsample.WDn.BidWaterfall mWaterfall;
    /**
     * Replaced every round by buildAuction and read again by notifyDisplayWinner when bid type 0
     * wins.
     */
    private com.facebook.biddingkit.YI.YI_2 mABAuction;// 通过Auction进行竞价
    /**
     * Kit entry whose bid is used when the kit wins; setBidAuctionBack sets it only from the first
     * entry, and loadBid and notifyDisplayWinner read it.
     */
    private com.facebook.biddingkit.cOhdN.WDn_2 mSuccessBid;


    /**
     * One key stands for the whole kit-run auction of up to five adapters, so each list holds it
     * at most once.
     */
    private static String FACEBOOK_KIT = "facebookKit";

    /**
     * These tokens stay null until the async fetch or the Tapjoy connect fills them; while an
     * existing adapter's token is null, startGitBid delays its round by 5 s.
     */
    private String mFacebookBidToken;
    private String mApplovinBidToken;
    private String mTapjoyBidToken;

    /**
     * Each flag is set only when that network's latest reply counted as a real bid.
     * setBidAuctionBack and the loss notices check these flags, so a network that did not price is
     * neither scored nor sent a loss.
     */
    private boolean isMtgBidderPrice = false;
    private boolean isPangleBidderPrice = false;
    private com.facebook.biddingkitsample.YI.sW.ChartboostBidderAdapter mChartboostAdapter;
    private com.facebook.biddingkitsample.YI.OY.FacebookBidderAdapter mFacebookAdapter;
    private com.facebook.biddingkitsample.YI.YI.AppLovinBidderAdapter mApplovinAdapter;
    private com.facebook.biddingkitsample.YI.YQhJC.TapjoyBidderAdapter mTapjoyAdapter;
    private com.facebook.biddingkitsample.YI.ioMlU.MintegralBidderAdapter mMintegralAdapter;
    private com.facebook.biddingkitsample.YI.rag.IronSourceBidderAdapter mIronSourceAdapter;
    private com.facebook.biddingkitsample.YI.SxHX.PangleBidderAdapter mPangleAdapter;


    /**
     * Number of kit waterfall entries seen in the current evaluation; only entry number 1 can set
     * the kit price and the winner.
     */
    private int count;
    /**
     * Winning price scaled as in setBidAuctionBack (network price times 100), or -1 when no bidder
     * priced; isBidWon divides it by 100000.
     */
    private double bidWonPrice;

    private String AdType;


    /**
     * Both lists are synchronized wrappers, so each single add, clear, contains or size call is
     * atomic; a round is complete when the two sizes match.
     */
    private List<String> mAuctionBidList;
    private List<String> mAuctionCompleteBidList;

    private com.facebook.biddingkit.cOhdN.YI_2 fbKitWaterFall;

    /**
     * Kept across rounds until closeBid or startGitBid clears it; setRootView, showBid and the
     * lifecycle calls act on it only when it is non-null.
     */
    private DauBidAdapter mWinBidAdapter;//竞价回来得到的广告
    private AdConfigBase config;
    private com.facebook.biddingkitsample.YI.WDn.BidAdListener mBidAdListener;
    /**
     * States usually run START_BID, GET_BID, SUCCESS_BID, then SUCCESS_PRICE or FAILE_PRICE, then
     * LOAD_BID, then LOAD_BID_SUCCESS or LOAD_BID_FAILE, then SHOW_BID, SHOW_BID_SUCCESS and
     * BID_CLOSE. GET_BID_TIMEOUT is set when the bid timeout fires before a winner is stored.
     */
    private static int STATE_START_BID = -1;
    private static int STATE_GET_BID = 0;
    private static int STATE_GET_BID_TIMEOUT = 1;
    private static int STATE_SUCCESS_BID = 2;
    private static int STATE_SUCCESS_PRICE = 3;
    private static int STATE_FAILE_PRICE = 4;//竞价阶段就失败
    private static int STATE_LOAD_BID = 5;
    private static int STATE_LOAD_BID_SUCCESS = 6;
    private static int STATE_LOAD_BID_FAILE = 7;
    private static int STATE_SHOW_BID = 8;
    private static int STATE_SHOW_BID_SUCCESS = 9;

    private static int STATE_BID_CLOSE = 10;

    private int mState = STATE_START_BID;

    /**
     * True only while the latest setBidConifig got a non-empty bid config list; when it is false,
     * startGitBid does nothing and isNotReady returns true.
     */
    private boolean isBidOpen = false;


    /**
     * 0 means the kit auction, 1 Mintegral, 2 Pangle and -1 no bidder; loadBid and the win and
     * loss notices switch on it.
     */
    private int bidWonType = -1;//竞价成功的类型

    /**
     * Reset to null when each Mintegral request starts. Type 1 can win only when isMtgBidderPrice
     * was set, so the reads in the notices then find a response.
     */
    private BidResponsed mtgBidResponsed;//记录广告竞价返回的结果返回。

    /**
     * Raw price from the last Pangle bid; setBidAuctionBack multiplies it by 100.
     */
    private double pangleBidPrice;
    /**
     * Error texts from kit entries, which getPriceError turns into report codes.
     */
    private static String NO_BID = "nobid";
    private static String INVAILID_REQUEST = "invalidrequest";
    private static String TIME_OUT = "timeout";
    private static String UNKNOWN_ERROR = "unknownerror";
    private static String MINTEGRAL_KIT = "mintegralKit";
    private static String PANGLE_KIT = "pangleKit";

    /**
     * Runs from the constructor. It starts the async token fetch, whose listener fills the
     * AppLovin and Facebook tokens later, and then builds the A/B test and the empty waterfall
     * that every later auction uses.
     */
    private void init() {
        new com.facebook.biddingkitsample.YI.WDn.BidTokenFetcher(ctx, bidTokenListener).execute(true, true);//获取三方竞价平台的token
        createAbTest();
        createWaterfallEntries();
        com.facebook.biddingkit.OY.YI_2.YI(ctx);
        com.facebook.biddingkit.OY.YI_2.YI(true);
    }


    /**
     * Selects the test segment; buildAuction gives real bids only to this segment, and the control
     * segment gets a single null bid.
     */
    private void createAbTest() {
        // Create an abTest with two groups
        mAbTest = new com.facebook.biddingkitsample.WDn.BidABTest();
        mTestA = new com.facebook.biddingkitsample.WDn.BidSegment("test");//test group
        mControl = new com.facebook.biddingkitsample.WDn.BidSegment("control");
        mAbTest.addSegment(mTestA);
        mAbTest.addSegment(mControl);
        mAbTest.selectSegment(mTestA);
    }

    private void createWaterfallEntries() {
        mWaterfall = new com.facebook.biddingkitsample.WDn.BidWaterfall();
    }

    /**
     * The Tapjoy lifecycle calls cast ctx to Activity, so a controller with a checked Tapjoy
     * adapter has to be built with an Activity.
     */
    public void onResume() {
        if (mTapjoyAdapter != null && mTapjoyAdapter.isCheck()) {
            Tapjoy.onActivityStart((Activity) ctx);
        }
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onResume();
        }
    }

    public void onPause() {
        if (mTapjoyAdapter != null && mTapjoyAdapter.isCheck()) {
            Tapjoy.onActivityStop((Activity) ctx);
        }
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onPause();
        }
    }

    /**
     * init runs here, so the token fetch starts before any config is set.
     */
    public BidController(Context ctx) {
        this.ctx = ctx;
        init();
    }

    /**
     * Handler() binds to the calling thread, which needs a Looper. A later call replaces the
     * Handler, and removeCallbacks on the new one cannot cancel runnables posted on the old one.
     */
    public void setBidAdListener(com.facebook.biddingkitsample.YI.WDn.BidAdListener adListener) {
        this.mBidAdListener = adListener;
        mHandler = new Handler();
    }

    /**
     * Only "banner" changes behaviour: startGitBid then allows a new round while an ad is being
     * shown.
     */
    public void setAdType(String type) {
        AdType = type;
    }

    /**
     * A null config keeps the previous config but turns bidding off. Adapters from earlier calls
     * are kept and reconfigured and are never removed, so an adapter whose platform is no longer
     * configured still takes part while it reports isCheck.
     */
    public void setBidConifig(AdConfigBase config) {
        List<BidConfig> bidconfigs = null;
        if (config != null) {
            this.config = config;
            bidconfigs = config.bidPlatVirIds;
        }

        log(" setConifig bidconfigs : " + bidconfigs);

        // createAdapters ignores unknown platform ids, but such entries still make the list
        // non-empty and turn bidding on, which can leave mAuctionBidList empty.
        if (bidconfigs != null && bidconfigs.size() > 0) {
            for (int i = 0; i < bidconfigs.size(); i++) {
                createAdapters(bidconfigs.get(i));
            }
            isBidOpen = true;
        } else {
            isBidOpen = false;
        }

        if (!isBidOpen) {
            return;
        }

        //初始化adapter中已经开启了bidding的广告平台
        if (mAuctionBidList == null) {
            mAuctionBidList = Collections.synchronizedList(new ArrayList<String>());
        }

        if (mAuctionCompleteBidList == null) {
            mAuctionCompleteBidList = Collections.synchronizedList(new ArrayList<String>());
        }
        // The key list is rebuilt from scratch for every config; the completed list is cleared per
        // round in gitBid.
        mAuctionBidList.clear();

        // Any one checked kit adapter adds the single facebookKit key, and the else-if chain stops
        // at the first match, since buildAuction collects all five adapters into one auction
        // anyway. Example: checked Facebook and Chartboost adapters still give one key.
        if (mFacebookAdapter != null && mFacebookAdapter.isCheck()) {
            mAuctionBidList.add(FACEBOOK_KIT);
        } else if (mApplovinAdapter != null && mApplovinAdapter.isCheck()) {
            mAuctionBidList.add(FACEBOOK_KIT);
        } else if (mTapjoyAdapter != null && mTapjoyAdapter.isCheck()) {
            mAuctionBidList.add(FACEBOOK_KIT);
        } else if (mChartboostAdapter != null && mChartboostAdapter.isCheck()) {
            mAuctionBidList.add(FACEBOOK_KIT);
        } else if (mIronSourceAdapter != null && mIronSourceAdapter.isCheck()) {
            mAuctionBidList.add(FACEBOOK_KIT);
        }


        // Mintegral and Pangle run their own auctions, so each adds its own key; the list then
        // holds 0 to 3 distinct keys.
        if (mMintegralAdapter != null && mMintegralAdapter.isCheck()) {
            mAuctionBidList.add(MINTEGRAL_KIT);
        }

        if (mPangleAdapter != null && mPangleAdapter.isCheck()) {
            mAuctionBidList.add(PANGLE_KIT);
        }

    }

    public boolean isBidOpen() {
        return isBidOpen;
    }

    /**
     * An adapter is created the first time its config appears and is reused after that. Each call
     * binds it again to the current config and to controllerBidAdListener, so all adapters report
     * load and show events through one listener.
     */
    private void createAdapters(BidConfig bidConfig) {
        switch (bidConfig.platformId) {
            case 737://facebook
                if (mFacebookAdapter == null) {
                    mFacebookAdapter = new com.facebook.biddingkitsample.YI.OY.FacebookBidderAdapter(ctx);
                }
                mFacebookAdapter.setConfig(config, bidConfig);
                mFacebookAdapter.setAdListener(controllerBidAdListener);
                break;
            case 786://applovin
                if (mApplovinAdapter == null) {
                    mApplovinAdapter = new com.facebook.biddingkitsample.YI.YI.AppLovinBidderAdapter(ctx);
                }
                mApplovinAdapter.setConfig(config, bidConfig);
                mApplovinAdapter.setAdListener(controllerBidAdListener);
                break;
            case 738://tapjoy
                if (mTapjoyAdapter == null) {
                    mTapjoyAdapter = new com.facebook.biddingkitsample.YI.YQhJC.TapjoyBidderAdapter(ctx);
                }
                mTapjoyAdapter.setConfig(config, bidConfig);
                mTapjoyAdapter.setAdListener(controllerBidAdListener);
                // Tapjoy's bid token comes only from this connect; connectListener stores it on
                // success, and until then startGitBid treats Tapjoy as not ready.
                mTapjoyAdapter.connect(connectListener);
                break;
            case 739://chartboost
                if (mChartboostAdapter == null) {
                    mChartboostAdapter = new com.facebook.biddingkitsample.YI.sW.ChartboostBidderAdapter(ctx);
                }
                mChartboostAdapter.setConfig(config, bidConfig);
                mChartboostAdapter.setAdListener(controllerBidAdListener);
                break;
            case 789://mintegral
                if (mMintegralAdapter == null) {
                    mMintegralAdapter = new com.facebook.biddingkitsample.YI.ioMlU.MintegralBidderAdapter(ctx);
                }
                mMintegralAdapter.setConfig(config, bidConfig);
                mMintegralAdapter.setAdListener(controllerBidAdListener);
                break;
            case 6744://ironSource
                if (mIronSourceAdapter == null) {
                    mIronSourceAdapter = new com.facebook.biddingkitsample.YI.rag.IronSourceBidderAdapter(ctx);
                }
                mIronSourceAdapter.setConfig(config, bidConfig);
                mIronSourceAdapter.setAdListener(controllerBidAdListener);
                break;
            case 818://pangle
                if (mPangleAdapter == null) {
                    mPangleAdapter = new com.facebook.biddingkitsample.YI.SxHX.PangleBidderAdapter(ctx);
                }
                mPangleAdapter.setConfig(config, bidConfig);
                mPangleAdapter.setAdListener(controllerBidAdListener);
                break;
        }
    }


    /**
     * Starts a round only from START_BID, GET_BID_TIMEOUT, FAILE_PRICE, LOAD_BID_FAILE or
     * BID_CLOSE. A call during GET_BID, after a win, or during loading or showing is ignored,
     * except that banners may start a round while showing.
     */
    public void startGitBid() {

        if (!isBidOpen) {
            log(" startGitBid isBidOpen false ");
            return;
        }

        log(" startGitBid mState " + mState);
        boolean canRequest = (mState == STATE_START_BID || mState == STATE_GET_BID_TIMEOUT || mState == STATE_FAILE_PRICE || mState == STATE_LOAD_BID_FAILE || mState == STATE_BID_CLOSE);

        //BANNER广告在展示期间也可以再次竞价
        if (TextUtils.equals(AdType, "banner")) {
            if (!canRequest && (mState == STATE_SHOW_BID || mState == STATE_SHOW_BID_SUCCESS)) {
                canRequest = true;
            }
        }
        log(" startGitBid canRequest " + canRequest);
        if (canRequest) {
            // A winner whose load failed or that lost to the waterfall is not carried into the new round.
            if (mState == STATE_FAILE_PRICE || mState == STATE_LOAD_BID_FAILE) {
                mWinBidAdapter = null;
            }
            // The wait happens once: after 5000 ms gitBid runs whether or not the tokens arrived.
            // Setting GET_BID first makes any startGitBid during the wait return without posting a
            // second round.
            long delayTime = 5000;
            //facebook无token等5s
            boolean isFacebookNotReady = (mFacebookAdapter != null && mFacebookBidToken == null);
            boolean isTapjoyNotReady = (mTapjoyAdapter != null && mTapjoyBidToken == null);
            boolean isApplovinNotReady = (mApplovinAdapter != null && mApplovinBidToken == null);
            if (isFacebookNotReady || isTapjoyNotReady || isApplovinNotReady) {
                //部分平台的token未准备就绪，延迟5s
                log(" startGitBid delay ");
                mState = STATE_GET_BID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gitBid();
                    }
                }, delayTime);
            } else {
                gitBid();
            }
        }
    }

    /**
     * The bid timeout is posted here, and only setBidWinAdapter cancels it. When no bidder prices,
     * or mAuctionBidList is empty and no callback ever arrives, the state stays GET_BID until the
     * timeout moves it to GET_BID_TIMEOUT.
     */
    private void gitBid() {
        mState = STATE_GET_BID;
        // Completion is found by comparing sizes, so keys left over from the last round would end
        // this round early.
        mAuctionCompleteBidList.clear();
        startBidTimeOut();//设置竞价超时
        mTime = System.currentTimeMillis();

        // 获取facebookKit竞价
        if (mAuctionBidList.contains(FACEBOOK_KIT)) {
            startBidFacebook();
        }
        // 获取Mintegral竞价
        if (mAuctionBidList.contains(MINTEGRAL_KIT)) {
            startBidMintegral();
        }
        // 获取Pangle竞价
        if (mAuctionBidList.contains(PANGLE_KIT)) {
            startBidPangle();
        }

        if (mBidAdListener != null) {
            //竞价开始
            mBidAdListener.onAdBidAuction();
        }
    }


    private void startBidFacebook() {
        mABAuction = buildAuction();
        fbKitWaterFall = null;

        com.facebook.biddingkit.sW.sW_2 auctionListener = new com.facebook.biddingkit.sW.sW_2() {
            @Override
            public void onAuctionCompleted(com.facebook.biddingkit.cOhdN.YI_2 waterfallResult) {
                log("FacebookKit Auction Completed");
                // Whichever of the up to three auctions finishes last triggers setBidAuctionBack.
                // Example: with keys facebookKit and pangleKit, Pangle replies first (1 of 2), the
                // kit completes next (2 of 2), and the winner is chosen.
                mAuctionCompleteBidList.add(FACEBOOK_KIT);

                fbKitWaterFall = waterfallResult;

                if (mAuctionCompleteBidList.size() == mAuctionBidList.size()) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }
            }
        };

        mABAuction.YI(mWaterfall, auctionListener);
    }

    //Mintegral竞价
    private void startBidMintegral() {
        // Resetting the flag and the response first keeps the previous round's bid from being
        // scored if this request fails.
        isMtgBidderPrice = false;
        mtgBidResponsed = null;

        log(" startAuction Bid mtg ");
        log(" get Bid mintegral ");
        mMintegralAdapter.reportBidPriceRequest();

        mMintegralAdapter.requestBid(new com.facebook.biddingkitsample.YI.ioMlU.MintegralBidderAdapter.AuctionListener() {
            @Override
            public void onAuctionFailed(String msg) {
                log(" Mintegral bid onAuctionFailed msg " + msg);
                mAuctionCompleteBidList.add(MINTEGRAL_KIT);
                if (mAuctionCompleteBidList.size() == mAuctionBidList.size()) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }
            }

            @Override
            public void onAuctionSuccess(BidResponsed responsed) {
                // Only a non-null response with a non-empty token and a non-empty price counts;
                // any other reply still marks Mintegral complete so the round can finish.
                if (responsed != null && !TextUtils.isEmpty(responsed.getBidToken()) && !TextUtils.isEmpty(responsed.getPrice())) {
                    log(" Mintegral bid onAuctionSuccess token: " + responsed.getBidToken() + " price: " + responsed.getPrice());
                    isMtgBidderPrice = true;
                    mtgBidResponsed = responsed;
                }
                mAuctionCompleteBidList.add(MINTEGRAL_KIT);
                if (mAuctionCompleteBidList.size() == mAuctionBidList.size()) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }

            }
        });
    }

    //Pangle竞价
    private void startBidPangle() {
        isPangleBidderPrice = false;
        pangleBidPrice = 0;

        log(" startAuction Bid pangle ");
        log(" get Bid pangle ");
        mPangleAdapter.reportBidPriceRequest();

        mPangleAdapter.requestBid(new com.facebook.biddingkitsample.YI.SxHX.PangleBidderAdapter.AuctionListener() {
            @Override
            public void onAuctionFailed(String msg) {//竞价出价失败
                log(" pangle bid onAuctionFailed msg " + msg);
                mAuctionCompleteBidList.add(PANGLE_KIT);
                if (mAuctionCompleteBidList.size() == mAuctionBidList.size()) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }
            }

            @Override
            public void onAuctionSuccess(double price) {//竞价出价成功
                log(" Pangle bid onAuctionSuccess price: " + price);
                // A price of 0 still counts as a bid because the check is >= 0; a negative price
                // leaves isPangleBidderPrice false.
                if (price >= 0) {
                    isPangleBidderPrice = true;
                    pangleBidPrice = price;
                }
                mAuctionCompleteBidList.add(PANGLE_KIT);
                if (mAuctionCompleteBidList.size() == mAuctionBidList.size()) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }
            }
        });
    }


    /**
     * Each non-null kit adapter is added to the test segment, with a null bid when it is not
     * checked. The request is reported only for checked adapters, and for Facebook, AppLovin and
     * Tapjoy only when their token is non-null; the control segment gets one null bid.
     */
    private com.facebook.biddingkit.YI.YI_2 buildAuction() {
        com.facebook.biddingkit.YI.YI_2.YI_3 auctionBuilder = new com.facebook.biddingkit.YI.YI_2.YI_3(mAbTest);
        // Add all bids used in the ABTest to the builder
        // facebook bid
        if (mFacebookAdapter != null) {
            com.facebook.biddingkit.gen.YI_2 facebookKitBid = null;
            log(" get Bid fb ");
            if (mFacebookAdapter.isCheck()) {
                facebookKitBid = mFacebookAdapter.getBid(mFacebookBidToken);
            }
            auctionBuilder.YI(mTestA, facebookKitBid);
            if (mFacebookBidToken != null) {
                if (mFacebookAdapter.isCheck()) {
                    mFacebookAdapter.reportBidPriceRequest();
                }
            }
        }

        // Applovin bid
        if (mApplovinAdapter != null) {
            com.facebook.biddingkit.gen.YI_2 applovinBid = null;
            log(" get Bid applovin ");
            if (mApplovinAdapter.isCheck()) {
                applovinBid = mApplovinAdapter.getBid(mApplovinBidToken, ctx);
            }
            auctionBuilder.YI(mTestA, applovinBid);
            if (mApplovinBidToken != null) {
                if (mApplovinAdapter.isCheck()) {
                    mApplovinAdapter.reportBidPriceRequest();
                }
            }
        }

        // Tapjoy bid
        if (mTapjoyAdapter != null) {
            com.facebook.biddingkit.gen.YI_2 tapjoyBid = null;
            log(" get Bid tapjoy ");

            if (mTapjoyAdapter.isCheck()) {
                tapjoyBid = mTapjoyAdapter.getBid(mTapjoyBidToken);
            }
            auctionBuilder.YI(mTestA, tapjoyBid);
            if (mTapjoyBidToken != null) {
                if (mTapjoyAdapter.isCheck()) {
                    mTapjoyAdapter.reportBidPriceRequest();
                }
            }
        }

        if (mChartboostAdapter != null) {
            log(" get Bid chartboost ");
            com.facebook.biddingkit.gen.YI_2 bidResult = null;
            if (mChartboostAdapter.isCheck()) {
                bidResult = mChartboostAdapter.getBid();
            }
            auctionBuilder.YI(mTestA, bidResult);
            if (mChartboostAdapter.isCheck()) {
                mChartboostAdapter.reportBidPriceRequest();
            }
        }

        if (mIronSourceAdapter != null) {
            log(" get Bid ironsource ");
            com.facebook.biddingkit.gen.YI_2 bidResult = null;
            if (mIronSourceAdapter.isCheck()) {
                bidResult = mIronSourceAdapter.getBid(false);
            }
            auctionBuilder.YI(mTestA, bidResult);
            if (mIronSourceAdapter.isCheck()) {
                mIronSourceAdapter.reportBidPriceRequest();
            }
        }

        auctionBuilder.YI(mControl, null);

        return auctionBuilder.YI();
    }


    /**
     * Scores each completed auction, picks the highest, reports success or failure per bidder, and
     * sends loss notices to the priced networks that lost. Mintegral and Pangle prices are
     * multiplied by 100, the kit price is used as it comes, and any auction that did not price
     * stays at -1.
     */
    private void setBidAuctionBack() {
        log(" setBidAuctionBack ");
        count = 0;
        bidWonPrice = -1;
        bidWonType = -1;
        mSuccessBid = null;
        DauBidAdapter fbkitAdapter = null;
        double fbKitHighestBidPrice = -1;
        double mtgHighestBidPrice = -1;
        double pangleHighestBidPrice = -1;


        //获取mtg的竞价结果
        if (mAuctionCompleteBidList.contains(MINTEGRAL_KIT)) {
            if (isMtgBidderPrice) {
                log(" mtg reportBidPriceRequestSuccess : ");
                mMintegralAdapter.reportBidPriceRequestSuccess();
                // getPrice is a decimal string, and Double.parseDouble throws
                // NumberFormatException on a non-numeric value. Example: "0.5" becomes 50.
                mtgHighestBidPrice = Double.parseDouble(mtgBidResponsed.getPrice()) * 100;
            } else {
                log(" mtg reportBidPriceRequestFail : ");
                mMintegralAdapter.reportBidPriceRequestFail("mtg bidder出价失败");
            }
        }
        //获取pangle的竞价结果
        if (mAuctionCompleteBidList.contains(PANGLE_KIT)) {
            if (isPangleBidderPrice) {
                log(" pangle reportBidPriceRequestSuccess : ");
                mPangleAdapter.reportBidPriceRequestSuccess();
                pangleHighestBidPrice = pangleBidPrice * 100;
            } else {
                log(" pangle reportBidPriceRequestFail : ");
                mPangleAdapter.reportBidPriceRequestFail("pangle bidder出价失败");
            }
        }
        //获取fbKit的竞价结果
        if (mAuctionCompleteBidList.contains(FACEBOOK_KIT)) {
            //对出价结果进行遍历，获取最高价
            Iterable<com.facebook.biddingkit.cOhdN.WDn_2> waterfallEntries = fbKitWaterFall.WDn();
            double highestBidPrice = -1;//没有成功出价时为-1
            // Every entry gets a success or failure report, but only the first entry (count 1) can
            // set the kit price, mSuccessBid and fbkitAdapter. If that first entry has no bid or
            // has an error, the kit price stays -1 even when later entries priced.
            for (com.facebook.biddingkit.cOhdN.WDn_2 entry : waterfallEntries) {
                count++;
                com.facebook.biddingkit.gen.YI_2 thisAdapterBid = entry.YI();
                String priceError = entry.OY();
                DauBidAdapter bidAdapter = getBidAdapter(entry.sW());

                if (thisAdapterBid != null && TextUtils.isEmpty(priceError)) {
                    log(" reportBidPriceRequestSuccess : ");
                    bidAdapter.reportBidPriceRequestSuccess();
                    log("getCurrency : " + thisAdapterBid.SxHX());
                    log("getPlacementId : " + thisAdapterBid.rag());
                    log("getPrice : " + thisAdapterBid.sW());
                    //出价结果的bidAdapter记录最高者
                    if (count == 1) {
                        highestBidPrice = thisAdapterBid.sW();
                        if (mSuccessBid == null) {
                            mSuccessBid = entry;
                        }
                        if (fbkitAdapter == null) {
                            fbkitAdapter = bidAdapter;
                        }
                    }
                } else {
                    log(" reportBidPriceRequestFail priceError : " + priceError);
                    bidAdapter.reportBidPriceRequestFail(getPriceError(priceError));
                }
            }
            fbKitHighestBidPrice = highestBidPrice;

        }

        log("facebookKitPrice: " + fbKitHighestBidPrice);
        log("mtgKitPrice: " + mtgHighestBidPrice);
        log("pangleKitPrice: " + pangleHighestBidPrice);
        double maxPrice = -1;
        // The kit wins ties over Mintegral, and Pangle, compared last with >=, wins ties over
        // either. Example: kit -1, Mintegral "0.5" gives 50 and Pangle 0.25 gives 25, so Mintegral
        // wins with 50 and Pangle gets a loss notice carrying 50 / 100 = 0.5.
        if (fbKitHighestBidPrice >= mtgHighestBidPrice) {
            maxPrice = fbKitHighestBidPrice;
            bidWonType = 0;
        } else {
            maxPrice = mtgHighestBidPrice;
            //对应bidWonType回到mtg
            bidWonType = 1;
        }
        if (pangleHighestBidPrice >= maxPrice) {
            maxPrice = pangleHighestBidPrice;
            //对应bidWonType回到pangle
            bidWonType = 2;
        }

        // When nothing priced, all three prices are -1: the comparisons above end with type 2, and
        // this resets it to -1 so the switch below does nothing.
        if (maxPrice == -1) {
            log("所有bidder平台都未出价成功");
            bidWonType = -1;
        }
        log("maxPrice: " + maxPrice + " bidWonType: " + bidWonType);
        bidWonPrice = maxPrice;

        // Loss notices go only to Mintegral or Pangle bidders that priced; Pangle's notice carries
        // the winning price divided back by 100.
        switch (bidWonType) {
            case 0:
                setBidWinAdapter(fbkitAdapter);
                //返回其他平台的loss结果
                if (mAuctionCompleteBidList.contains(MINTEGRAL_KIT)) {
                    if (isMtgBidderPrice) {
                        log("mtg bidder sendLoss");
                        mtgBidResponsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
                    }
                }
                if (mAuctionCompleteBidList.contains(PANGLE_KIT)) {
                    if (isPangleBidderPrice) {
                        log("pangle bidder sendLoss");
                        mPangleAdapter.sendLossNotice(bidWonPrice / 100);
                    }
                }
                break;
            case 1:
                setBidWinAdapter(mMintegralAdapter);
                //返回其他平台的loss结果
                if (mAuctionCompleteBidList.contains(PANGLE_KIT)) {
                    if (isPangleBidderPrice) {
                        log("pangle bidder sendLoss");
                        mPangleAdapter.sendLossNotice(bidWonPrice / 100);
                    }
                }
                break;
            case 2:
                setBidWinAdapter(mPangleAdapter);
                //返回其他平台的loss结果
                if (mAuctionCompleteBidList.contains(MINTEGRAL_KIT)) {
                    if (isMtgBidderPrice) {
                        log("mtg bidder sendLoss");
                        mtgBidResponsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
                    }
                }
                break;
            default:
                break;

        }

        // A previous round's winner is cleared in closeBid, or by startGitBid after its failed load
        // or lost comparison. So this 0 report happens only when no earlier winner remains.
        if (mWinBidAdapter == null) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdBidPrice(0);
            }
        }


    }

    /**
     * Maps a kit entry name to its adapter; any other name gives null.
     */
    private DauBidAdapter getBidAdapter(String entryName) {
        log(" getBidAdapter entryName : " + entryName);
        if ("FACEBOOK_BIDDER".equals(entryName)) {
            return mFacebookAdapter;
        } else if ("APPLOVIN_BIDDER".equals(entryName)) {
            return mApplovinAdapter;
        } else if ("TAPJOY_BIDDER".equals(entryName)) {
            return mTapjoyAdapter;
        } else if ("CHARTBOOST_BIDDER".equals(entryName)) {
            return mChartboostAdapter;
        } else if ("IRONSOURCE_BIDDER".equals(entryName)) {
            return mIronSourceAdapter;
        }
        return null;
    }

    /**
     * Null, empty or unlisted errors give "0". Example: "timeout" gives "1" and "nobid" gives "2".
     */
    private String getPriceError(String error) {
        String errCode = "0";
        if (TextUtils.equals(error, TIME_OUT)) {
            errCode = String.valueOf(1);
        } else if (TextUtils.equals(error, NO_BID)) {
            errCode = String.valueOf(2);
        } else if (TextUtils.equals(error, INVAILID_REQUEST)) {
            errCode = String.valueOf(3);
        } else if (TextUtils.equals(error, UNKNOWN_ERROR)) {
            errCode = String.valueOf(9);
        }
        return errCode;
    }

    /**
     * The only place a winner is stored and the bid timeout cancelled; the state becomes
     * SUCCESS_BID, and the listener gets the winner's platform id.
     */
    private void setBidWinAdapter(DauBidAdapter bidAdapter) {
        bidAdapter.reportBidPriceHeigh();
        mWinBidAdapter = bidAdapter;
        log(" setWinAdapter bidAdapter : " + bidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if (mBidAdListener != null) {
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }


    /**
     * GitBid 超时，时长取自配置(秒)
     */
    private void startBidTimeOut() {
        // bidTimeOut is in seconds and is cast to int before the multiply, so any fractional part
        // is dropped; config has to be set by setBidConifig before this runs.
        int timeout = (int) config.bidTimeOut;
        timeout *= 1000;
        log("startBidTimeOut timeOut : " + timeout);
        mHandler.postDelayed(getBidTimeOutRunable, timeout);
    }

    private void cancelTimeOut() {
        mHandler.removeCallbacks(getBidTimeOutRunable);
    }

    /**
     * Only changes the state; it neither notifies the listener nor stops the auctions, so a late
     * result can still run setBidAuctionBack and move the state to SUCCESS_BID.
     */
    private Runnable getBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };


    /**
     * 竞价是否准备就绪
     *
     * @return ture 竞价未准备就绪
     */
    public boolean isNotReady() {

        // Returns false only in START_BID, SUCCESS_PRICE, LOAD_BID, LOAD_BID_SUCCESS, SHOW_BID and
        // SHOW_BID_SUCCESS.
        if (!isBidOpen) {
            return true;
        }
        //当前是否处于超时、竞价成功、竞价失败或竞价后出广告失败状态
        return mState == STATE_GET_BID || mState == STATE_GET_BID_TIMEOUT
                || mState == STATE_SUCCESS_BID
                || mState == STATE_FAILE_PRICE
                || mState == STATE_LOAD_BID_FAILE
                || mState == STATE_BID_CLOSE;
    }

    /**
     * 竞价是否返回成功
     */
    public boolean isSuccessBid() {
        if (mState == STATE_SUCCESS_BID) {
            return true;
        }
        return false;
    }

    /**
     * 竞价阶段已经失败了
     */
    public boolean isBidWonFailed() {
        if (mState == STATE_FAILE_PRICE) {
            return true;
        }
        return false;
    }

    /**
     * 竞价是否赢得了瀑布流
     */
    public boolean isBidWon(double waterfallPrice, int losePlatId) {
        // Acts only in GET_BID_TIMEOUT, SUCCESS_BID and FAILE_PRICE; in every other state it
        // returns false and leaves priceMap untouched.
        boolean isWon = false;
        //竞价超时，走瀑布流
        if (mState == STATE_GET_BID_TIMEOUT) {
            log(" isBidWon bid time out : ");
            priceMap.put("winPrice", String.valueOf(0));
            priceMap.put("losePrice", String.valueOf(0));
            priceMap.put("losePlat", String.valueOf(-1));
            return false;
        }

        if (mState == STATE_SUCCESS_BID || mState == STATE_FAILE_PRICE) {
            isWon = true;
            // bidWonPrice is the network price times 100, so this is the network price divided by
            // 1000. Example: Mintegral "0.5" gives 50 and then 0.0005; a waterfallPrice of 0.0004
            // loses to it, and a tie goes to the bid.
            double bidPrice = bidWonPrice / 100000;
            log(" isWaterfallWon waterfallPrice : " + waterfallPrice);
            log(" isWaterfallWon testWonPrice : " + bidPrice);
            if (waterfallPrice <= bidPrice) {
                log(" isBidWon bid Win : ");
                mState = STATE_SUCCESS_PRICE;
                // %.8f formats with the default locale, so the decimal separator follows the
                // device setting.
                priceMap.put("winPrice", String.format("%.8f", bidPrice));
                priceMap.put("losePrice", String.format("%.8f", waterfallPrice));
                priceMap.put("losePlat", String.valueOf(losePlatId));
                if (mWinBidAdapter != null) {
                    mWinBidAdapter.setWinMap(priceMap);
                }
                notifyDisplayWinner();
            } else {
                isWon = false;
                log(" isBidWon waterfall Win : ");
                mState = STATE_FAILE_PRICE;
                priceMap.put("winPrice", String.format("%.8f", waterfallPrice));
                priceMap.put("losePrice", String.format("%.8f", bidPrice));
                // This line needs a winner adapter. With no bidder priced, bidPrice is
                // negative and the waterfall always wins.
                priceMap.put("losePlat", String.valueOf(mWinBidAdapter.getAdPlatId()));
                notifyDisplayLoser(waterfallPrice);
            }
        }
        return isWon;
    }

    /**
     * One shared map, overwritten by isBidWon and getDefaultPriceMap and handed to the winner by
     * setWinMap; the getters return this same instance, so anyone holding it sees later writes.
     */
    HashMap<String, String> priceMap = new HashMap<>();

    public HashMap<String, String> getWinPriceMap() {
        return priceMap;
    }


    /**
     * With bidding off the map comes back unchanged and may still hold values from an earlier
     * round.
     */
    public HashMap<String, String> getDefaultPriceMap(double price) {
        if (isBidOpen) {
            priceMap.put("winPrice", String.valueOf(price));
            priceMap.put("losePrice", String.valueOf(0));
            priceMap.put("losePlat", String.valueOf(-1));
        }
        return priceMap;
    }

    /**
     * Sends the win to the network chosen in setBidAuctionBack; type 0 hands mSuccessBid to that
     * round's auction object, and -1 sends nothing.
     */
    public void notifyDisplayWinner() {
        switch (bidWonType) {
            case 0:
                log("fbKit bidder sendWin");
                mABAuction.YI(mSuccessBid);
                break;
            case 1:
                log("mtg bidder sendWin");
                mtgBidResponsed.sendWinNotice(ctx);
                break;
            case 2:
                log("pangle bidder sendWin");
                mPangleAdapter.sendWinNotice();
                break;
            default:
                break;
        }
    }


    /**
     * The kit case only logs. Pangle gets waterfallPrice times 1000, which undoes isBidWon's
     * scaling of the network price; example: 0.0005 becomes 0.5.
     */
    public void notifyDisplayLoser(double waterfallPrice) {

        switch (bidWonType) {
            case 0:
                log("fbKit bidder sendLoss");
                break;
            case 1:
                log("mtg bidder sendLoss");
                mtgBidResponsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
                break;
            case 2:
                log("pangle bidder sendLoss");
                mPangleAdapter.sendLossNotice(waterfallPrice * 1000);
                break;
            default:
                break;
        }

    }

    /**
     * Posted for 60 s when an adapter reports onAdRequest and cancelled by onAdLoaded or
     * onAdLoadFailed; if it fires, the load counts as failed and startGitBid may run again.
     */
    private Runnable loadBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunable timeOut true ");
            mState = STATE_LOAD_BID_FAILE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }
    };


    /**
     * Posted for 6 s by showBid and cancelled only by onAdShow; if it fires, it reports a show
     * failure and then closes, which restarts bidding.
     */
    private Runnable showBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("showBidTimeOutRunable timeOut true ");
            mState = STATE_BID_CLOSE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdShowFailed("timeOut");
            }
            closeBid();
        }
    };


    public void setRootView(ViewGroup rootView) {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.setRootView(rootView);
        }
    }

    /**
     * Type 0 is chosen only when mSuccessBid was set, and Pangle loads with an empty string. With
     * type -1 the state still becomes LOAD_BID but nothing loads, and no load timeout starts until
     * an adapter reports onAdRequest.
     */
    public void loadBid() {
        mState = STATE_LOAD_BID;
        switch (bidWonType) {
            case 0:
                com.facebook.biddingkit.gen.YI_2 bidResult = mSuccessBid.YI();
                if (mWinBidAdapter != null) {
                    mWinBidAdapter.loadAd(bidResult);
                }
                break;
            case 1:
                mMintegralAdapter.loadAd(mtgBidResponsed.getBidToken());
                break;
            case 2:
                mPangleAdapter.loadAd("");
                break;
            default:
                break;
        }
    }


    /**
     * The 6 s show timeout is posted even when there is no winner to show, so it then fires and
     * closes the round.
     */
    public void showBid() {
        mState = STATE_SHOW_BID;
        setShowBidTimeOut();
        if (mWinBidAdapter != null) {
            mWinBidAdapter.showAd();
        }
    }

    public boolean isBidShow() {
        return mState == STATE_SHOW_BID_SUCCESS;
    }


    public BaseAdapter getBidAdapter() {
        return mWinBidAdapter;
    }

    public boolean isCachedAd() {
        if (mState == STATE_LOAD_BID_SUCCESS) {
            return true;
        }
        return false;
    }

    private void setLoadBidTimeOut() {
        mHandler.postDelayed(loadBidTimeOutRunable, 60 * 1000);
    }


    private void cancelLoadBidTimeOut() {
        mHandler.removeCallbacks(loadBidTimeOutRunable);
    }

    private void setShowBidTimeOut() {
        mHandler.postDelayed(showBidTimeOutRunable, 6 * 1000);
    }

    private void cancelShowBidTimeOut() {
        mHandler.removeCallbacks(showBidTimeOutRunable);
    }

    /**
     * Setting BID_CLOSE before startGitBid is what lets that call start a new round; the winner is
     * dropped first so the new round does not reuse it.
     */
    private void closeBid() {
        mState = STATE_BID_CLOSE;
        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
        if (mWinBidAdapter != null) {
            mWinBidAdapter = null;
        }
        startGitBid();
    }

    /**
     * Stores whatever tokens the fetch returns; as long as a token stays null, every startGitBid
     * for an existing adapter of that network waits 5 s first.
     */
    com.facebook.biddingkitsample.YI.WDn.BidTokenListener bidTokenListener = new com.facebook.biddingkitsample.YI.WDn.BidTokenListener() {
        @Override
        public void onBidTokenReady(String applovinToken, String facebookToken) {
            log(" onBidTokenReady ");
            mApplovinBidToken = applovinToken;
            mFacebookBidToken = facebookToken;
        }
    };

    /**
     * On failure the Tapjoy token stays null, so rounds keep taking the 5 s delay and a checked
     * Tapjoy adapter builds its bid with a null token.
     */
    TJConnectListener connectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            log("Tapjoy connect success");
            mTapjoyBidToken = Tapjoy.getUserToken();
        }

        @Override
        public void onConnectFailure() {
            log(" onConnectFailure ");
        }
    };

    /**
     * Shared by every adapter. It forwards events to mBidAdListener and moves mState, and
     * onAdClosed ends the round through closeBid, which starts the next one.
     */
    private com.facebook.biddingkitsample.YI.WDn.BidAdListener controllerBidAdListener = new com.facebook.biddingkitsample.YI.WDn.BidAdListener() {
        @Override
        public void onAdRequest() {
            // mTime is reset so the onAdLoaded log measures time from request to load; the 60 s
            // load timeout starts here, not in loadBid.
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if (mBidAdListener != null) {
                mBidAdListener.onAdRequest();
            }
        }

        @Override
        public void onAdLoaded() {
            //当广告收到返回，执行监听事件，返回cached接口
            log(" onAdLoaded " + " time : " + (System.currentTimeMillis() - mTime) / 1000);
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed() {
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAILE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdShow() {
            // Cancelling here stops the 6 s show timeout from closing an ad that did appear.
            cancelShowBidTimeOut();
            mState = STATE_SHOW_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdCompleted() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdBidPrice(int adPlatId) {

        }

        @Override
        public void onAdShowFailed(String error) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdShowFailed(error);
            }
        }

        @Override
        public void onAdClosed() {
            closeBid();
        }

        @Override
        public void onAdRewarded(String reward) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdRewarded(reward);
            }
        }


    };

    /**
     * Every message carries the tag and the current ad type; AdType prints as "null" until
     * setAdType is called.
     */
    private void log(String log) {
        DebugLog.LogDByDebug(tag + "-" + AdType + "-" + log);
    }

}
