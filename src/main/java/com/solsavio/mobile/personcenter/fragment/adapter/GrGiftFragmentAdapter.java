/*
 * An adapter for gift list rows showing a gift's name, remaining count, deadline and cached game
 * icon. giftType, set for the whole list, decides what the row button does. For GIFTTYPE_ALREADY
 * the button reads "查看" and opens GrGiftFragmentDetail inside the supplied container. Otherwise it
 * shows a GrGetGiftCodeDialog wired to giftHandler and notifies personHandler. addData appends
 * entries, while changeData replaces the backing list; both rebuild the icon placeholders and
 * refresh.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.GiftFragmentJBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包Fragment的适配器
 */
public class GrGiftFragmentAdapter extends BaseAdapter{
	
	/**
	 * After changeData this is the caller's own list object, so a later addData appends into that
	 * caller list.
	 */
	private List<GiftFragmentJBean.GiftDatas> giftDatas = new ArrayList<GiftFragmentJBean.GiftDatas>();
	private WeakHandler giftHandler;
	private ImageView[] imgGameIcons;
	private Activity activity;
	private RelativeLayout fragment = null;
	private WeakHandler personHandler;
	private int giftType;
	/**
	 * Overwritten on every getView, so it holds only the bitmap of the row drawn last.
	 */
	private Bitmap gameIcon;
	private String gameName;
	
	/**
	 * personHandler and fragment set here are overwritten by each addData or changeData call.
	 */
	public GrGiftFragmentAdapter(WeakHandler giftHandler,WeakHandler personHandler,RelativeLayout fragment){
		this.giftHandler = giftHandler;
		this.personHandler = personHandler;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return giftDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return giftDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(GrR.layout.gr_listview_fragment_personcenter_gift, parent,false);
			holder.gameIcon = (ImageView) convertView.findViewById(GrR.id.gr_gift_gameicon);
			holder.giftName = (TextView) convertView.findViewById(GrR.id.gr_tv_gift_name);
			holder.giftSurplus = (TextView) convertView.findViewById(GrR.id.gr_tv_gift_surplus);
			holder.giftDeadline = (TextView) convertView.findViewById(GrR.id.gr_tv_gift_deadline);
			holder.getGift = (Button) convertView.findViewById(GrR.id.gr_btn_getgift);
			
			convertView.setTag(holder);

		}
		holder = (ViewHolder) convertView.getTag();

		// imgGameIcons is null until addData or changeData has run.
		if (imgGameIcons != null) {
			imgGameIcons[position].setTag(holder.gameIcon);
		}

		final GiftFragmentJBean.GiftDatas data = giftDatas.get(position);
		holder.giftName.setText(data.getName());
		holder.giftSurplus.setText("剩余量:"+data.getNum());
		holder.giftDeadline.setText("截止日期:"+data.getE_date());
		
		String img = data.getImg();
		// e.g. game_id 7 gives cache file "7gift" under /SolsavioDownload/ on external storage.
		String cacheName = data.getGame_id() + "gift";
		
		gameIcon = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/SolsavioDownload/"
				+ cacheName);
		
		gameName = data.getName();
		if (gameIcon!= null) {
			holder.gameIcon.setImageBitmap(gameIcon);
		} else {
			ImageView iv = (ImageView) imgGameIcons[position].getTag();
			if (iv != null) {
				ImageUtils.downLoadAndSetBitmap(position, iv, parent, cacheName,
						img);
			}
		}
		
		// giftType is one value for the whole list, so every row takes the same branch.
		if(giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALREADY){//已领取条目
			
			holder.getGift.setVisibility(View.VISIBLE);
			holder.getGift.setEnabled(true);
			holder.getGift.setText("查看");
			
		}else{//非已领取条目

			//判断是否可用
			holder.getGift.setVisibility(View.VISIBLE);
			// had wins over stock: a gift already taken shows "已领取" even when num is "0".
			if(data.getHad() == 1){//已领取
				
				holder.getGift.setEnabled(false);
				holder.getGift.setText("已领取");
			}else if(data.getNum().equals("0")){//已领完
				
				holder.getGift.setEnabled(false);			
				holder.getGift.setText("已领完");
			}else{
				holder.getGift.setEnabled(true);
				holder.getGift.setText("领取");
			}
		}
		
		holder.getGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// giftType is read at click time, so a changeData between drawing and tapping
				// changes what the tap does.
				if(giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALREADY){
					//显示礼包详情
					//保存的礼包名称
					String cacheName = data.getGame_id() + "gift";
					
					//获取图片
					final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/SolsavioDownload/"
							+ cacheName);
					
					//传递礼包内容到fragment的UI中
					GrGiftFragmentDetail.getInstance(activity).addDataToFragment(data,bitmap,giftType,personHandler,activity);
					// Clearing the container first leaves the detail view as its only child.
					fragment.removeAllViews();
					fragment.addView(GrGiftFragmentDetail.getInstance(activity));
	
				}else{
					
					//非已领取条目领取操作
					//行为码：34，礼包中心列表项中的领取按钮点击
					GrAPI.getInstance().grUploadSDKBehavior(activity, 34);
					GrGetGiftCodeDialog giftCodeDialog = new GrGetGiftCodeDialog(activity, data, giftHandler);
					giftCodeDialog.show();
					// 100071 is sent as soon as the dialog is shown, not after it closes or yields
					// a code.
					personHandler.sendEmptyMessage(100071);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;
		
	}
	
	/**
	 * 传递礼包内容到适配器，绑定适配器数据
	 * @param giftJBeans
	 */
	public void addData(List<GiftFragmentJBean.GiftDatas> giftJBeans,Activity activity,int giftType,WeakHandler personHandler,RelativeLayout fragment){
		
		this.giftType = giftType;
		this.activity = activity;
		this.fragment = fragment;
		this.personHandler = personHandler;
		
		// Entries are appended one by one with no duplicate check.
		for (GiftFragmentJBean.GiftDatas giftData : giftJBeans) {
			giftDatas.add(giftData);
		}
		
		getImgGameIcons(giftDatas);
		
		notifyDataSetChanged();
	}

	/**
	 * 重新加载数据
	 * @param datas
	 */
	public void changeData(List<GiftFragmentJBean.GiftDatas> datas,int giftType,WeakHandler personHandler,RelativeLayout fragment){
		
		this.giftType = giftType;
		// The list is stored without copying, so later changes the caller makes to it show up
		// here.
		this.giftDatas = datas;
		this.fragment = fragment;
		this.personHandler = personHandler;
		
		// changeData does not set activity, so the placeholders use whatever activity an earlier
		// addData stored.
		getImgGameIcons(giftDatas);
		
		notifyDataSetChanged();
	}
	
	/**
	 * 获取图标容器 imgGameIcons
	 * 
	 * @param gameIcoList
	 */
	private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> gameIcoList) {
		// One fresh placeholder per current entry; old tags are dropped until rows are redrawn.
		imgGameIcons = new ImageView[gameIcoList.size()];
		for (int i = 0; i < imgGameIcons.length; i++) {
			imgGameIcons[i] = new ImageView(activity);
		}
	}
}
