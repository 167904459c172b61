/*
 * Shows the details of one rental car, fetched from the server by the id it was started with.
 * onCreate reads that id, initview binds the views and listeners, and LoadView posts a signed
 * request. The request's success callback fills the text fields, the image carousel, the config
 * grid and the comment and recommendation lists. It also stores the values that the order button
 * and chat link later pass on. The title bar fades in as the page scrolls, and tapping a
 * recommended car opens another details screen.
 */
package com.draderix.draderix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.AllListAdpater;
import com.draderix.adpater.CaeDescGridAdpater;
import com.draderix.adpater.CommentListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarInfoDetailInfo;
import com.draderix.model.CarListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.StringSubUtil;
import com.draderix.view.MyGridView;
import com.draderix.view.ProgressWheel;
import com.draderix.view.ScrollViewExtend;
import com.draderix.view.ScrollViewListView;
import com.draderix.view.ScrollViewListener;
import com.draderix.view.TestEaseDialog;
import com.draderix.viewpage.utils.ADBean;
import com.draderix.viewpage.utils.TuTu;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InlinedApi")
public class CarInfosActivty extends BaseActivity implements View.OnClickListener {

 private  RelativeLayout   r_bgback;
 private  RelativeLayout  r_back;
 private   ScrollViewExtend scrollview;
 private LinearLayout  ll_dian;
 private ViewPager ad_viewPage;
 private  TextView  txt_carname;
 private  TextView txt_price;
 private  TextView txt_deposit;
 private   TextView  txt_tran;
 private   TextView txt_pailiang;
 private  TextView  txt_registerYear;
 private  TextView  txt_odometer;
 private  TextView  txt_paymode;
 private  TextView  txt_caraddress;
 private  TextView txt_miaoshu;
 private   LinearLayout lin_allview;
 private TextView txt_chat;
 private  Button btn_tijiao;
 ProgressDialog pd;
 TestEaseDialog mDialog;
 /**
  * Set from the "carId" intent extra in onCreate, so it is null if that extra is absent. It is the
  * only request parameter besides the signature.
  */
 private   String carid ="";

 List<ADBean> listADbeans;
 private  TuTu  tu;
 private   ArrayList<String>  list_desc;
 private   CaeDescGridAdpater  mGridAdpater;
 private    MyGridView  grid_carDesc;
 
 private   ProgressWheel   progress_wheel;
 private     ArrayList<CarInfoDetailInfo.commentInfo>   list_comment;
 private   CommentListAdpater  mCommentListAdpater;
 private ScrollViewListView  commentlist;
 private ScrollViewListView   recommendList;
 private  AllListAdpater   recommAdpater;
 private   ArrayList<CarListInfo.listinfo>     list_recommend;
  /**
   * The fields from here down are empty strings until a successful response fills them. If the
   * order button is tapped before then, or after a failed load, the order screen gets these empty
   * values.
   */
  private String  img_smcar   =   "";
  private String   carname  ="";
   private String   price ="";
   private String   payMode  ="";
   private String   address ="";
  private String   deposit =""; 
   private String   hx_username = "";
   
   private String  startDate= ""; 
	private String expectLease =""; //租期
   @SuppressLint("InlinedApi")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);   
      setContentView(R.layout.carinfos);
      getWindow().addFlags(
              WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(
              WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      // The extra is read under the key "carId", but onClick forwards it to the order screen under
      // "carid".
      carid   =  getIntent().getStringExtra("carId");  
      initview(); 
   }
   
   private void initview() {
	   // With no network, only the progress wheel and content container are looked up and hidden.
	   // No other view is bound and no listener is set, so the page stays blank.
	   if(!checkNetWorkShowLog(CarInfosActivty.this)){
		   progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		   progress_wheel.setVisibility(View.GONE);
		   lin_allview =   (LinearLayout)findViewById(R.id.lin_allview);  
		   lin_allview.setVisibility(View.GONE);
	   }
	   else{
     ad_viewPage  =(ViewPager)findViewById(R.id.ad_viewPage);
     ll_dian =(LinearLayout)findViewById(R.id.ll_dian);
     r_bgback  = (RelativeLayout)findViewById(R.id.r_bgback);
     scrollview = (ScrollViewExtend)findViewById(R.id.scrollview);
     r_back =(RelativeLayout)findViewById(R.id.r_back);
     txt_carname  = (TextView)findViewById(R.id.txt_carname);
     txt_price = (TextView)findViewById(R.id.txt_price);
     txt_deposit = (TextView)findViewById(R.id.txt_deposit);
     txt_tran = (TextView)findViewById(R.id.txt_tran);
     txt_registerYear = (TextView)findViewById(R.id.txt_registerYear); 
     txt_odometer = (TextView)findViewById(R.id.txt_odometer);
     txt_paymode = (TextView)findViewById(R.id.txt_paymode);
     txt_caraddress  = (TextView)findViewById(R.id.txt_caraddress);
     grid_carDesc   = (MyGridView)findViewById(R.id.grid_carDesc);
     txt_miaoshu  = (TextView)findViewById(R.id.txt_miaoshu);
     txt_pailiang  =(TextView)findViewById(R.id.txt_pailiang);
    
     commentlist  = (ScrollViewListView)findViewById(R.id.commentlist);
     recommendList  = (ScrollViewListView)findViewById(R.id.recommendList);
     btn_tijiao  = (Button)findViewById(R.id.btn_tijiao);
     btn_tijiao.setOnClickListener(this);
     r_back =(RelativeLayout) findViewById(R.id.r_back);
     r_back.setOnClickListener(this);
     
     txt_chat = (TextView) findViewById(R.id.txt_chat);
     txt_chat.setOnClickListener(this);
     
     grid_carDesc.setFocusable(false);
     grid_carDesc.setSelector(new ColorDrawable(Color.TRANSPARENT));
     commentlist.setDivider(null);
     recommendList.setDivider(null);
     
     // 标题栏背景初始透明，随滚动逐渐加深
     r_bgback.getBackground().setAlpha(0);
     scrollview.setScrollViewListener(new ScrollViewListener() {
		@Override
		public void onScrollChanged(ScrollViewExtend scrollView, int x,
				int y, int oldx, int oldy) {
              // This maps scroll offset to alpha by dividing by 2.55, so y = 100 gives 39. Alpha
              // is only applied while it is at most 170, which holds up to y = 436 (436 / 2.55 =
              // 170.98, truncated to 170). Past that, the background keeps the last alpha that was
              // applied.
              int  alpha = (int) (y/2.55);
              if(alpha<=170&&alpha>=0){
            	  r_bgback.getBackground().setAlpha(alpha);
              }
		}
	});
     // These two views are bound again here because the offline branch above is the only other
     // place they are assigned, and LoadView needs both.
     progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
	  lin_allview =   (LinearLayout)findViewById(R.id.lin_allview); 
	  LoadView();
	  
	  
	  // The listener reads list_recommend, which is filled only in the success callback. Until
	  // then the list view has no adapter, so there are no items to click.
	  recommendList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent  mIntent  =  new Intent(CarInfosActivty.this,CarInfosTwoActivty.class);
			String  mCarid =   list_recommend.get(position).getCarId();
			mIntent.putExtra("carId", mCarid);
			startActivity(mIntent);
		}
	});
	  
	   }
     
     
   }


   private  void   LoadView(){
	   // The network is checked again here, separately from the check in initview.
	   if(!checkNetWorkShowLog(CarInfosActivty.this)){
		   progress_wheel.setVisibility(View.GONE); 
		   lin_allview.setVisibility(View.GONE);
	   }else{
		   // The content container stays hidden while the request is in flight, so only the
		   // progress wheel shows.
		   lin_allview.setVisibility(View.GONE);
		   HashMap<String, String>  map = new HashMap<String, String>();
			map.put("carId", carid);
			// The sign is computed from the map as it stands, so every request parameter must be
			// put into the map before this line.
			map.put("sign",MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CARINFO, map, new MyResultCallback<CarInfoDetailInfo>() {
				@Override
				public void onError(Request request, Exception e) {
					// On a transport error the wheel is hidden but the content stays hidden,
					// leaving only the toast.
					ShowToast("加载错误");
					progress_wheel.setVisibility(View.GONE); 
				}

				@Override
				public void onResponse(CarInfoDetailInfo response) {
					// Content stays hidden until a response with code 0 arrives; on any other code
					// the progress wheel is hidden and the server message shown.
					if(response.getCode()==0){
						lin_allview.setVisibility(View.VISIBLE);
						progress_wheel.setVisibility(View.GONE); 										
						// The full-size image URLs feed the carousel. The small image URLs are
						// read separately below for the order screen.
						initAD(response.getCarInfo().getCarImgUrls());
						CarInfoDetailInfo.carDetailInfo   mDetailInfo  =   response.getCarInfo();
						txt_carname .setText(mDetailInfo.getBrandName()+"  "+mDetailInfo.getSeriesName());
						txt_price.setText("￥"+mDetailInfo.getRent()+"/月");
						txt_deposit.setText(mDetailInfo.getDeposit());
						txt_pailiang.setText(mDetailInfo.getDisplacementText());
						txt_tran.setText(mDetailInfo.getTransmissionText());
						txt_registerYear.setText(mDetailInfo.getRegisterYear());
						txt_odometer.setText(mDetailInfo.getOdometer());
						txt_caraddress.setText(mDetailInfo.getAddress());
						// Only the exact string "1" gets the monthly label. Any other pay mode
						// value shows the quarterly label.
						if(mDetailInfo.getPayMode().equals("1")){
							txt_paymode.setText("按月付款");
						}else{
							txt_paymode.setText("按季付款");
						}
						hx_username=mDetailInfo.getHx_username();
						// Each comma-separated piece of the config string becomes one grid cell.
						// For example, "GPS,Sunroof" yields two cells.
						String[]   mCarConfig   =    StringSubUtil.split(mDetailInfo.getCarConfig(), ",");
						list_desc  = new ArrayList<String>();
						for(int i  =  0; i<mCarConfig.length;i++){
							list_desc.add(mCarConfig[i]);
						}
						mGridAdpater  =   new CaeDescGridAdpater(CarInfosActivty.this,list_desc);
						grid_carDesc.setAdapter(mGridAdpater);
						mGridAdpater.notifyDataSetChanged();
						txt_miaoshu.setText(mDetailInfo.getCarDesc());
												
						if(response.getCommentList()!=null){
	                        // The comment list is cast to ArrayList, so the model must return that
	                        // concrete type for the adapter to get it.
	                        list_comment  = (ArrayList<CarInfoDetailInfo.commentInfo>) response.getCommentList();
	                        mCommentListAdpater  =  new CommentListAdpater(CarInfosActivty.this,list_comment);
	                        commentlist.setAdapter(mCommentListAdpater);
	                        mCommentListAdpater.notifyDataSetChanged();
						}
	                        
	                        if(response.getRecommendList()!=null){
	                            // This list is kept in the field because the item click listener
	                            // in initview looks up car ids in it by position.
	                            list_recommend  =  response.getRecommendList();
	                            recommAdpater   = new  AllListAdpater(CarInfosActivty.this, list_recommend);
	                            recommendList.setAdapter(recommAdpater);
	                            recommAdpater.notifyDataSetChanged(); 
	                        }

	                        // These fields feed the order screen, whether or not the response has a
	                        // comment list. The small image is the first entry of the array.
	                        img_smcar    =    mDetailInfo.getCarSmallImgUrls()[0];
	                        carname  =  mDetailInfo.getBrandName()+"  "+mDetailInfo.getSeriesName();
	                        price = mDetailInfo.getRent();
	                        payMode = mDetailInfo.getPayMode();
	                        address = mDetailInfo.getAddress();
	                        deposit = mDetailInfo.getDeposit();		
	                        startDate  =mDetailInfo.getStartDate();
	                        expectLease =mDetailInfo.getExpectLease();
					}else{
						progress_wheel.setVisibility(View.GONE);
						ShowToast(response.getMessage());
					}
				}
			});
	   }
   }
  /**
   * One ADBean is built per image URL, with its id set to the array index as a string, so "0", "1"
   * and so on in URL order. The pager, the dot container and the beans are handed to TuTu, which
   * is then started with 3500.
   */
  private   void   initAD(String[]  carImgs){
	  listADbeans =  new  ArrayList<ADBean>();
	  for(int i  = 0; i<carImgs.length;i++){
		  ADBean  mbean  = new  ADBean();
		  mbean.setId(i+"");
		  mbean.setImgUrl(carImgs[i]);
		  listADbeans.add(mbean);
	  }
	   // A new TuTu is created on every call, with a freshly built bean list.
	   tu = new TuTu(ad_viewPage,ll_dian, this,listADbeans);
	   tu.startViewPager(3500);
   }

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.r_back:
		finish();
		break;
    case R.id.btn_tijiao:
    	// The order screen receives the car id plus the display and lease values captured in the
    	// success callback. Their keys must match what that screen reads.
    	Intent mIntent  =  new Intent(CarInfosActivty.this,OrderInfoActivty.class);
        mIntent.putExtra("carid", carid);
        mIntent.putExtra("img_smcar", img_smcar);
        mIntent.putExtra("carname", carname);
        mIntent.putExtra("price", price);	
        mIntent.putExtra("payMode", payMode);	
        mIntent.putExtra("address", address);
        mIntent.putExtra("deposit", deposit);
        mIntent.putExtra("expectLease", expectLease);
        mIntent.putExtra("startDate", startDate);
    	startActivity(mIntent);
    	break;
    	
	case R.id.txt_chat://点击开始聊天
		// Both conditions hold only when LOGINKEY is empty, so an empty key sends the user to the
		// login screen instead of the chat.
		if (Config.LOGINKEY.equals("") && TextUtils.isEmpty(Config.LOGINKEY)) {
			Intent intent = new Intent(CarInfosActivty.this, LoginActivty.class);
			startActivity(intent);
		} else {
			// hx_username stays empty if the load failed or the server sent none, and in that case
			// only a toast is shown.
			if (TextUtils.isEmpty(hx_username)) {
				ShowToast("hx_username is null!");
			} else {
				// The username is lowercased before it is sent as the chat's user id, and the
				// field keeps the lowercased value.
				hx_username =hx_username.toLowerCase();
				
				// 进入到聊天页面
				Intent mIntent1 = new Intent(CarInfosActivty.this,
						ChatActivty.class);
				mIntent1.putExtra("userId", hx_username);
				// The chat screen is opened with chatType 1.
				mIntent1.putExtra("chatType", 1);
				startActivity(mIntent1);
			}
		}
		break;
	default:
		break;
	}
	
}
 }
