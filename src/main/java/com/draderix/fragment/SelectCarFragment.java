/*
 * Shows a paged list of cars from a search request, driven by filter and sort values kept in
 * static Config fields that other screens also read and write. Three popups, inflated once in
 * initview, let the user choose plate and city options, a sort order, and seat, age and price
 * ranges. Each choice writes Config, resets the paging flags page, isjiazai and isshowdia, and
 * calls SetListview. SetListview posts every filter plus the page index, then replaces or extends
 * the adapter's list when the response arrives. Pull refresh, load-more, the reset button and a
 * "load" broadcast all run through that same path.
 */
package com.draderix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.AllListAdpater;
import com.draderix.draderix.CarInfosActivty;
import com.draderix.draderix.MoreSXActivty;
import com.draderix.draderix.R;
import com.draderix.base.FragmentBase;
import com.draderix.model.CarListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.CommonUtils;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.view.RotateLoading;
import com.draderix.view.SeekBarPressure;
import com.draderix.xListView.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick switch on view id serves the fragment's own views and the children of all three
 * popup layouts, since every one of them is given this as its listener.
 */
public class SelectCarFragment extends FragmentBase implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private ImageView img_moresx;
	
	private XListView select_listview;
	
	private TextView txt_chongzhi,txt_select,txt_car_price,txt_car_time;
	
	private RelativeLayout r_paizhao,r_paixu,r_pop_jingying_not,r_pop_jingying;
	
	private RelativeLayout r_pop_paizhao_notc,r_pop_paizhao_c,r_shaixuan;
	
	private RelativeLayout r_pop_juji,r_pop_time,r_pop_price,r_pop_renqi;
	
	private AllListAdpater allListAdpater;
	
	private TextView txt_pop_jingying_not,txt_pop_jingying,txt_pop_paizhao_not;
	
	private TextView txt_pop_paizhao_notc,txt_pop_paizhao_c,txt_pop_juli;
	
	private TextView txt_pop_time,txt_pop_price,txt_pop_renqi,txt_tomore;
	
	private TextView txt_size_five_simal,txt_size_five,txt_size_seven;
	
	private View root,view_paizhao,view_paixu,view_shaixuan;
	
	private SeekBarPressure bar_time,bar_price;
	
	private PopupWindow popWindow1,popWindow2,popWindow3;
	
	private TextView[] txts_paixu,txts_size;
	
	/**
	 * Backing list of the adapter. A first-page response replaces this reference, so the adapter
	 * has to be rebuilt whenever that happens.
	 */
	private ArrayList<CarListInfo.listinfo> list_all = new ArrayList<>();
	
	/**
	 * One-based index sent as pageIndex. onLoadMore advances it before the request, and a failed
	 * load-more moves it back.
	 */
	private int page = 1;
	
	/**
	 * True only for load-more requests. It decides whether results append to list_all or replace
	 * it, and whether a failure rolls page back.
	 */
	private boolean isjiazai = false;
	
	/**
	 * isshowdia true means the spinner replaces the list during a request; pull refresh and
	 * load-more set it false. isNetWork is the network check taken at creation.
	 */
	private boolean isshowdia = true,isNetWork;
	
	private RotateLoading rotateloading;
	
	private ReceiveBroadCast receiveBroadCast;
	
	//筛选的条件
	private int time_low = 0;
	
	/**
	 * Age and price bounds held here until SelectNow copies them into Config. They start at 0-10
	 * and 0-20000, and the seek bar listeners overwrite them.
	 */
	private int time_higt = 10;
	
	private int price_low = 0;
	
	private int price_higt = 20000;
	
	/**
	 * Seat filter chosen in the third popup: "1", "2" or "3", or empty when no seat button has
	 * been tapped.
	 */
	private String size = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.selectcar, null);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Every findViewById on the fragment layout goes through root, which is available here
		// because onCreateView has already returned.
		root = getView();
		//用于加载失败的时候显示
		isNetWork = CommonUtils.checkNetWorkShowLog(getActivity());
		// Views and the adapter are bound before the receiver is registered, because a "load"
		// broadcast calls SetListview, which uses the list, the spinner and the adapter. Nothing
		// in this method requests data itself.
		initview();
		
		RegisteredBroadCast();
	}
	
	//初始化view
	private void initview() 
	{
		//样式界面
		view_paizhao = LayoutInflater.from(getActivity()).inflate(R.layout.pop_paizhao, null);//牌照1
		// Each popup layout is inflated once and reused by every PopupWindow built in onClick, so
		// selection states on its texts persist between openings.
		view_paixu = LayoutInflater.from(getActivity()).inflate(R.layout.pop_paixu, null);	//排序2
		view_shaixuan = LayoutInflater.from(getActivity()).inflate(R.layout.pop_gjshaixuan, null);	//高级筛选3
		//找到控件
		img_moresx = (ImageView) root.findViewById(R.id.img_moresx);
		img_moresx.setOnClickListener(this);
		txt_tomore = (TextView) view_shaixuan.findViewById(R.id.txt_tomore);
		txt_tomore.setOnClickListener(this);
		
		select_listview = (XListView) root.findViewById(R.id.select_listview);
		//添加点击事件
		select_listview.setOnItemClickListener(this);
		select_listview.setDivider(null);//消除集合之间的间隔
		//设置允许刷新
		select_listview.setPullRefreshEnable(true);
		select_listview.setXListViewListener(this);
		
		//菊花刷新
		rotateloading = (RotateLoading) root.findViewById(R.id.rotateloading);
		// Offline at startup, both the list and the spinner are hidden.
		if(isNetWork)
		{
			select_listview.setVisibility(View.VISIBLE);
		}else 
		{
			select_listview.setVisibility(View.GONE);
			rotateloading.setVisibility(View.GONE);
		}
		
		txt_chongzhi = (TextView) root.findViewById(R.id.txt_chongzhi);
		txt_chongzhi.setOnClickListener(this);
		
		r_paizhao = (RelativeLayout) root.findViewById(R.id.r_paizhao);
		r_paizhao.setOnClickListener(this);
		
		r_paixu = (RelativeLayout) root.findViewById(R.id.r_paixu);
		r_paixu.setOnClickListener(this);
		
		// These bind the popup children into fields that the click handlers and ChangeTxtColorCZ
		// use, so they must run before any click can arrive.
		ChangePopByOne();
		ChangePopByTwo();
		ChangePopThree();
		
		allListAdpater = new AllListAdpater(getActivity(), list_all);
		select_listview.setAdapter(allListAdpater);
	}
	
	
	/**停止刷新和加载*/
	private void onLoad() 
	{
		select_listview.stopRefresh();
		select_listview.stopLoadMore();
	}
	
	/** 填充市场的listview*/
	private void SetListview() 
	{
		// Offline, no request is made; only the refresh and load-more indicators are stopped.
		if(!checkNetWorkShowLog(getActivity()))
		{
			onLoad();
		}else 
		{
			// When Config.ISZUCHE is set, every filter is cleared and paging restarts before the
			// request. Unlike ClearAll, this branch leaves SELECT_CityId unchanged.
			if(Config.ISZUCHE)
			{
				//得到这之后需要重置
				Config.SELECT_BrandId = "";
				Config.SELECT_CarAgeEnd = "";
				Config.SELECT_CarAgeStart = "";
				Config.SELECT_Displacement = "";
				Config.SELECT_Keyword = "";
				Config.SELECT_DistrictIdList = null;
				Config.SELECT_IsHuC = "";
				Config.SELECT_IsHuY = "";
				Config.SELECT_OrderBy = "";
				Config.SELECT_RecordCount = "0";
				Config.SELECT_RentEnd = "";
				Config.SELECT_RentStart = "";
				Config.SELECT_Seat = "";
				Config.SELECT_SeriesId = "";
				Config.SELECT_Transmission = "";
				Config.SELECT_LEASTTIMEBOUND = "";
				page = 1;
				isjiazai = false;
				isshowdia = true;
				
				ChangeTxtColorCZ();
			}
			
			// Full reloads swap the list for the spinner; onResponse and onError swap them back
			// under the same flag.
			if(isshowdia)
			{
				//开始转动
				rotateloading.start();
				select_listview.setVisibility(View.GONE);
				rotateloading.setVisibility(View.VISIBLE);
			}
			
			//封装请求参数
			HashMap<String, String> map = new HashMap<>();

				// Unset filters go out as empty strings rather than being left out, so every key
				// is always present except districtIds.
				map.put("brandId", Config.SELECT_BrandId);
				map.put("seriesId", Config.SELECT_SeriesId);
				map.put("cityId", Config.SELECT_CityId);
				// Districts are joined with commas, and the key is omitted when the list is null
				// or empty. Example: ["a","b"] builds ",a,b", and the leading comma is cut to give
				// "a,b".
				if(Config.SELECT_DistrictIdList != null && !Config.SELECT_DistrictIdList.isEmpty())
				{
					String districtIds = "";
					for(String disIdTmp : Config.SELECT_DistrictIdList)
					{
						districtIds += "," + disIdTmp;
					}
					if(districtIds.indexOf(",") == 0)
					{
						districtIds = districtIds.substring(1);
					}
					map.put("districtIds", districtIds);
				}
				map.put("isHuC", Config.SELECT_IsHuC);
				map.put("isHuY", Config.SELECT_IsHuY);
				map.put("transmission", Config.SELECT_Transmission);
				map.put("displacement", Config.SELECT_Displacement);
				map.put("seat", Config.SELECT_Seat);
				map.put("rentStart", Config.SELECT_RentStart);
				map.put("rentEnd", Config.SELECT_RentEnd);
				map.put("keyword",Config.SELECT_Keyword);
				map.put("carAgeStart",Config.SELECT_CarAgeStart);
				map.put("carAgeEnd",Config.SELECT_CarAgeEnd);
				map.put("pageIndex", page+"");
				// The page size of 20 matches the < 20 check in onResponse that decides whether
				// load-more stays enabled.
				map.put("pageSize", 20+"");
				// Echoes the total count returned by the previous successful response; the reset
				// paths set it back to "0".
				map.put("recordCount", Config.SELECT_RecordCount);
				map.put("orderBy", Config.SELECT_OrderBy);
				map.put("lng", Config.SELECT_Lng);
				map.put("lat", Config.SELECT_Lat);
				map.put("leastTimeBound",Config.SELECT_LEASTTIMEBOUND);
				// The sign is computed over every entry put above it, so it has to be added last,
				// and any new parameter must be put before this line to be covered.
				map.put("sign", MD5KEY.getSign(map));
			
			//加载数据
			OkHttpClientManager.postAsyn(HttpURL.HTTP_SEARCH, map, new MyResultCallback<CarListInfo>() {

				@Override
				public void onError(Request request, Exception e) 
				{
					// Only a full reload hid the list, so only then is it shown again.
					if(isshowdia)
					{
						rotateloading.setVisibility(View.GONE);
						select_listview.setVisibility(View.VISIBLE);
					}
					// A failed load-more gives its page back, so the next one asks for it again.
					if(isjiazai)
					{
						page--;
					}
					//关闭刷新
					onLoad();
					ShowToast("加载错误");
				}

				@Override
				public void onResponse(CarListInfo response) 
				{
					// Undoes the spinner swap made before the request when isshowdia was set.
					if(isshowdia)
					{
						rotateloading.setVisibility(View.GONE);
						select_listview.setVisibility(View.VISIBLE);
					}
					//关闭刷新
					onLoad();
					//恢复标志位
					Config.ISZUCHE = false;
					if(response.getCode() == 0)
					{
						// A non-zero code leaves list_all as it was, gives a load-more's page back
						// and shows the server message.
						Config.SELECT_RecordCount = response.getPageInfo().getRecordCount();
						// An empty page clears the list, except during load-more, where the cars
						// already loaded stay; either way there is nothing more to load.
						if(response.getList().size() <=0)
						{
							ShowToast("亲，没有该车辆信息哟");
							if(!isjiazai)
							{
								list_all.clear();
							}
							select_listview.setPullLoadEnable(false);
							// Load-more is turned off in this case.
							allListAdpater.notifyDataSetChanged();
						}else 
						{
							if(!isjiazai)
							{
								list_all.clear();
								// The response's list becomes list_all itself, which is why a new
								// adapter is built and set here; notifying the old adapter would
								// leave it showing the previous list object.
								list_all = (ArrayList<CarListInfo.listinfo>) response.getList();
								allListAdpater = new AllListAdpater(getActivity(), list_all);
								select_listview.setAdapter(allListAdpater);
								allListAdpater.notifyDataSetChanged();
							}else 
							{
								list_all.addAll(response.getList());
								allListAdpater.notifyDataSetChanged();
							}
							// A short page marks the end of the data. Example: 15 rows disables
							// load-more. Exactly 20 keeps it on, and if the next page then comes
							// back empty, the branch above disables it.
							if(response.getList().size() < 20)
							{
								select_listview.setPullLoadEnable(false);
							}else 
							{
								select_listview.setPullLoadEnable(true);
							}
						}
					}else 
					{
						if(isjiazai)
						{
							page--;
						}
						ShowToast("加载失败:"+response.getMessage());
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.img_moresx://更多筛选条件
			Intent mIntent = new Intent(getActivity(),MoreSXActivty.class);
			startActivity(mIntent);
			break;
		case R.id.r_paizhao://牌照单选框1
			// A new window is built on the same content view on every tap, and popWindow1 keeps
			// the latest one so the item handlers can dismiss it. Focus plus a transparent
			// background lets a touch outside close it.
			popWindow1 = new PopupWindow(view_paizhao, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popWindow1.setFocusable(true);
			popWindow1.setAnimationStyle(R.style.AnimationFade);
			popWindow1.setOutsideTouchable(true);
			popWindow1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popWindow1.showAsDropDown(r_paizhao,0,5);
			break;
		case R.id.r_paixu://排序单选框2
			popWindow2 = new PopupWindow(view_paixu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popWindow2.setFocusable(true);
			popWindow2.setAnimationStyle(R.style.AnimationFade);
			popWindow2.setOutsideTouchable(true);
			popWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popWindow2.showAsDropDown(r_paixu,0,5);
			break;
		case R.id.r_shaixuan://高级筛选框3
			//宽度是充满屏幕
			popWindow3 = new PopupWindow(view_shaixuan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popWindow3.setFocusable(true);
			popWindow3.setAnimationStyle(R.style.AnimationFade);
			popWindow3.setOutsideTouchable(true);
			popWindow3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popWindow3.showAsDropDown(r_shaixuan,0,5);
			break;
			
		case R.id.txt_chongzhi:	//清除条件，重新开始
			ClearAll();
			break;
		
			//第一个界面中的点击事件
		case R.id.r_pop_paizhao_notc:	//非沪牌
			// The two plate texts act as a pair, with exactly one marked selected, and each choice
			// writes its own value to SELECT_IsHuC.
			txt_pop_paizhao_c.setSelected(false);
			txt_pop_paizhao_notc.setSelected(true);
			
			//设置请求条件去请求
			Config.SELECT_IsHuC = "1";
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow1.dismiss();
			SetListview();
			break;
		
		case R.id.r_pop_paizhao_c:	//沪牌
			txt_pop_paizhao_c.setSelected(true);
			txt_pop_paizhao_notc.setSelected(false);

			//设置请求条件去请求
			Config.SELECT_IsHuC = "0";
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow1.dismiss();
			SetListview();
			break;
			
		case R.id.r_pop_jingying:
			
			// Toggles between "1" when newly selected and "2" when deselected. IsHuY returns to ""
			// only through ClearAll or the ISZUCHE reset.
			if(txt_pop_jingying.isSelected())
			{
				txt_pop_jingying.setSelected(false);
				Config.SELECT_IsHuY = "2";
				
			}else 
			{
				txt_pop_jingying.setSelected(true);
				Config.SELECT_IsHuY = "1";
			}
			//设置请求条件去请求
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow1.dismiss();
			SetListview();
			break;
			
		case R.id.r_pop_jingying_not:
			//设置选中状态
			txt_pop_jingying_not.setSelected(true);
			
			//设置请求条件去请求
			Config.SELECT_CityId = "320500";	//城市代码
			// Sets a fixed city and drops any district selection. Only this text is marked
			// selected; the other texts in the popup are not cleared here.
			Config.SELECT_DistrictIdList = null;
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow1.dismiss();
			SetListview();
			break;
			
			//第二个界面的点击事件
		case R.id.r_pop_juji:	//距离
			// Indices follow txts_paixu: 0 distance, 1 newest, 2 price, 3 popularity. The first
			// argument is the one selected.
			ChangePXTxtColor(0,1,2,3);
			//设置排序条件并且去查询
			Config.SELECT_OrderBy = "distance";
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow2.dismiss();
			SetListview();
			break;
			
		case R.id.r_pop_time:	//最新
			ChangePXTxtColor(1,0,2,3);
			//设置排序条件并且去查询
			Config.SELECT_OrderBy = "new";
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow2.dismiss();
			SetListview();
			break;
		case R.id.r_pop_price:	//价格
			ChangePXTxtColor(2,1,0,3);
			//设置排序条件并且去查询
			Config.SELECT_OrderBy = "price";
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow2.dismiss();
			SetListview();
			break;
			
		case R.id.r_pop_renqi:	//人气
			ChangePXTxtColor(3,1,2,0);
			//设置排序条件并且去查询
			Config.SELECT_OrderBy = "hot";
			//改变标志位
			page = 1;
			isjiazai = false;
			isshowdia = true;
			popWindow2.dismiss();
			SetListview();
			break;
			
			//第三个界面的点击事件
		case R.id.txt_size_five_simal:	//五座小型车
			// Seat buttons only record the choice; nothing is sent until txt_select runs
			// SelectNow.
			ChangeSizeTxtColor(0,1,2);
			size = "1";
			break;
		case R.id.txt_size_five:	//五座及以上车
			ChangeSizeTxtColor(1,0,2);
			size = "2";
			break;
		case R.id.txt_size_seven:	//七座及以上
			ChangeSizeTxtColor(2,1,0);
			size = "3";
			break;
		case R.id.txt_select:	//selct按钮
			// popWindow3 exists here only after r_shaixuan has opened it, which is the only way to
			// reach txt_select.
			popWindow3.dismiss();
			SelectNow();
			break;
		case R.id.txt_tomore:	//跳转页面
			popWindow3.dismiss();
			Intent mIntent2 = new Intent(getActivity(),MoreSXActivty.class);
			startActivity(mIntent2);
			break;
		}
		
	}

	/*清除所有筛选条件并重新加载*/
	private void ClearAll() {
		// Clears the same filters as the ISZUCHE branch in SetListview, and also sets
		// SELECT_CityId to a fixed code, then reloads page 1 with the spinner.
		Config.SELECT_BrandId = "";
		Config.SELECT_CarAgeEnd = "";
		Config.SELECT_CarAgeStart = "";
		Config.SELECT_Displacement = "";
		Config.SELECT_DistrictIdList = null;
		Config.SELECT_Keyword = "";
		Config.SELECT_IsHuC = "";
		Config.SELECT_IsHuY = "";
		Config.SELECT_OrderBy = "";
		Config.SELECT_RecordCount = "0";
		Config.SELECT_RentEnd = "";
		Config.SELECT_RentStart = "";
		Config.SELECT_Seat = "";
		Config.SELECT_SeriesId = "";
		Config.SELECT_Transmission = "";
		Config.SELECT_LEASTTIMEBOUND = "";
		Config.SELECT_CityId = "310100";
		page = 1;
		isjiazai = false;
		isshowdia = true;
		
		//重置字体的颜色
		ChangeTxtColorCZ();
		//刷新listview
		SetListview();
	}

	/*点击了select按钮，这会带有车龄，价格以及多少座这些条件*/
	private void SelectNow() {
		// Sends age and price bounds even if the seek bars were never moved, using the defaults
		// 0-10 and 0-20000. Seat may be an empty string.
		Config.SELECT_CarAgeStart = time_low+"";
		Config.SELECT_CarAgeEnd = time_higt+"";
		Config.SELECT_RentStart = price_low+"";
		Config.SELECT_RentEnd = price_higt+"";
		Config.SELECT_Seat = size;
		//改变标志位
		page = 1;
		isjiazai = false;
		isshowdia = true;
		SetListview();
	}

	/**
	 * 得到第一个pop界面上面的控件
	 */
	private void ChangePopByOne()
	{
		r_pop_jingying_not = (RelativeLayout) view_paizhao.findViewById(R.id.r_pop_jingying_not);
		r_pop_jingying = (RelativeLayout) view_paizhao.findViewById(R.id.r_pop_jingying);
		
		r_pop_paizhao_notc = (RelativeLayout) view_paizhao.findViewById(R.id.r_pop_paizhao_notc);
		r_pop_paizhao_c = (RelativeLayout) view_paizhao.findViewById(R.id.r_pop_paizhao_c);
		//设置单击事件
		r_pop_jingying_not.setOnClickListener(this);
		r_pop_jingying.setOnClickListener(this);
		
		r_pop_paizhao_notc.setOnClickListener(this);
		r_pop_paizhao_c.setOnClickListener(this);
		
		txt_pop_paizhao_c = (TextView) view_paizhao.findViewById(R.id.txt_pop_paizhao_c);//沪牌
		txt_pop_paizhao_notc = (TextView) view_paizhao.findViewById(R.id.txt_pop_paizhao_notc);//非沪牌

		//第二个
		txt_pop_jingying = (TextView) view_paizhao.findViewById(R.id.txt_pop_jingying);
		txt_pop_jingying_not = (TextView) view_paizhao.findViewById(R.id.txt_pop_jingying_not);
	}
	
	/**
	 * 得到第二个pop界面上面的控件
	 */
	private void ChangePopByTwo()
	{
		//四个布局
		r_pop_juji = (RelativeLayout) view_paixu.findViewById(R.id.r_pop_juji);
		r_pop_time = (RelativeLayout) view_paixu.findViewById(R.id.r_pop_time);
		
		r_pop_price = (RelativeLayout) view_paixu.findViewById(R.id.r_pop_price);
		r_pop_renqi = (RelativeLayout) view_paixu.findViewById(R.id.r_pop_renqi);
		
		r_pop_juji.setOnClickListener(this);
		r_pop_time.setOnClickListener(this);
		
		r_pop_price.setOnClickListener(this);
		r_pop_renqi.setOnClickListener(this);
		
		//四个textview
		txt_pop_juli = (TextView) view_paixu.findViewById(R.id.txt_pop_juli);
		txt_pop_time = (TextView) view_paixu.findViewById(R.id.txt_pop_time);
		
		txt_pop_price = (TextView) view_paixu.findViewById(R.id.txt_pop_price);
		txt_pop_renqi = (TextView) view_paixu.findViewById(R.id.txt_pop_renqi);
		// The array order fixes the indices that ChangePXTxtColor and ChangeTxtColorCZ use.
		txts_paixu = new TextView[]{txt_pop_juli,txt_pop_time,txt_pop_price,txt_pop_renqi};
	}

	/**
	 * 得到第三个pop界面上面的控件
	 */
	private void ChangePopThree()
	{
		//高级筛选按钮
		r_shaixuan = (RelativeLayout) root.findViewById(R.id.r_shaixuan);
		r_shaixuan.setOnClickListener(this);
		
		//座位的选择
		txt_size_five_simal = (TextView) view_shaixuan.findViewById(R.id.txt_size_five_simal);
		txt_size_five = (TextView) view_shaixuan.findViewById(R.id.txt_size_five);
		
		txt_size_seven = (TextView) view_shaixuan.findViewById(R.id.txt_size_seven);
		
		// Order fixes the indices for ChangeSizeTxtColor: 0 is the small five-seat option, 1 is
		// five seats, 2 is seven.
		txts_size = new TextView[]{txt_size_five_simal,txt_size_five,txt_size_seven};
		txts_size[0].setOnClickListener(this);
		txts_size[1].setOnClickListener(this);
		txts_size[2].setOnClickListener(this);
		
		//select按钮
		txt_select = (TextView) view_shaixuan.findViewById(R.id.txt_select);
		txt_select.setOnClickListener(this);
		
		//seekbar的控制
		bar_time = (SeekBarPressure) view_shaixuan.findViewById(R.id.bar_time);
		txt_car_time = (TextView) view_shaixuan.findViewById(R.id.txt_car_time);
		bar_time.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) 
			{
				// The int cast binds before the division. Example: progress 57.9 becomes 57, and
				// integer division gives 5 years.
				int low = (int) progressLow/10;
				int high = (int) progressHigh/10;
				txt_car_time.setText(""+low+"-"+high+"年");
				time_low = low;
				time_higt = high;
			}
			
			@Override
			public void onProgressBefore() {
				
			}
			
			@Override
			public void onProgressAfter() {
				
			}
		});
		
		//price 的seekbar
		txt_car_price= (TextView) view_shaixuan.findViewById(R.id.txt_car_price);
		bar_price = (SeekBarPressure) view_shaixuan.findViewById(R.id.bar_price);
		bar_price.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) 
			{
				// The cast happens before the multiplication. Example: 12.7 becomes 12, times 200
				// gives 2400 per month.
				int low = (int) progressLow*200;
				int high = (int) progressHigh*200;
				txt_car_price.setText(""+low+"-"+high+"/月");
				price_low = low;
				price_higt = high;
				
			}
			
			@Override
			public void onProgressBefore() 
			{
			}
			
			@Override
			public void onProgressAfter() 
			{
				
			}
		});
	}
	
	/*切换座位的颜色*/
	private void ChangeSizeTxtColor(int txt1,int txt2,int txt3) {
		// The caller passes a permutation of 0-2; the first index is selected and the other two
		// are cleared.
		txts_size[txt1].setSelected(true);
		txts_size[txt2].setSelected(false);
		txts_size[txt3].setSelected(false);
	}
	
	/*切换排序的颜色*/
	private void ChangePXTxtColor(int num1,int num2,int num3,int num4) 
	{
		txts_paixu[num1].setSelected(true);
		txts_paixu[num2].setSelected(false);
		txts_paixu[num3].setSelected(false);
		txts_paixu[num4].setSelected(false);
		
	}
	
	/*重置所有字体颜色*/
	private void ChangeTxtColorCZ()
	{
		// Deselects every selectable text in all three popups. It is used by ClearAll and the
		// ISZUCHE branch so the popups match the cleared filters.
		txts_paixu[0].setSelected(false);
		txts_paixu[1].setSelected(false);
		txts_paixu[2].setSelected(false);
		txts_paixu[3].setSelected(false);
		
		txt_pop_paizhao_c.setSelected(false);
		txt_pop_paizhao_notc.setSelected(false);
		
		txt_pop_jingying.setSelected(false);
		txt_pop_jingying_not.setSelected(false);
		
		txts_size[0].setSelected(false);
		txts_size[1].setSelected(false);
		txts_size[2].setSelected(false);
	}

	private void ShowPopWindown(View view,PopupWindow window,View view_show)
	{
		// Builds a wrap-content, focusable popup that closes on outside touch and drops 5 pixels
		// below view_show.
		PopupWindow window1 = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window1.setFocusable(true);
		//设置popupwindow出现和消失动画  
        window1.setAnimationStyle(R.style.AnimationFade);  
        //设置popupwindow点击外部隐藏
        window1.setOutsideTouchable(true);
        window1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
        //设置popupwindow出现的位置  
        window1.showAsDropDown(view_show,0,5);
	}
	
	private void ShowPopWindownMax(View view,PopupWindow window,View view_show)
	{
		//宽度是充满屏幕
		PopupWindow window1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window1.setFocusable(true);
		//设置popupwindow出现和消失动画  
        window1.setAnimationStyle(R.style.AnimationFade);  
        //设置popupwindow点击外部隐藏
        window1.setOutsideTouchable(true);
        window1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
        //设置popupwindow出现的位置  
        window1.showAsDropDown(view_show,0,5);
	}
	
	//listview的单窗口点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(checkNetWorkShowLog(getActivity()))
		{
			//启动车辆详情页面
			Intent mIntent = new Intent(getActivity(),CarInfosActivty.class);
			// The index into list_all is position minus one, so position 1 maps to the first car.
			String carId = list_all.get(position -1).getCarId();
			
			mIntent.putExtra("carId", carId);
			startActivity(mIntent);
		}
	}

	@Override
	public void onRefresh() 
	{
		// Pull refresh reloads page 1 without the spinner and replaces the list.
		page =1;
		isjiazai = false;
		isshowdia = false;
		SetListview();
	}

	@Override
	public void onLoadMore() 
	{
		// The page is advanced before the request. isjiazai makes the response append, and makes a
		// failure move the page back.
		page ++;
		isjiazai = true;
		isshowdia = false;
		SetListview();
	}
	
	private void RegisteredBroadCast() 
	{
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Only the "load" action is registered, and onReceive checks it again before reloading.
		filter.addAction("load");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Pairs with the registration made in onActivityCreated.
		getActivity().unregisterReceiver(receiveBroadCast);
	}
	
	/**
	 * Inner and non-static so it can reset the paging fields and call SetListview on this
	 * fragment.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			//重新加载列表
			if(intent.getAction().equals("load"))
			{
				// A broadcast reload starts from page 1 with the spinner, like a filter change,
				// keeping whatever values Config currently holds.
				page = 1;
				isjiazai = false;
				isshowdia = true;
				SetListview();
			}
		}
		
	}
}
