/*
 * Shows one rental car's details, fetched by its id. After a network check, a signed async POST
 * returns data that fills the text views, a configuration grid, the comment and recommendation
 * lists, and a four-page image pager with dot indicators. Pager pages download their images on
 * background threads through a soft-reference cache and get the results back through a Handler.
 * Tapping a recommendation swaps the car id and repeats the same load on this screen. The payment
 * button forwards the id, plus values saved from the last successful response, to the order
 * screen. initview must bind the views before SetCarInfo runs, because both of its callbacks touch
 * them.
 */
package com.draderix.draderix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draderix.adpater.AllListAdpater;
import com.draderix.adpater.CaeDescGridAdpater;
import com.draderix.adpater.CommentListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarInfoDetailInfo;
import com.draderix.model.CarListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.StringSubUtil;
import com.draderix.view.MyGridView;
import com.draderix.view.MyListView;
import com.draderix.view.RotateLoading;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CarInfoActivty extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout lay_back;
	private RelativeLayout r_lay_zhifu;
	
	private MyGridView grid_carDesc;
	private ScrollView mScrollView;
	private MyListView commentlist;
	private MyListView recommendList;
	
	private LinearLayout lay_all;
	private RotateLoading rotateloading;
	
	/**
	 * Id of the car on screen: read from the "carId" extra, replaced when a recommendation is
	 * tapped, and sent both in the detail request and to the order screen.
	 */
	private String carid = "";
	private AllListAdpater recommAdpater;
	private ArrayList<CarListInfo.listinfo> list_recommend;
	
	private String[] carsmImgs;
	List<View> list;
	private LayoutInflater inflater;
	private View item;
	private ArrayList<String> list_desc;
	private CaeDescGridAdpater mGridAdpater;
	
	private TextView txt_carname;//小车名称
	private TextView txt_pailiang;//排量
	private TextView txt_tran;//变速箱
	private TextView txt_price;//价格
	private TextView txt_specname;//所购车特性
	private TextView txt_paymode;//支付方式
	private TextView txt_caraddress;//取车位置
	private TextView txt_registerYear;//上牌年限
	private TextView txt_odometer;//小车所跑里程
	private TextView txt_deposit;//保证金数
	private TextView txt_miaoshu;//小车描述
	private TextView txt_plateNo;//车牌号
	
	private Intent mIntent;
	
	/**
	 * These values are copied from the last successful detail response and handed to the order
	 * screen; until a load succeeds they stay empty or keep the previous car's values.
	 */
	private String img_smcar = "";
	private String carname = "";
	private String price = "";
	private String payMode = "";
	private String address = "";
	private String deposit = "";
	private String startDate = "";
	private String expectLease = "";
	
	private CommentListAdpater mCommentListAdpater;
	private ArrayList<CarInfoDetailInfo.commentInfo> list_comment;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the rest of setup happen only when the network check passes; otherwise no
		// content view is set at all.
		if(checkNetWorkShowLog(CarInfoActivty.this)){
			setContentView(R.layout.carinfo);
			mIntent = getIntent();
			carid = mIntent.getStringExtra("carId");
			initview();
		}
	}

	@SuppressWarnings("deprecation")
	private void initview(){
		
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		lay_all = (LinearLayout) findViewById(R.id.lay_all);
		// With no network, the content and the spinner are hidden; SetCarInfo repeats the same
		// check and sends nothing in that case.
		if(!checkNetWorkShowLog(this)){
			lay_all.setVisibility(View.GONE);
			rotateloading.setVisibility(View.GONE);
		}
		
		r_lay_zhifu = (RelativeLayout) findViewById(R.id.r_lay_zhifu);
		r_lay_zhifu.setOnClickListener(this);
		
		view_pager = (ViewPager) findViewById(R.id.viewPager);
		txt_carname = (TextView) findViewById(R.id.txt_carname);
		txt_pailiang = (TextView) findViewById(R.id.txt_pailiang);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_specname = (TextView) findViewById(R.id.txt_specname);
		txt_paymode = (TextView) findViewById(R.id.txt_paymode);
		txt_caraddress = (TextView) findViewById(R.id.txt_caraddress);
		txt_tran = (TextView) findViewById(R.id.txt_tran);
		txt_registerYear = (TextView) findViewById(R.id.txt_registerYear);
		txt_deposit = (TextView) findViewById(R.id.txt_deposit);
		txt_odometer = (TextView) findViewById(R.id.txt_odometer);
		txt_plateNo = (TextView) findViewById(R.id.txt_plateNo);
		grid_carDesc = (MyGridView) findViewById(R.id.grid_carDesc);
		grid_carDesc.setFocusable(false);
		grid_carDesc.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		
		txt_miaoshu = (TextView) findViewById(R.id.txt_miaoshu);
		commentlist = (MyListView) findViewById(R.id.commentlist);
		commentlist.setDivider(null);
		recommendList = (MyListView) findViewById(R.id.recommendList);
		recommendList.setDivider(null);
		
		SetCarInfo();
		
		recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching cars reuses this screen: the id is replaced, the dots are reset so the
				// first is highlighted, and the pager's views are removed before the new details
				// load.
				carid = list_recommend.get(position).getCarId();
				//重新加载好车推荐和评论
				for (int i = 0; i < indicator_imgs.length; i++) {
					if(i == 0){
						indicator_imgs[i].setBackgroundResource(R.drawable.point_select);
					}else{
						indicator_imgs[i].setBackgroundResource(R.drawable.oval_big);
					}
				}
				view_pager.removeAllViews();
				SetCarInfo();
			}
		});
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
	}
	 
	private  ViewPager view_pager;
	
	@SuppressWarnings("unused")
	private void SetPageHeight(){
		 // Sets the pager height to three quarters of its width, dividing first in integers, so a
		 // width of 1081 gives 270*3 = 810; it reads the laid-out width, so it yields 0 before
		 // layout.
		 int _ScreenWidth = view_pager.getWidth();
		 int margin = _ScreenWidth/4*3;
		 RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) view_pager.getLayoutParams();
		 mParams.height = margin;
		 view_pager.setLayoutParams(mParams);
	}

	private String[] carImgs;
	/**
	 * Stays true until initIndicator first runs; it keeps the dot array and the dot views from
	 * being created again when another car loads.
	 */
	private boolean isone = true;
	/**
	 * 加载车辆信息
	 */
	private void SetCarInfo(){
		if(checkNetWorkShowLog(CarInfoActivty.this)){
			
			lay_all.setVisibility(View.GONE);
			rotateloading.setVisibility(View.VISIBLE);
			rotateloading.start();
		
			// The sign is computed while the map holds only carId, so it has to be added last.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("carId", carid);
			map.put("sign",MD5KEY.getSign(map));
			
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CARINFO, map, new MyResultCallback<CarInfoDetailInfo>() {
				
				@Override
				public void onError(Request request, Exception exception) {
					ShowToast("加载错误");
					// Only the spinner is hidden here; the content stays hidden, as it was set
					// before the request.
					rotateloading.setVisibility(View.GONE);
				}
				
				@SuppressWarnings("resource")
				@Override
				public void onResponse(CarInfoDetailInfo response) {
					if(response.getCode() == 0){
						
						lay_all.setVisibility(View.VISIBLE);
						rotateloading.setVisibility(View.GONE);
						mScrollView.smoothScrollTo(0, 20);
						
						carImgs = response.getCarInfo().getCarImgUrls();
						// The pager and dots are rebuilt only when there are exactly four images;
						// any other count leaves the pager as it was.
						if(carImgs.length > 0 && carImgs.length == 4){
							
							// The dot array is sized once, on the first load, and reused by every
							// later load.
							if(isone){
								indicator_imgs = new ImageView[carImgs.length];
							}
							LoadImages();
						}
						CarInfoDetailInfo.carDetailInfo mDetailInfo = response.getCarInfo();
						txt_carname.setText(mDetailInfo.getBrandName()+"  "+mDetailInfo.getSeriesName());
						txt_price.setText("￥"+mDetailInfo.getRent()+"/月");
						txt_specname.setText(mDetailInfo.getSpecName());
						// A pay mode of "1" shows monthly payment; any other value shows
						// quarterly.
						if(mDetailInfo.getPayMode().equals("1")){
							txt_paymode.setText("按月付款");
						}else{
							txt_paymode.setText("按季付款");
						}
						txt_caraddress.setText(mDetailInfo.getAddress());
						txt_pailiang.setText(mDetailInfo.getDisplacementText());
						txt_tran.setText(mDetailInfo.getTransmissionText());
						txt_registerYear.setText(mDetailInfo.getRegisterYear());
						txt_deposit.setText(mDetailInfo.getDeposit());
						txt_odometer.setText(mDetailInfo.getOdometer());
						String s = mDetailInfo.getPlateNo();
						// Masks the plate by keeping the first two characters and the seventh, so
						// "AB12345" shows as "AB·****5"; the plate needs at least seven characters
						// for this to work.
						txt_plateNo.setText(s.substring(0, 2) + "·****" + s.substring(6, 7));
						String[] config = StringSubUtil.split(mDetailInfo.getCarConfig(), ",");
						
						//加载车辆配置，自定义显示
						list_desc = new ArrayList<String>();
						for(int i = 0; i < config.length; i++){
							list_desc.add(config[i]);
						}
						mGridAdpater = new CaeDescGridAdpater(CarInfoActivty.this, list_desc);
						grid_carDesc.setAdapter(mGridAdpater);
						mGridAdpater.notifyDataSetChanged();
						
						txt_miaoshu.setText(mDetailInfo.getCarDesc());
						
						// Only the first small image is kept for the order screen.
						img_smcar = mDetailInfo.getCarSmallImgUrls()[0];
						System.out.println(">>>>>>>>>>>>>img_smcar:"+img_smcar);
						carname = mDetailInfo.getBrandName()+"  "+mDetailInfo.getSeriesName();
						price = mDetailInfo.getRent();
						payMode = mDetailInfo.getPayMode();
						address = mDetailInfo.getAddress();
						deposit = mDetailInfo.getDeposit();
						startDate = mDetailInfo.getStartDate();
						expectLease = mDetailInfo.getExpectLease();

						//刷新小车评论
						if(response.getCommentList() != null){
							System.out.println(">>>>>>>>>>list_comment:"+ response.getCommentList().size());
							list_comment = (ArrayList<CarInfoDetailInfo.commentInfo>) response.getCommentList();
							mCommentListAdpater = new CommentListAdpater(CarInfoActivty.this, list_comment);
							commentlist.setAdapter(mCommentListAdpater);
							mCommentListAdpater.notifyDataSetChanged();
						}
						
						//刷新好车推荐
						if(response.getRecommendList() != null){
							list_recommend = response.getRecommendList();
							recommAdpater = new AllListAdpater(CarInfoActivty.this, list_recommend);
							
							recommendList.setAdapter(recommAdpater);
							recommAdpater.notifyDataSetChanged();
						}
						
					}else{
						ShowToast("加载失败："+response.getMessage());
						rotateloading.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_zhifu:
			if(checkNetWorkShowLog(CarInfoActivty.this)){
				// Passes the current id and the saved response values; if no load has succeeded
				// yet, these are the empty defaults.
				Intent mIntent = new Intent(CarInfoActivty.this,OrderInfoActivty.class);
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
			}
			break;

		default:
			break;
		}
	}
	
	private ImageView image;
	private MyAdapter adapter;
	private ImageView[] indicator_imgs = new ImageView[0]; // 存放小点图片的数组

	@SuppressLint("InflateParams")
	private void LoadImages(){
		
		// Builds a fresh page view for each image URL; instantiateItem relies on pages matching
		// carImgs by index. If the list already holds four views it is emptied before adding, but
		// with exactly four images it ends with all four.
		list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		for (int i = 0; i < carImgs.length; i++) {
			
	        item = inflater.inflate(R.layout.view_item, null);
	        
	        if(list.size() >= 4){
	        	list.clear();
	        	list.add(item);
	        }else{
	        	list.add(item);
	        }
		}
		System.out.println(">>>>>>>>list:"+list.size());
	    adapter = new MyAdapter(list);
	    view_pager.setAdapter(adapter);
	    view_pager.setOnPageChangeListener(new MyListener());
	    // Dots are created only on the first load; later loads reuse the same four.
	    if(isone){
	    	initIndicator();// 初始化小点
	    }
	}

	// ================初始化小点=====================================================
	@SuppressWarnings("deprecation")
	private void initIndicator() {
		// Cleared first, so this runs once per activity.
		isone = false;
		View v = findViewById(R.id.indicator); // 获取小点
		for (int i = 0; i < carImgs.length; i++) {
			ImageView imgView = new ImageView(this);
			// Each dot is 20 by 20 pixels with 15 pixel margins on every side, and the first one
			// starts highlighted.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20, 20);
			params_linear.setMargins(15, 15, 15, 15); // 设置小点之间的间隔
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.point_select);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.oval_big);
			}
			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}
	
	/**
	 * Wraps the prepared page views: position n shows carImgs[n], and the page view itself is
	 * returned as the page key, which is what isViewFromObject compares against.
	 */
	private class MyAdapter extends PagerAdapter {
		
		private List<View> mList;
		
		public MyAdapter(List<View> list) {
			mList = list;
			// Every call to LoadImages creates a new adapter with its own loader, so each car load
			// starts with an empty cache.
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		private AsyncImageLoader asyncImageLoader;

		@Override
		public Object instantiateItem(final ViewGroup container,final int position) {
			String imageUrl = carImgs[position];
			// When the URL is cached, the callback runs at once, before this call returns;
			// otherwise it runs later, on the thread that made this call, through the loader's
			// Handler.
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,String imageUrl) {
														
								View view = mList.get(position);
								image = (ImageView) view.findViewById(R.id.image);
								
								image.setBackgroundDrawable(imageDrawable);
					            // Removing the page before adding it keeps it from being added
					            // while it still has a parent, which ViewGroup.addView rejects.
					            container.removeView(mList.get(position));    
					            container.addView(mList.get(position));		            
						}});
					
			View view = mList.get(position);
			image = (ImageView) view.findViewById(R.id.image);
			
			// This is null on a cache miss, so the page shows no image until the callback fills it
			// in.
			image.setBackgroundDrawable(cachedImage);
            container.removeView(mList.get(position));    
            container.addView(mList.get(position));
			return mList.get(position);
		}
	}
	
	/**
	 * Loads each URL on its own thread and keeps the results behind soft references, so the
	 * garbage collector may drop cached images under memory pressure.
	 */
	static class AsyncImageLoader {

		// Written by the loader threads and read on the UI thread, so every access is synchronized.
		Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {

			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				// A cleared reference falls through to a fresh download.
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}

			// The Handler binds to the calling thread's looper, so the callback runs on that
			// thread rather than on the download thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};

			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// A failed download caches a reference to null, so a later call for the same
					// URL downloads again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			// Null tells the caller that the image is still loading and will arrive through the
			// callback.
			return null;
		}

		public Drawable loadImageFromUrl(String url) {
			Drawable d = null;
			HttpClient client = new DefaultHttpClient();
			try {
				// Waits at most 15000 ms for the connection to open.
				client.getParams().setParameter("http.connection.timeout",15000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);

				// Any status other than 200 leaves the result null, and so do the caught
				// exceptions.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					d = Drawable.createFromStream(entity.getContent(), "src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Releases the connection and the response stream, whatever the outcome.
				client.getConnectionManager().shutdown();
			}
			return d;
		}

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}

		/**
		 * Empties the cache; the size check only skips clearing a map that is already empty.
		 */
		public void clearCache() {
			if (imageCache.size() > 0) {
				imageCache.clear();
			}
		}
	}
	
	// =================因为viewpage并没有提供相应方法，所以我们得采用监听的方式来获得position的值===
	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			System.out.println(">>>>>>>>>position:"+position);
			// Resets every dot and then highlights the selected one; this needs one dot per page,
			// which holds because both are built from the same four images.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.oval_big);
			}
			indicator_imgs[position].setBackgroundResource(R.drawable.point_select);
		}
	}
	
	/**
	 * Sets the list's height to its full content height so it can sit inside the scroll view
	 * without scrolling itself; nothing changes when the list has no adapter. Each row is measured
	 * with an unspecified size, since a MeasureSpec of 0 means UNSPECIFIED. For example, three
	 * rows of 100 px with a 2 px divider give 300 + 2*2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();

			for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
			
		}
	}

}
