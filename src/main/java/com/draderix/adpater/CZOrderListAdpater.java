/*
 * Shows a car owner's rental orders and lets the owner push each order to its next state from the
 * row's two buttons. getView binds car, masked plate, rental dates and fee, then maps the order
 * status code to a label and decides whether the buttons show. A button click posts a signed
 * status update and, on success, posts a second signed request for the owner's order list, swaps
 * that list in as mList and redraws. One progress dialog field is shared by every click and is
 * dismissed from whichever callback ends the chain.
 */
package com.draderix.adpater;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draderix.draderix.R;
import com.draderix.model.LoginInfo;
import com.draderix.model.OrderListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.CommonUtils;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.ImageLoadOptions;
import com.draderix.util.MD5KEY;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class CZOrderListAdpater extends BaseAdapter{
	
	Context mContext;
	/**
	 * Replaced by the list from the server after each successful status change, so from then on
	 * the list passed to the constructor is no longer the one shown.
	 */
	ArrayList<OrderListInfo.orListInfo> mList;
	/**
	 * Shared by all rows; each click overwrites it with a new dialog, and each callback dismisses
	 * whatever dialog the field holds when that callback runs.
	 */
	ProgressDialog myDialog;//加载对话框
	
	
	public CZOrderListAdpater(Context mContext,ArrayList<OrderListInfo.orListInfo> mList){
		this.mContext=mContext;
		this.mList=mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids follow slots rather than orders when the
		// list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if (convertView==null) {
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.chezhuorderlist_item, null);
			
			mHolder.txt_carname=(TextView) convertView.findViewById(R.id.txt_carname);
			mHolder.txt_price=(TextView) convertView.findViewById(R.id.txt_price);
			mHolder.img_car=(ImageView) convertView.findViewById(R.id.img_car);
			mHolder.txt_plateNo=(TextView) convertView.findViewById(R.id.txt_plateNo);
			mHolder.txt_rentdata=(TextView)convertView.findViewById(R.id.txt_rentdata);
			mHolder.txt_rentFee=(TextView)convertView.findViewById(R.id.txt_rentFee);
			mHolder.txt_orderStatus=(TextView)convertView.findViewById(R.id.txt_orderStatus);
			mHolder.btn_ok=(Button)convertView.findViewById(R.id.btn_ok);
			mHolder.btn_cencal=(Button)convertView.findViewById(R.id.btn_cencal);
			
			
			convertView.setTag(mHolder);
			
		}else {
			mHolder=(ViewHolder) convertView.getTag();
		}
		mHolder.txt_carname.setText(mList.get(position).getBrandName()+"  "+mList.get(position).getSeriesName());
		mHolder.txt_price.setText("￥"+mList.get(position).getRent()+"/月");
		if (!mList.get(position).getCarImgUrl().equals("")||!TextUtils.isEmpty(mList.get(position).getCarImgUrl())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getCarImgUrl(), mHolder.img_car,ImageLoadOptions.getOptions());
		}else {
			// A recycled row drops the previous car's picture and any load still pending for it.
			ImageLoader.getInstance().cancelDisplayTask(mHolder.img_car);
			mHolder.img_car.setImageResource(R.drawable.logo);
		}
		String plateNo=mList.get(position).getPlateNo();
		// Keeps the first two characters and the seventh and masks the rest: a plate "ABCDEFG"
		// shows as "AB·****G". The plate needs at least seven characters for substring(6,7) to
		// succeed.
		mHolder.txt_plateNo.setText(plateNo.substring(0, 2)+"·****"+plateNo.substring(6,7));
		// Start and return dates are joined with " ~ ", e.g. "A ~ B".
		mHolder.txt_rentdata.setText(mList.get(position).getRentDate()+" ~ "+mList.get(position).getReturnData());
		mHolder.txt_rentFee.setText("RMB:"+mList.get(position).getRentFee()+"元");
		
		System.out.println(">>>>>>>>>>>orderstatus:"+mList.get(position).getOrderStatus());
		// Statuses 1 and 2 show both buttons with their own labels; 3, 4, 0, 5 and 9 hide both.
		// Any other code changes neither the label nor the buttons, so a recycled row keeps
		// whatever its previous order set.
		if (mList.get(position).getOrderStatus().equals("1")) {//1:下单,等待车主确认
			mHolder.txt_orderStatus.setText("等待车主确认");
			mHolder.btn_ok.setText("同意");
			mHolder.btn_cencal.setText("拒绝");
			mHolder.btn_ok.setVisibility(View.VISIBLE);
			mHolder.btn_cencal.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getOrderStatus().equals("2")) {//2:车主同意,等待租客确认交租
			mHolder.txt_orderStatus.setText("是否确认租车");
			mHolder.btn_ok.setText("确认租车");
			mHolder.btn_cencal.setText("取消订单");
			mHolder.btn_ok.setVisibility(View.VISIBLE);
			mHolder.btn_cencal.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getOrderStatus().equals("3")) {//3:租客确认交租,支付租金中
			mHolder.txt_orderStatus.setText("等待付租金");
			mHolder.btn_ok.setVisibility(View.GONE);
			mHolder.btn_cencal.setVisibility(View.GONE);
		}else if(mList.get(position).getOrderStatus().equals("4")){//4:租客支付完成,车主确认交车
			mHolder.txt_orderStatus.setText("已付押金及首金,等待提车");
			mHolder.btn_ok.setVisibility(View.GONE);
			mHolder.btn_cencal.setVisibility(View.GONE);
		}else if (mList.get(position).getOrderStatus().equals("0")) {
			mHolder.txt_orderStatus.setText("已取消订单");
			mHolder.btn_ok.setVisibility(View.GONE);
			mHolder.btn_cencal.setVisibility(View.GONE);
		}else if(mList.get(position).getOrderStatus().equals("5")){//5:租客收车
			mHolder.btn_ok.setVisibility(View.GONE);
			mHolder.btn_cencal.setVisibility(View.GONE);
			mHolder.txt_orderStatus.setText("已提车");
		}else if(mList.get(position).getOrderStatus().equals("9")){//9:订单已取消
			mHolder.btn_ok.setVisibility(View.GONE);
			mHolder.btn_cencal.setVisibility(View.GONE);
			mHolder.txt_orderStatus.setText("订单已取消");
		}
		
		// A new listener is attached on every bind, replacing the recycled row's old one, so the
		// captured position matches the row being shown.
		mHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this button checks the network first; when it is down, checkNetWorkShowLog
				// shows the toast and nothing is posted.
				if (checkNetWorkShowLog(mContext)) {
					// The target status follows the current one: 1 becomes 2, 2 becomes 3 and 4
					// becomes 5; for any other current status the value stays 0 and 0 is sent.
					int orderstatus=0;
					if (mList.get(position).getOrderStatus().equals("1")) {//1:下单,等待车主确认
						orderstatus=2;
					}else if (mList.get(position).getOrderStatus().equals("2")) {//2:车主同意,等待租客确认交租 
						orderstatus=3;
					}else if (mList.get(position).getOrderStatus().equals("4")) {//4:租客支付完成,车主确认交车
							orderstatus=5;
					}
					
					// The dialog is shown before the request and cannot be closed by tapping
					// outside it, so it stays up until a callback dismisses it.
					myDialog=new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
					myDialog.setCanceledOnTouchOutside(false);
					myDialog.setMessage("正在加载");
					myDialog.show();
					HashMap<String, String>map=new HashMap<String, String>();
					map.put("orderId", mList.get(position).getOrderId());
					map.put("userId", Config.LOGINKEY);
					map.put("orderStatus", orderstatus+"");
					// getSign receives the map after orderId, userId and orderStatus are already
					// in it, so all three are present when the sign is made.
					map.put("sign", MD5KEY.getSign(map));
					OkHttpClientManager.postAsyn(HttpURL.HTTP_OWNERUPDATE, map, new MyResultCallback<LoginInfo>() {
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(mContext, "加载错误", Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						@Override
						public void onResponse(LoginInfo response) {
							// Code 0 means the update succeeded and triggers a reload; any other
							// code closes the dialog and shows the server's message.
							if (response.getCode()==0) {
								// The reload asks for the logged-in user's orders with type
								// carOwner, signed the same way as the update.
								HashMap<String, String>map=new HashMap<String, String>();
								map.put("userId", Config.LOGINKEY);
								map.put("type", "carOwner");
								map.put("sign", MD5KEY.getSign(map));
								OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERLIST, map, new MyResultCallback<OrderListInfo>() {
									@Override
									public void onError(Request request, Exception e) {
										Toast.makeText(mContext, "加载错误", Toast.LENGTH_SHORT).show();
										myDialog.dismiss();
									}
									@Override
									public void onResponse(OrderListInfo response) {
										// Dismissed before the code is checked, so the dialog
										// closes whether the reload succeeds or fails.
										myDialog.dismiss();
										if (response.getCode()==0) {
											// The adapter switches to the response's list;
											// notifyDataSetChanged then makes the widget call
											// getCount and getView again against it.
											mList=(ArrayList<OrderListInfo.orListInfo>) response.getList();
											notifyDataSetChanged();
										}else {
											Toast.makeText(mContext, "加载失败:"+response.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								});
							}else {
								myDialog.dismiss();
								Toast.makeText(mContext, "加载失败："+response.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		
		//车主点击拒绝时取消订单
		mHolder.btn_cencal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the confirm button, this path posts without a network check; a failed
				// request reaches onError, which closes the dialog.
				myDialog=new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.setMessage("正在加载");
				myDialog.show();
				HashMap<String, String>map=new HashMap<String, String>();
				map.put("orderId", mList.get(position).getOrderId());
				map.put("userId", Config.LOGINKEY);
				// Status 9 is sent whatever the order's current status is, and getView labels 9 as
				// 订单已取消.
				map.put("orderStatus", 9+"");
				map.put("sign", MD5KEY.getSign(map));
				OkHttpClientManager.postAsyn(HttpURL.HTTP_OWNERUPDATE, map, new MyResultCallback<LoginInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(mContext, "加载错误", Toast.LENGTH_SHORT).show();
						myDialog.dismiss();
					}
					@Override
					public void onResponse(LoginInfo response) {
						if (response.getCode()==0) {
							System.out.println(">>>>>>>>>>>>11111111111111111");
							HashMap<String, String>map=new HashMap<String, String>();
							map.put("userId", Config.LOGINKEY);
							map.put("type", "carOwner");
							map.put("sign", MD5KEY.getSign(map));
							OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERLIST, map, new MyResultCallback<OrderListInfo>() {
								@Override
								public void onError(Request request, Exception e) {
									Toast.makeText(mContext, "加载错误", Toast.LENGTH_SHORT).show();
									myDialog.dismiss();
								}
								@Override
								public void onResponse(OrderListInfo response) {
									myDialog.dismiss();
									if (response.getCode()==0) {
										System.out.println(">>>>>>>>>>>>2222222222222");
										// clear() empties whatever list the field still points at,
										// which on the first reload is the caller's list from the
										// constructor, before the field is pointed at the new
										// list.
										mList.clear();
										mList=(ArrayList<OrderListInfo.orListInfo>) response.getList();
										notifyDataSetChanged();
										System.out.println(">>>>>>>>>>>>333333333333");
									}else {
										Toast.makeText(mContext, "加载失败:"+response.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							});
						}else {
							myDialog.dismiss();
							Toast.makeText(mContext, "加载失败："+response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views and both buttons so lookups happen only when a row is first
	 * inflated.
	 */
	private	class ViewHolder{
		ImageView img_car;
		TextView txt_carname;
		TextView txt_price;
		TextView txt_plateNo;
		TextView txt_rentdata;
		TextView txt_rentFee;
		TextView txt_orderStatus;
		Button btn_ok;
		Button btn_cencal;
	}
	
	/**
	 * 检查网络情况
	 * 
	 * @param context
	 * @return boolean
	 */
	public boolean checkNetWorkShowLog(Context context) {
		boolean isNet = CommonUtils.isNetworkAvailable(context);
		if (!isNet) {
			Toast.makeText(context, R.string.network_tips, Toast.LENGTH_SHORT).show();
		}
		return isNet;
	}
	/**
	 * 返回请求回调
	 * @param <T>
	 *
	 */
	public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {

		/**
		 * 请求之前调用该方法
		 */
		@Override
		public void onBefore(Request request) {
			// Both hooks only call the base implementation, so these callbacks add nothing before
			// or after a request.
			super.onBefore(request);
		}

		/**
		 * 请求之后调用该方法
		 */
		@Override
		public void onAfter() {
			super.onAfter();
		}
		
		
	}
}
