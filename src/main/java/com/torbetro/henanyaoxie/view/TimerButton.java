/*
 * A TextView countdown button: run starts a java.util.Timer whose task fires each second and posts
 * a tick through HNYXApplication.runOnUiThread that shows the seconds left, notifies the listener
 * and decrements remainTime. Finishing the count, unLock, reset and detaching from the window all
 * go through cancel, which discards the timer and task and has initState restore the enabled idle
 * look. timerState keeps run from starting a second countdown while one is going.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义button控件，倒计时功能
 * 
 */
public class TimerButton extends TextView {

	/** 提示文本 */
	public static String TIP_GETCODE = "获取验证码";
	public static String TIP_REGET = "重新获取";

	/** 状态 */
	private int timerState;
	/** 倒计时间 */
	private int totalTime = 60;
	/** 剩余时间 */
	private int remainTime = 60;
	public static int STATE_INIT = 0;
	public static int STATE_RUNNING = 1;
	/** 计时器 用来处理计时 */
	private Timer timer;
	private TimerTask timerTask;
	/** 监听器 */
	private OnTimerLisenter mTimerLisenter;
	private int backgroundInit;
	public TimerButton(Context context) {
		this(context, null);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		timerState = STATE_INIT;
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TimerButton);
		// Index 0 of the TimerButton styleable is the total time; -1 means unset, leaving the
		// default of 60.
		int totalTimeAttr = typeArray.getInteger(0, -1);
		// attrs is null when built from code, and the background then stays -1.
		backgroundInit = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background",
				-1);
		if (totalTimeAttr != -1) {
			totalTime = totalTimeAttr;
			remainTime = totalTimeAttr;
		}
		timerState = STATE_INIT;
		setText(TIP_GETCODE);
		setBackgroundResource(R.mipmap.icon_small_button_bg);
	}

	/**
	 * lock only disables and relabels the button; unLock goes through cancel, so it ends with the
	 * retry text rather than the original prompt.
	 */
	public void lock() {
		setText("发送中...");
		setBackgroundResource(R.mipmap.icon_small_button_no_bg);
		this.setEnabled(false);
	}

	public void unLock() {
		cancel();
	}

	
	public void run() {
		
		if (timerState == STATE_INIT) {
			timerState = STATE_RUNNING;
			setBackgroundResource(R.mipmap.icon_small_button_no_bg);
			this.setEnabled(false);

			if (timer == null) {
				timer = new Timer();
			}
			if (timerTask == null) {
				timerTask = new TimerTask() {

					@Override
					public void run() {
						HNYXApplication.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								TimerButton.this.setText(remainTime + "s");
								if (mTimerLisenter != null) {
									mTimerLisenter.run(remainTime);
								}
								remainTime--;
								if (remainTime < 0) {
									TimerButton.this.cancel();
									initState();
									if (mTimerLisenter != null) {
										mTimerLisenter.onTimeCountFinish();
									}
								}
							}
						});
						
					}
				};
			}
			// The first tick comes at once, then one per second: with totalTime 60 the text shows
			// 60s down to 0s, and after the 0s tick remainTime drops to -1, which ends the count
			// and calls onTimeCountFinish.
			timer.schedule(timerTask, 0, 1000);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		cancel();
		super.onDetachedFromWindow();
	}

	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled here and run
	 * builds fresh ones next time.
	 */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		initState();
	}

	/**
	 * cancel already posts initState's retry text; the runnable posted after it sets the original
	 * prompt instead.
	 */
	public void reset() {
		cancel();
		HNYXApplication.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TimerButton.this.setText(TIP_GETCODE);
				TimerButton.this.setEnabled(true);
			}
		});
        
	}

	private void initState() {
		HNYXApplication.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				timerState = STATE_INIT;
				remainTime = totalTime;
				TimerButton.this.setEnabled(true);
				TimerButton.this.setText(TIP_REGET);
				TimerButton.this.setBackgroundResource(R.mipmap.icon_small_button_bg);
			}
		});

	}

	public interface OnTimerLisenter {
		void onTimeCountFinish();//倒计时结束

		void run(int remainTime);//倒计时计时过程
	}

	/**
	 * A null argument is ignored, so a listener once set cannot be cleared this way.
	 */
	public void setOnTimerLisenter(OnTimerLisenter mTimerLisenter) {
		if (mTimerLisenter != null) {
			this.mTimerLisenter = mTimerLisenter;
		}
	}
}
