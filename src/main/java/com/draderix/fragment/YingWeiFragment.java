/*
 * Shows the home tiles for choosing how to browse cars. The rent, mid-term and long-term tiles
 * write a filter value into the shared static `Config`. They then broadcast "cartypeselect" and
 * "load" so that listening components reload with it. The brand tile likewise needs the network
 * check to pass but opens its activity directly. The search and hot-car tiles open their
 * activities without a check. The rent-out tile first checks for a login key and sends the user to
 * the login screen when none is stored.
 */
package com.draderix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draderix.draderix.AddCarInfoActivty;
import com.draderix.draderix.HotCarActivty;
import com.draderix.draderix.LoginActivty;
import com.draderix.draderix.R;
import com.draderix.draderix.SeachActivty;
import com.draderix.draderix.SelectCarTypeActicty;
import com.draderix.base.FragmentBase;
import com.draderix.util.Config;

public class YingWeiFragment extends FragmentBase implements View.OnClickListener {

	private RelativeLayout r_lay_zuche;
	private RelativeLayout r_lay_cuzhu;
	private RelativeLayout r_lay_zhongzu;
	private RelativeLayout r_lay_changzu;
	private RelativeLayout r_lay_pinpai;
	private RelativeLayout r_lay_hotcar;

	private View root;
	private ImageView img_seach;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		return inflater.inflate(R.layout.yingwei, null);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// `getView()` is only non-null once `onCreateView` has returned, so the view lookups run
		// here.
		root = getView();
		initview();

	}

	private void initview() {
		r_lay_zuche = (RelativeLayout) root.findViewById(R.id.r_lay_zuche);
		r_lay_zuche.setOnClickListener(this);

		r_lay_cuzhu = (RelativeLayout) root.findViewById(R.id.r_lay_cuzhu);
		r_lay_cuzhu.setOnClickListener(this);

		r_lay_zhongzu = (RelativeLayout) root.findViewById(R.id.r_lay_zhongzu);
		r_lay_zhongzu.setOnClickListener(this);

		r_lay_changzu = (RelativeLayout) root.findViewById(R.id.r_lay_changzu);
		r_lay_changzu.setOnClickListener(this);

		r_lay_pinpai = (RelativeLayout) root.findViewById(R.id.r_lay_pinpai);
		r_lay_pinpai.setOnClickListener(this);

		r_lay_hotcar = (RelativeLayout) root.findViewById(R.id.r_lay_hotcar);
		r_lay_hotcar.setOnClickListener(this);
		
		img_seach = (ImageView) root.findViewById(R.id.img_seach);
		img_seach.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_seach:
			Intent mIntent4 = new Intent(getActivity(), SeachActivty.class);
			startActivity(mIntent4);
			break;
		case R.id.r_lay_zuche:// TIP://1、租车

			// The flag is set only when the network check passes; otherwise nothing changes and no
			// broadcast is sent.
			if (checkNetWorkShowLog(getActivity())) {
				Config.ISZUCHE = true;
				SendBost();
			}
			break;

		case R.id.r_lay_cuzhu:// TIP://2、出租

			 // An empty or null login key sends the user to log in first; only a stored key opens
			 // the add-car screen.
			 if (Config.LOGINKEY.equals("")||TextUtils.isEmpty(Config.LOGINKEY)) {
					Intent mIntent = new Intent(getActivity(), LoginActivty.class);
					startActivity(mIntent);
				} else {
					Intent mIntent2 = new Intent(getActivity(), AddCarInfoActivty.class);
					startActivity(mIntent2);
				}
			 
			
			break;
		case R.id.r_lay_zhongzu:// TIP://3、中租
			if (checkNetWorkShowLog(getActivity())) {
				// 中租
				Config.SELECT_LEASTTIMEBOUND = "~6";
				SendBost();
			}
			break;

		case R.id.r_lay_pinpai:// TIP://4、品牌
			if (checkNetWorkShowLog(getActivity())) {
				// 品牌
				Intent mIntent = new Intent(getActivity(), SelectCarTypeActicty.class);
				startActivity(mIntent);
			}
			
			break;

		case R.id.r_lay_changzu:// TIP://5、长租
			if (checkNetWorkShowLog(getActivity())) {
				// 长租
				Config.SELECT_LEASTTIMEBOUND = "6~";
				SendBost();
			}
			break;
			

		case R.id.r_lay_hotcar:// TIP://6、热车
			
			Intent mIntent3 = new Intent(getActivity(), HotCarActivty.class);
			startActivity(mIntent3);

			break;
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void SendBost() {
		// The two broadcasts are sent in this order after `Config` has already been updated, so
		// receivers read the new filter values. `Config.ISONE` is cleared only after both have
		// been sent.
		Intent mIntent = new Intent();
		mIntent.setAction("cartypeselect"); 
		getActivity().sendBroadcast(mIntent);
		Intent mIntent3 = new Intent();
		mIntent3.setAction("load"); 
		getActivity().sendBroadcast(mIntent3);
		
		Config.ISONE = false;
	}

}
