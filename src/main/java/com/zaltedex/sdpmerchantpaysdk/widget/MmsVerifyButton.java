/*
 * Runs a 60-second countdown on a button. startCountdown ticks a Timer thread once a second, and
 * each tick posts to a Handler that calls updateButtonState on the view's creating thread. That
 * method disables the button and shows the seconds left until the count is back at 60.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 60秒倒计时控件
 */

public class MmsVerifyButton extends Button {

	private final int totalSeconds = 60;
	private int remainingSeconds = totalSeconds;

	// 创建Timer
	private Timer countdownTimer;
	// 创建TimerTask
	private TimerTask countdownTask;

	// 更新UI
	private Handler uiHandler;

	public MmsVerifyButton(Context context) {
		this(context, null);
	}

	public MmsVerifyButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 处理Timer消息
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateButtonState();
				super.handleMessage(msg);
			};
		};
	}
	
	// 初始化并开启倒计时线程
	public void startCountdown() {
		countdownTimer = new Timer();

		// 取消原来的TimerTask
		if (countdownTask != null) {
			countdownTask.cancel();
		}

		// 创建新的TimerTask
		countdownTask = new TimerTask() {
			public void run() {
				// The first tick runs at once (delay 0), so the label reads 59(s) right away.
				// After 60 ticks the count hits 0, is put back to 60 and the timer stops, which
				// lets updateButtonState re-enable the button.
				remainingSeconds--;
				uiHandler.sendEmptyMessage(0);
				if (remainingSeconds == 0) {
					remainingSeconds = totalSeconds;
					countdownTimer.cancel();
				}
			}
		};

		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * 更新UI 【根据剩余时间状态，设置是可以发送验证码的状态，或不可发送验证码状态】
	 */
	private void updateButtonState() {
		// 回复文本框
		if (remainingSeconds == totalSeconds) {
			this.setClickable(true);
			this.setEnabled(true);
			this.setText("发送验证码");
		} else {
			this.setClickable(false);
			this.setEnabled(false);
			this.setText(remainingSeconds + "(s)");
		}
	}

	public void resetCountdown() {
		// Does nothing unless startCountdown has run at least once.
		if (countdownTimer != null) {
			this.setSelected(false);
			this.setClickable(true);
			this.setEnabled(true);
			this.setText("发送验证码");
			remainingSeconds = totalSeconds;
			cancelTimers();
		}
	}

	private void cancelTimers() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (countdownTask != null) {
			countdownTask.cancel();
		}
	}
	
}
