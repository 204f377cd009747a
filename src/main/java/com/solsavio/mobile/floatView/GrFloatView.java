/*
 * Keeps one floating button popup over an activity and shrinks it to a side icon after a quiet
 * period. startFloatView stores the activity, places the popup at a position that
 * Util.getFloatPosition gives as screen percentages, and starts a 100 ms timer. The shared
 * GrFloatViewOntouch singleton handles drags and sends message codes to the handler built in the
 * constructor. That handler restarts or cancels the timer, shows or hides the layout, and records
 * the side the button snapped to. The shrunk and menu flags are copied into the touch listener so
 * both objects agree.
 */
package com.solsavio.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.onlistener.GrFloatMenuOnClick;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.GrFixedPopupWindow;
import com.solsavio.statistics.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class GrFloatView extends GrFixedPopupWindow {

	// 视图
	private View floatLayout;
	private ImageButton floatView;
	private View parentView;
	private Activity context;

	// 信息
	private int screenHeight;
	private int screenWidth;

	// 点击事件
	private GrFloatMenuOnClick floatViewOnClick;
	private int parentWidth;
	private int parentHeight;

	/**
	 * Set by the timer at tick 28 and cleared by message 10021; while it is true, message 10017
	 * shows the button again without restarting the timer.
	 */
	private boolean isFloatViewSmall;

	private Timer timer;
	/**
	 * Counts the 100 ms ticks of the current timer; both cancelTimer and startTimer reset it to 0.
	 */
	private int cnt;
	private WeakHandler handler;

	private boolean isPopMenuShow;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile GrFloatView instance = null;
	
	/**
	 * These values also serve as message codes: after snapping, the touch listener sends the same
	 * values as msg.what, and the handler stores them in position.
	 */
	private final int POSITIONLEFT = 10013;
	private final int POSITIONRIGHT = 10022;
	private int position = POSITIONLEFT;

	public static GrFloatView getInstance() {
		if (instance == null) {
            synchronized (GrFloatView.class) {
                if (instance == null) {
                	instance = new GrFloatView();
                }
            }
        }
		return instance;
	}

	/**
	 * Makes the first startTimer call skip marking the listener's timer flag, so the first drag
	 * after launch does not send 10023.
	 */
	private boolean isFirLogin = true;

	public GrFloatView() {
		cnt = 0;

		isFloatViewSmall = false;

		isPopMenuShow = false;

		// Bound to the main looper, so every case below runs on the UI thread.
		handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 10017:
					// 浮窗重新显示
					if (!isFloatViewSmall) {
						startTimer();
					}
					floatLayout.setVisibility(View.VISIBLE);
					GrFloatViewOntouch.getInstance().setIsPopShow(false);
					break;
				case 10002:
					// 浮窗隐藏
					floatLayout.setVisibility(View.GONE);
					break;
				// The snapped side arrives in msg.what and is kept in position, so the shrink step
				// knows whether to shift the button against the right edge.
				case POSITIONLEFT:
				case POSITIONRIGHT:
					// 浮窗贴边（左侧或右侧）
					GrAPI.getInstance().grUploadSDKBehavior(context, 15);
					position = msg.what;
					startTimer();
					break;
				case 10020:
					// 显示菜单
					isPopMenuShow = true;
					GrFloatViewOntouch.getInstance().setIsPopShow(true);
					cancelTimer();
					break;
				case 10025:
					// 菜单关闭
					isPopMenuShow = false;
					GrFloatViewOntouch.getInstance().setIsPopShow(false);
					startTimer();
					break;
				case 10021:
					// 缩小的浮窗被按下后恢复初始状态
					floatView.setBackgroundResource(GrR.drawable.gr_toolbar_normalbtn);
					isFloatViewSmall = false;
					GrFloatViewOntouch.getInstance().setIsFloatSmall(false);
					startTimer();
					break;
				case 10024:
					GrFloatViewOntouch.getInstance().setIsPopShow(false);
					break;
				case 10023:
					// 拖动时停止计时
					cancelTimer();
					break;
				default:
					break;
				}
				
				// Runs after every case, so while the menu is open no message can leave a timer
				// running.
				if (isPopMenuShow) {
					cancelTimer();
				}
				return false;
			}
		});
	}

	/**
	 * Also zeroes cnt; a cancelled Timer cannot be scheduled again, so startTimer always creates a
	 * new one.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
		cnt = 0;
	}

	private void initView() {
		floatLayout = LayoutInflater.from(context).inflate(GrR.layout.gr_service_floatwindow, null, false);

		floatView = (ImageButton) floatLayout.findViewById(GrR.id.img_floatwindows);

		// Anchors the popup to the first child of the decor view; its height is read below and is
		// 0 if that view has not been laid out yet.
		parentView = ((ViewGroup) context.getWindow().getDecorView()).getChildAt(0);

		// A value of 0 here turns off the parentWidth clamp, both in the shrink step and in the
		// touch listener.
		parentWidth  = ImageUtils.getIntKeyForValue(context, "solsavio_main_width");
		screenWidth  = Util.GetScreenParams.getWidth(context);
		screenHeight  = Util.GetScreenParams.getHeight(context);

		// Holds x and y as percentages of screen width and height; for example, y 50 on a 1920 px
		// screen places the button at 960. A nonzero x starts the button on the right.
		int floatPosition[] = Util.getFloatPosition(context);

		if (floatPosition[0] != 0) {
			position = POSITIONRIGHT;
		}

		parentHeight = parentView.getHeight();
		floatViewOnClick = new GrFloatMenuOnClick(context);

		GrFloatViewOntouch.getInstance().setGrFloatViewOntouch(context, handler, this, parentWidth, parentHeight);

		floatView.setOnTouchListener(GrFloatViewOntouch.getInstance());
		floatView.setOnClickListener(floatViewOnClick);

		// 浮窗设置
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(floatLayout);

		// Shows the popup only if it is not already showing, and hands the same pixel position to
		// the touch listener so the first drag starts from it rather than from 0.
		if (!isShowing()) {
			showAtLocation(parentView, Gravity.LEFT | Gravity.TOP,
					(floatPosition[0] * screenWidth) / 100,
					(floatPosition[1] * screenHeight) / 100);
			GrFloatViewOntouch.getInstance().setRecodePosition(true, (floatPosition[0] * screenWidth) / 100,
					(floatPosition[1] * screenHeight) / 100);
		}

	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		// Starting the timer always clears the listener's shrunk flag, so a press is no longer
		// treated as a press on the shrunk button.
		GrFloatViewOntouch.getInstance().setIsFloatSmall(false);

		cnt = 0;
		if (timer != null) {
			timer.cancel();
		}
		if (!isFirLogin) {
			GrFloatViewOntouch.getInstance().isStartTimer(true);
		}else{
			isFirLogin = false;
		}
		timer = new Timer();
		// Ticks every 100 ms starting now. Tick 28 (about 2.8 s) marks the button shrunk, so the
		// next press restores it; tick 30 swaps in the shrunk icon and cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cnt++;
				// 每100毫秒计数一次，第28次时标记浮窗为缩小状态
				if (cnt == 28) {
					isFloatViewSmall = true;
					GrFloatViewOntouch.getInstance().setIsFloatSmall(true);
				}

				if (cnt >= 30) {
					// The TimerTask runs on the Timer's own thread, so view changes are posted to
					// the button's UI thread.
					floatView.post(new Runnable() {

						@Override
						public void run() {
							// 浮窗缩小了，改为缩小后的图标
							floatView.setBackgroundResource(GrR.drawable.gr_toolbar_normalbtn_left);
							if (position == POSITIONRIGHT) {
								getContentView().measure(View.MeasureSpec.UNSPECIFIED,
										View.MeasureSpec.UNSPECIFIED);
								int viewWidth = getContentView().getWidth();
								// Keeps 80/162 of the measured width on screen; for example, a 162
								// px view gives layoutWidth 80 and x = screenWidth - 80.
								int layoutWidth = viewWidth * 80 / 162;
								
								int x = screenWidth - layoutWidth;
								// Uses parentWidth as the right edge when it is known, smaller
								// than the screen and within a quarter of it; for example, screen
								// 2340 and parent 2200 give x = 2200 - layoutWidth.
								if (screenWidth > parentWidth && parentWidth != 0
										&& (screenWidth - parentWidth) < (screenWidth / 4)) {
									x = parentWidth - layoutWidth;
								}
								update(x,
										GrFloatViewOntouch.getInstance().screenY, -1, -1);
							}
						}
					});
					// Stops all later ticks; the runnable posted above still runs once.
					cancelTimer();
				}
			}
		}, 0, 100);

	}

	/**
	 * Clears the listener's coordinates and the timer first, and skips dismiss when the content's
	 * Activity is finishing or destroyed.
	 */
	public void onDestroyFloatView() {
		GrFloatViewOntouch.getInstance().setIsPopShow(false);
		GrFloatViewOntouch.getInstance().onDestory();
		cancelTimer();
		if (isShowing()) {
			Context mContext = getContentView().getContext();
			if (mContext instanceof Activity) {
				if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
					return;
				}
			}
			dismiss();
		}
	}

	/**
	 * initView must run before startTimer, because the timer task uses floatView and the popup
	 * built there.
	 */
	public void startFloatView(Activity context) {
		this.context = context;
		initView();
		startTimer();
	}
}
