package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GrPersonCenterFrgmentGift extends GrLinearLayout implements AdapterView.OnItemClickListener{
	
	private static GrPersonCenterFrgmentGift personCenterFrgmentGift;
	private static GiftFragmentJBean giftFragmentBean;
	public final static int GIFTTYPE_ALL = 1001;
	public final static int GIFTTYPE_ALREADY = 1000;
	private List<GiftFragmentJBean.GiftDatas> dataList;
	/**
	 * Stays 0 until addDataToFragment first runs, which then sets GIFTTYPE_ALL.
	 */
	private int selectGiftType;
	private Activity activity;
	private WeakHandler personHandler;
	private GrGiftFragmentAdapter adapter;
	private ListView giftListView;
	private RadioButton allGift;
	private RadioButton alreadyGift;
	private List<GiftFragmentJBean.GiftDatas> alreadyGiftList;
	private RelativeLayout fragment;
	private LinearLayout getGiftLayout;
	private final String PATH="/SolsavioDownload/";
	/**
	 * Set by onClick and cleared only by a reply that carries data.
	 */
	private volatile boolean isLoad = false;
	/**
	 * Runs on the main looper, so it may touch views; msg.obj is cast to GiftFragmentJBean.
	 */
	private WeakHandler giftHandler = new WeakHandler(
			Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// A reply with a null obj changes nothing, so isLoad stays true and later
					// radio presses send no request.
					if (msg.obj != null) {
						giftFragmentBean = (GiftFragmentJBean) msg.obj;
						dataList = giftFragmentBean.getData();
						adapter.addData(dataList, activity, selectGiftType,personHandler,fragment);
						Message message = new Message();
						message.what = 10016;
						message.obj = msg.obj;
						personHandler.sendMessage(message);
						// addData above uses the full list; for GIFTTYPE_ALREADY the list is then
						// narrowed before changeData.
						switch (selectGiftType) {

						case GIFTTYPE_ALREADY:
							dataList = getAlreadyGift(alreadyGiftList, giftFragmentBean.getData());
							break;
						case GIFTTYPE_ALL:
							;break;
						}
					adapter.changeData(dataList, selectGiftType,personHandler,fragment);
					isLoad = false;
					giftListView.setVisibility(View.VISIBLE);
					getGiftLayout.setVisibility(View.GONE);	
					}
					return false;
				}
			});

	private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(
			List<GiftFragmentJBean.GiftDatas> alreadyGifts, List<GiftFragmentJBean.GiftDatas> data) {
		List<GiftFragmentJBean.GiftDatas> dataList = new ArrayList<GiftFragmentJBean.GiftDatas>();
		// Keeps the rows whose getHad() is 1, in their order; had values 1, 0, 1 keep the first
		// and third rows.
		for(int i = 0;i < data.size();i++){
			if(data.get(i).getHad() == 1){
				dataList.add(data.get(i));
			}
		}
		return dataList;
	}

	public static GrPersonCenterFrgmentGift getInstance(Context context) {
		if (personCenterFrgmentGift == null) {
			personCenterFrgmentGift = new GrPersonCenterFrgmentGift(context);
		}
		if(personCenterFrgmentGift.getParent() != null){
			((ViewGroup)personCenterFrgmentGift.getParent()).removeAllViews();		
		}
		return personCenterFrgmentGift;
	}
	
	
	
	public GrPersonCenterFrgmentGift(Context context) {
		super(context);
	}
	
	
	
	public void addDataToFragment(GiftFragmentJBean giftFragmentBean,WeakHandler handler,Activity activity,RelativeLayout fragment) {
		GrPersonCenterFrgmentGift.giftFragmentBean = giftFragmentBean;
		this.personHandler = handler;
		this.activity = activity;
		this.fragment = fragment;
		dataList = GrPersonCenterFrgmentGift.giftFragmentBean.getData();
		// 0 is the initial field value, so the first call defaults to all gifts; a saved
		// GIFTTYPE_ALREADY filters the new data instead.
		if(selectGiftType == 0){
			selectGiftType = GIFTTYPE_ALL;
		}else if(selectGiftType == GIFTTYPE_ALREADY){
			dataList = getAlreadyGift(alreadyGiftList, GrPersonCenterFrgmentGift.giftFragmentBean.getData());
		}
		// The adapter is created once and bound to giftHandler; later calls only swap its data.
		// giftListView must already exist, so bindLayout comes first.
		if(adapter != null){
			adapter.changeData(dataList, selectGiftType,personHandler,this.fragment);
		}else {
			adapter = new GrGiftFragmentAdapter(giftHandler,personHandler,this.fragment);
			giftListView.setAdapter(adapter);
			adapter.addData(dataList, activity, selectGiftType, handler,this.fragment);
		}
	}
	public void backToFragment(GiftFragmentJBean giftFragmentBean,WeakHandler handler,Activity activity,RelativeLayout fragment){
		GrPersonCenterFrgmentGift.giftFragmentBean = giftFragmentBean;
		this.personHandler = handler;
		this.activity = activity;
		this.fragment = fragment;
		if(selectGiftType == GIFTTYPE_ALL){
			dataList = giftFragmentBean.getData();
		}else if(selectGiftType == GIFTTYPE_ALREADY){
			dataList = getAlreadyGift(alreadyGiftList, giftFragmentBean.getData());
		}	
		// Needs the adapter made by an earlier addDataToFragment call.
		adapter.changeData(dataList, selectGiftType, handler, this.fragment);
	}

	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater.inflate(GrR.layout.gr_personcenter_gift_fragment, null);
		giftListView = (ListView)view.findViewById(GrR.id.gr_listview_fragment_gift);
		allGift = (RadioButton)view.findViewById(GrR.id.gr_rbtn_gift_allgift);	
		alreadyGift = (RadioButton)view.findViewById(GrR.id.gr_rbtn_gift_alreadygift);
		getGiftLayout = (LinearLayout)view.findViewById(GrR.id.gr_ll_getgiftdata);
		giftListView.setOnItemClickListener(this);
		allGift.setOnClickListener(this);
		alreadyGift.setOnClickListener(this);
		// Rebuilding the layout while the received filter is active replays that press, which
		// fetches fresh data and keeps the type.
		if(selectGiftType == GIFTTYPE_ALREADY)
		alreadyGift.performClick();
		return view;
	}

	@Override
	public void onClick(View v) {
		if(!isLoad){
			isLoad = true;
			giftListView.setVisibility(View.GONE);
			getGiftLayout.setVisibility(View.VISIBLE);
			// Needs activity to be set, because the device parameters are built from it.
			SystemService.getInstance().getGiftData(GrBaseInfo.gAppId, Util.getDeviceParams(activity.getBaseContext()), giftHandler, 10007, -10000, GrBaseInfo.gSessionObj.getSessionid(), GrAPI.getInstance().grGetAccount(activity), GrAPI.getInstance().grGetUid(), GrBaseInfo.gChannelId);
		}
		// The type is set after the request is sent. This still works because the reply is handled
		// later on the main thread, once the new type is in place. A press during a pending
		// request changes only the type.
		if(v == allGift){
			selectGiftType = GIFTTYPE_ALL;
		}else if(v == alreadyGift){
			selectGiftType = GIFTTYPE_ALREADY;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GrAPI.getInstance().grUploadSDKBehavior(activity, 33);
		// The icon file name is the game id plus "gift": game 12 reads <external
		// storage>/SolsavioDownload/12gift. decodeFile returns null when that file is missing.
		String path  = dataList.get(position).getGame_id()+"gift";
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+PATH+path);
		// getInstance inside addDataToFragment detaches the detail view first; then the container
		// is emptied and the view added.
		GrGiftFragmentDetail.getInstance(activity).addDataToFragment(dataList.get(position), bitmap, selectGiftType, personHandler,activity);
		fragment.removeAllViews();
		fragment.addView(GrGiftFragmentDetail.getInstance(activity));
	}

}
