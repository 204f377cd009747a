package com.solsavio.mobile.personcenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

public class GrMsgFragmentDetail extends GrLinearLayout{
	
	private MsgFragmentJBean.Datas data;
	private WebView msgContent;
	private Button msgBack;
	private WeakHandler msgHandler;
	private WeakHandler personHandler;
	private static GrMsgFragmentDetail msgFragmentDetail;
	private Activity activity;
	private void findId(View view) {
		msgContent = (WebView)view.findViewById(GrR.id.gr_tv_msg_content_detail);
		msgBack = (Button)view.findViewById(GrR.id.gr_tv_msg_back_detail);
	}
	
	public static GrMsgFragmentDetail getInstance(Activity activity) {
		if (msgFragmentDetail == null) {
			msgFragmentDetail = new GrMsgFragmentDetail(activity);
		}
		// Detaches the single shared view from its previous parent so it can be added again; every
		// sibling in that parent is removed too.
		if(msgFragmentDetail.getParent() != null){
			((ViewGroup)msgFragmentDetail.getParent()).removeAllViews();		
		}
		return msgFragmentDetail;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setDataToView(){
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		msgContent.setBackgroundColor(0);
		msgContent.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		msgContent.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		msgContent.getSettings().setJavaScriptEnabled(true);
		msgContent.getSettings().setUseWideViewPort(true);
		msgContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		msgContent.getSettings().setLoadWithOverviewMode(true);
		msgContent.requestFocus();
		msgContent.setVerticalScrollBarEnabled(true);
		
		// setTextZoom exists from API 14, and 200 doubles the text size; older versions fall back
		// to the largest preset size.
		if (Build.VERSION.SDK_INT >= 14) {
			msgContent.getSettings().setTextZoom(200);
		} else {
			msgContent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
		}
		msgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				personHandler.sendEmptyMessage(100073);
			}
		});
	}
	
	public void addData(MsgFragmentJBean.Datas data,WeakHandler msgHandler,WeakHandler personHandler){
		this.msgHandler = msgHandler;
		this.personHandler = personHandler;
		this.data = data;
		// The body string is loaded as HTML in UTF-8, with no base URL given.
		msgContent.loadDataWithBaseURL(null, data.getContent(), "text/html", "utf-8", null);
		msgBack.setText(GrRUtil.getString(activity, "gr_msg_back"));
		// A read value of 0 means unread. Only then is the request sent, passing 10006, -10000,
		// the session, the message id, the account, the uid and the channel through to
		// SystemService.
		if(this.data.getRead() == 0){
			SystemService.getInstance().getMsgIsAlreadyRead(GrBaseInfo.gAppId, Util.getDeviceParams(getContext()), this.msgHandler, 10006, -10000, GrBaseInfo.gSessionObj.getSessionid(), data.getId(),
					GrAPI.getInstance().grGetAccount(activity), GrAPI.getInstance().grGetUid(), GrBaseInfo.gChannelId);
		}
		
	}
	
	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater.inflate(GrR.layout.gr_msg_fragment_detail, null);
		findId(view);
		setDataToView();
		return view;	
	}
	
	public GrMsgFragmentDetail(Activity activity) {
		super(activity);
		this.activity = activity;
	}

}
