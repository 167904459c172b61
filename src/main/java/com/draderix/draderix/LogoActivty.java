/*
 * Shows the launch screen, copies the saved login key, profile values and renter and car-owner
 * flags from DRADERIXApplication into the static Config fields, then opens MainActivity and closes
 * itself three seconds later.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.draderix.application.DRADERIXApplication;
import com.draderix.base.BaseActivity;
import com.draderix.util.Config;
import com.draderix.util.SysApplication;

import java.util.Timer;
import java.util.TimerTask;

public class LogoActivty extends BaseActivity{
	private ImageView img_logo;
	private Timer timer;
	private TimerTask timerTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.logo);
		Logo();
	}
	/**
	 * 显示启动动画
	 */
	private void Logo(){
		img_logo=(ImageView)findViewById(R.id.img_logo);
		// Config is filled before the timer fires, so MainActivity already sees the stored login
		// key and flags when it starts.
		Config.LOGINKEY=DRADERIXApplication.GetLoginKey();
		Config.NICKNAME=DRADERIXApplication.GetNickName();
		Config.MOBILE=DRADERIXApplication.GetMobile();
		Config.HEADIMG=DRADERIXApplication.GetHeadImg();
		Config.RENTER=DRADERIXApplication.GetRenter();
		Config.CAROWNER=DRADERIXApplication.GetCarOwner();
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				Intent mIntent=new Intent(LogoActivty.this, MainActivity.class);
				startActivity(mIntent);
				LogoActivty.this.finish();
			}
		};
		timer=new Timer();
		timer.schedule(timerTask, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the pending task from opening MainActivity if this screen is
		// destroyed within the three seconds.
		timer.cancel();
	}
}
