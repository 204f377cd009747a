package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.statistics.util.GrRUtil;

public class GrGiftFragmentDetail extends GrLinearLayout{
	//礼包名字 礼包剩余个数  礼包过期时间 查找礼包 返回按钮 礼包图标 礼包内容
	private Button lookCodeBtn;//领取按钮
	private Button backBtn;//返回按钮
	
	private Activity activity;
	private ImageView giftGameIcon;
	private TextView giftName;
	private TextView giftSurplusnNum;
	private TextView giftDeadLine;
	private TextView giftContent;
	private TextView getGiftTv;
	private WeakHandler personHandler;
	private Bitmap bitmap;
	private GiftFragmentJBean.GiftDatas giftDatas;
	private int giftType;
	
	
	
	/**
	 * Static singleton; it keeps the Activity passed when it was first created until
	 * addDataToFragment replaces it.
	 */
	private static GrGiftFragmentDetail giftFragmentDetail;
	private void findId(View view) {
		giftName = (TextView) view.findViewById(GrR.id.gr_tv_gift_name_detail);		
		giftSurplusnNum = (TextView)view.findViewById(GrR.id.gr_tv_gift_surplus_detail);
		giftDeadLine = (TextView)view.findViewById(GrR.id.gr_tv_gift_deadline_detail);
		giftContent = (TextView)view.findViewById(GrR.id.gr_tv_gift_content_detail);
		getGiftTv = (TextView)view.findViewById(GrR.id.gr_tv_gift_getgift_detail);
		lookCodeBtn = (Button) view.findViewById(GrR.id.gr_btn_lookforgamecode);
		// Starts hidden; setDataToView shows it for any gift type other than GIFTTYPE_ALL.
		lookCodeBtn.setVisibility(android.view.View.GONE);
		lookCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog gets the gift currently stored by addDataToFragment, so it always
				// reflects the last gift passed in.
				GrGetGiftCodeDialog dialog = new GrGetGiftCodeDialog(activity, giftDatas, null);
				dialog.show();
				personHandler.sendEmptyMessage(100071);
			}
		});
		backBtn = (Button) view.findViewById(GrR.id.gr_tv_back_detail);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				personHandler.sendEmptyMessage(100072);
			}
		});
		giftGameIcon = (ImageView) view.findViewById(GrR.id.gr_gift_gameicon_detail);
	}
	public static GrGiftFragmentDetail getInstance(Activity activity) {
		if (giftFragmentDetail == null) {
			giftFragmentDetail = new GrGiftFragmentDetail(activity);
		}
		// A View can have only one parent, so the shared instance is detached before each reuse;
		// removeAllViews also clears every other child of that parent.
		if(giftFragmentDetail.getParent() != null){
			((ViewGroup)giftFragmentDetail.getParent()).removeAllViews();		
		}
		Log.e("getInstance : "+activity);
		return giftFragmentDetail;
	}
	private void setDataToView(){
		// Skips filling when no gift is set or the icon view is not yet bound, but the back label
		// below is still set.
		if(giftDatas != null && giftGameIcon != null){
			if(giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALL){
				lookCodeBtn.setVisibility(android.view.View.GONE);
			}else {
				lookCodeBtn.setVisibility(android.view.View.VISIBLE);
			}
			giftName.setText(giftDatas.getName());
			giftSurplusnNum.setText(giftDatas.getNum());
			giftDeadLine.setText("截止日期："+giftDatas.getE_date());
			// The three tab characters indent the first line of the content and usage text.
			giftContent.setText("\t\t\t"+giftDatas.getContent());
			getGiftTv.setText("\t\t\t"+giftDatas.getUsage());
			giftGameIcon.setImageBitmap(bitmap);
					
		}
		Log.e("onItemClick : "+activity);
		backBtn.setText(GrRUtil.getString(activity, "gr_gift_back"));
	}
	
	public GrGiftFragmentDetail addDataToFragment(GiftFragmentJBean.GiftDatas giftDatas,Bitmap bitmap,int giftType,WeakHandler personHandler,Activity activity){
		this.bitmap = bitmap;
		this.giftDatas = giftDatas;
		this.giftType = giftType;
		this.personHandler = personHandler;
		this.activity = activity;
		setDataToView();
		Log.e("addDataToFragment : "+activity);
		// Returns the static instance, detached from its parent, and not necessarily this.
		return getInstance(activity);
	}
	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater.inflate(GrR.layout.gr_gift_fragment_detail, null);
		// Binds the views and listeners only; nothing is shown until addDataToFragment runs.
		findId(view);
		return view;
	}
	public GrGiftFragmentDetail(Activity activity) {
		super(activity);
		this.activity = activity;
	}

}
