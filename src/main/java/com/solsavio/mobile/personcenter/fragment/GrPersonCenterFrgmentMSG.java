/*
 * A message list for the personal center that fills a ListView through GrMsgFragmentAdapter and
 * reacts to taps. Tapping a row swaps the message detail view into a caller-supplied container.
 * msgHandler handles two message codes. On 10006 with ret 1 it re-requests the message list, with
 * replies coming back as 10015. On 10015 it reloads the adapter and forwards the same data to
 * personHandler. One static instance is shared through getInstance. addData relies on msgList,
 * which only bindLayout assigns.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.personcenter.fragment.adapter.GrMsgFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.List;

public class GrPersonCenterFrgmentMSG extends GrLinearLayout implements AdapterView.OnItemClickListener{

	private ListView msgList;
	private GrMsgFragmentAdapter msgFragmentAdapter;
	private List<MsgFragmentJBean.Datas> list;
	private RelativeLayout fragment;
	private WeakHandler personHandler;
	private Activity activity;
	private static GrPersonCenterFrgmentMSG personCenterFrgmentMSG;
	private static MsgFragmentJBean msgData;
	private WeakHandler msgHandler = new WeakHandler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			Message m;
			switch (msg.what) {
			//已读接口请求到数据，刷新数据
			case 10006:
				AlreadyReadJBean alreadyRead = (AlreadyReadJBean) msg.obj;
				if (alreadyRead.getRet() == 1) {//刷新数据，获取最新数据
					// The reply is tagged 10015 on this same handler, so it lands in the next case
					// and refreshes the list.
					SystemService.getInstance().getMsgData(GrBaseInfo.gAppId,
							Util.getDeviceParams(getContext()), msgHandler, 10015,
							-10000, GrBaseInfo.gSessionObj.getSessionid(), 
							GrAPI.getInstance().grGetAccount(getContext()), GrAPI.getInstance().grGetUid(), GrBaseInfo.gChannelId);
				}
				break;
			//获取数据，设置fragment adapter 数据，即刷新UI
			case 10015:

				MsgFragmentJBean msgFG = (MsgFragmentJBean) msg.obj;
				// Replacing list keeps onItemClick positions pointing into the freshest data
				// rather than the first batch.
				list = msgFG.getData();
				msgFragmentAdapter.addData(list);
				
				//将最新数据转发给personHandler
				m = new Message();
				m.what = msg.what;
				m.obj = msgFG;
				personHandler.sendMessage(m);
				break;
			}
			return false;
		}
	});

	
	/**
	 * 返回实例
	 */
	public static GrPersonCenterFrgmentMSG getInstance(Activity activity){
		
		// Lazy singleton: the first Activity passed is kept, and later calls with a different
		// Activity still get the view built on the first.
		if(personCenterFrgmentMSG == null){
			personCenterFrgmentMSG = new GrPersonCenterFrgmentMSG(activity);
		}
		// Detaching is required before the view can be added to a new container; removeAllViews
		// clears every child of the old parent, not just this view.
		if(personCenterFrgmentMSG.getParent()!=null){
			((ViewGroup)personCenterFrgmentMSG.getParent()).removeAllViews();
		}
		return personCenterFrgmentMSG;
	}

	public GrPersonCenterFrgmentMSG(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void addData(MsgFragmentJBean msgData,WeakHandler personHandler,RelativeLayout fragment){
		
		GrPersonCenterFrgmentMSG.msgData = msgData;
		this.personHandler = personHandler;
		//setting fragment容器
		this.fragment = fragment;
		list = GrPersonCenterFrgmentMSG.msgData.getData();
		// The adapter is created and attached only once; later calls reuse it, and its addData
		// replaces rather than appends.
		if(msgFragmentAdapter == null){
			msgFragmentAdapter = new GrMsgFragmentAdapter();
			msgList.setAdapter(msgFragmentAdapter);
		}
		msgFragmentAdapter.addData(list);
		
	}

	@Override
	public View bindLayout(LayoutInflater inflater) {
		
		View v = inflater.inflate(GrR.layout.gr_personcenter_msg_fragment, null);
		msgList = (ListView) v.findViewById(GrR.id.gr_listview_fragment_msg);
		msgList.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//上报行为码：36
		GrAPI.getInstance().grUploadSDKBehavior(activity, 36);
		
		// msgHandler, whose case 10006 handles read-mark results, is handed to the detail view
		// along with the tapped item.
		GrMsgFragmentDetail.getInstance(activity).addData(list.get(position),msgHandler,personHandler);
		// Emptying the container first means only the detail view is shown in it.
		fragment.removeAllViews();
		fragment.addView(GrMsgFragmentDetail.getInstance(activity));
		
		//上报行为码：37
		GrAPI.getInstance().grUploadSDKBehavior(activity, 37);

	}

}
