/*
 * Holds a BidController made by initBid() and passes the bidding calls to it: config, start, win
 * checks, price maps, root view, load, show and lifecycle. Each such method needs initBid() to
 * have run, since bidController is null until then. The class also keeps the waterfall adapter
 * chosen for display and resets its bid show count when a bid ad starts.
 */
package com.jh.ad.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.biddingkitsample.YI.WDn.BidAdListener;
import com.ads.adapters.BaseAdapter;
import com.quadatro.DebugLog;

import java.util.HashMap;

public class BidAdController extends BaseBidAdController{
	
	private String TAG = "DAUBaseBidController";
	
	private BidController bidController;
	
	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	/**
	 * AdType is read here, so a subclass must set it before calling initBid, as the banner and
	 * interstitial constructors do.
	 */
	public void initBid(Context context,BidAdListener bidAdListener) {
		//     bidAd Controller
		bidController = new BidController(context);
		bidController.setBidAdListener(bidAdListener);
		bidController.setAdType(AdType);
	}
	
	 public void setBidConifig() {
		 bidController.setBidConifig(config);
     }
	
	 public boolean isBidOpen() {
		return bidController.isBidOpen();
    }
	 
     //     bidAd Controller
    public void setRequestBid(){
		bidController.startGitBid();
    }
    
    //     bidAd Controller
    public boolean isSuccessBid() {
		return bidController.isSuccessBid();
    }
	  
  //     bidAd Controller
	public boolean isBidWonFailed() {
		return bidController.isBidWonFailed();
	}
	
	//     bidAd Controller
    public boolean isBiddingWon(double auctionPrice, int minPrice) {
    	return bidController.isBidWon(auctionPrice, minPrice);
    } 
    
    // bidAd Controller
    public HashMap<String, String> getWinPriceMap() {
    	return bidController.getWinPriceMap();
    }
    
    // bidAd Controller
    public HashMap<String, String> getDefaultPriceMap(double auctionPrice) {
    	return bidController.getDefaultPriceMap(auctionPrice);
    }
    
    //     bidAd Controller
    public void setRootView(ViewGroup rootView) {
		bidController.setRootView(rootView);
    }
    
    // bidAd Controller
    public void loadBid(){
    	bidController.loadBid();
    }
    
    public boolean isBidNotReady() {
		return bidController.isNotReady();
    }
	    
    
   // bidAd Controller
   public boolean isBidCachedAd() {
	return bidController.isCachedAd();
   }
    
   // bidAd Controller
    public void showBid(){
		bidController.showBid();
    }
    
    // bidAd Controller
    public boolean isBidShow() {
		return bidController.isBidShow();
    }
    
    
    
    // baseAdapter 方法----------------------------------------------
    public BaseAdapter getBidAdapter() {
		return bidController.getBidAdapter();
    }
    
	public void bidOnResume() {
		bidController.onResume();
	}
	
	
	public void bidOnPause() {
		bidController.onPause();
	}
	
	
	/**
	 * Receives the started adapter but takes no action.
	 */
	public void onAdStarted(BaseAdapter adapter) {
		
	}
	 
	/**
	 * Set through setSelectAdapter(); onBidAdStarted() resets its bid show count and does nothing
	 * while it is null.
	 */
	private BaseAdapter mSelectShowAdapter;
	
	public void setSelectAdapter(BaseAdapter dauAdapter) {
		log("setSelectAdapter dauAdapter : "+dauAdapter);
		mSelectShowAdapter = dauAdapter;
	} 
	
	public void onBidAdStarted() {
		if (mSelectShowAdapter != null) {
			mSelectShowAdapter.resetBidShowNumCount();
		}
	}
	
	//     bidAd controller
	public void close() {
	}
	
   private void log(String msg) {
	    DebugLog.LogDByDebug(TAG+ "-" +AdType + "-"+ msg);
	}


	
}
