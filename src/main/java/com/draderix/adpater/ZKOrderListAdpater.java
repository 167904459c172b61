/*
 * Binds a renter's car-rental orders to list rows and drives the payment and pickup steps from
 * each row's button. getView fills a cached ViewHolder for each row, masks the plate and turns the
 * order status code into a label and a button. A click on status 3 opens a payment dialog: it asks
 * the server for a pay id and hands that id to BCPay for WeChat or Alipay. A click on status 4
 * reports the pickup and reloads the list. The shared mBcCallback receives the payment outcome,
 * reloads the list and fetches the result by the payId field that the last payment request stored.
 * Fields myDialog, payId and mList are shared between these asynchronous callbacks, so each new
 * request replaces the dialog and data the others see.
 */
package com.draderix.adpater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.draderix.draderix.OrderResultActivty;
import com.draderix.draderix.R;
import com.draderix.model.LoginInfo;
import com.draderix.model.OrderGoPayInfo;
import com.draderix.model.OrderListInfo;
import com.draderix.model.OrderResultInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.CommonUtils;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.ImageLoadOptions;
import com.draderix.util.MD5KEY;
import com.draderix.view.MyPaydialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the list reference it was given until the status-4 path or the payment-success path swaps
 * mList for the list the server returns. A caller holding the original list does not see that
 * swap.
 */
public class ZKOrderListAdpater extends BaseAdapter {
    Context mContext;
    ArrayList<OrderListInfo.orListInfo> mList;
    /**
     * A single progress dialog slot reused by every request. Each flow stores a fresh dialog here,
     * and its callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog myDialog;
    /**
     * getView overwrites this with each row's order id as the row is bound, so it holds the id of
     * the most recently bound row, which is what CreatrOrder sends.
     */
    String orderId;
    /**
     * The server response to a payment request writes payId, and mBcCallback later reads it to
     * query that payment's result. CreatrOrder sends time as the request's time parameter.
     */
    String time, payId;
    /**
     * Channel selector read by CreatrOrder: 1 picks WeChat and any other value, including the
     * default 0, picks Alipay.
     */
    int pay;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it before starting a payment
     * request.
     */
    MyPaydialog mPaydialog;
    public ZKOrderListAdpater(Context mContext, ArrayList<OrderListInfo.orListInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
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

        // The row position doubles as the id, so ids refer to different orders once mList is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        orderId=mList.get(position).getOrderId();
        // Child views are looked up only for a newly inflated row. Recycled rows reuse the holder
        // stored in the view's tag, so every value shown must be set again on each bind.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zukeorderlist_item, null);
            mHolder.txt_carname=(TextView)convertView.findViewById(R.id.txt_carname);
            mHolder.txt_price=(TextView)convertView.findViewById(R.id.txt_price);
            mHolder.img_car=(ImageView)convertView.findViewById(R.id.img_car);
            mHolder.txt_plateNo=(TextView)convertView.findViewById(R.id.txt_plateNo);
            mHolder.txt_rentdata=(TextView)convertView.findViewById(R.id.txt_rentdata);
            mHolder.txt_rentFee=(TextView)convertView.findViewById(R.id.txt_rentFee);
            mHolder.txt_orderStatus=(TextView)convertView.findViewById(R.id.txt_orderStatus);
            mHolder.btn_rent=(Button)convertView.findViewById(R.id.btn_rent);
            convertView.setTag(mHolder);
        }else {
            mHolder=(ViewHolder)convertView.getTag();
        }
        mHolder.txt_carname.setText(mList.get(position).getBrandName()+"  "+mList.get(position).getSeriesName());
        // Shows the monthly rent with a yuan sign; for example, a rent of 3000 shows as ￥3000/月.
        mHolder.txt_price.setText("￥"+mList.get(position).getRent()+"/月");
        if (!mList.get(position).getCarImgUrl().equals("") || !TextUtils.isEmpty(mList.get(position).getCarImgUrl())) {
            // Universal Image Loader fetches the picture asynchronously with the shared display
            // options and places it into this row's ImageView.
            ImageLoader.getInstance().displayImage(mList.get(position).getCarImgUrl(), mHolder.img_car, ImageLoadOptions.getOptions());

        } else {
            // A recycled row drops the previous car's picture and any load still pending for it.
            ImageLoader.getInstance().cancelDisplayTask(mHolder.img_car);
            mHolder.img_car.setImageResource(R.drawable.logo);
        }
        String s=mList.get(position).getPlateNo();
        // Masks the plate, keeping the first two characters and the seventh. For example, a
        // seven-character plate ABCDEFG shows as AB·****G. The plate needs at least seven
        // characters, otherwise substring throws StringIndexOutOfBoundsException.
        mHolder.txt_plateNo.setText(s.substring(0,2)+"·****"+s.substring(6,7));
        mHolder.txt_rentdata.setText(mList.get(position).getRentDate()+" ~ "+mList.get(position).getReturnData());
        mHolder.txt_rentFee.setText("RMB:"+mList.get(position).getRentFee()+"元");
        System.out.println(">>>>>>>>>>>orderstatus:"+mList.get(position).getOrderStatus());
        // Status codes map to labels: 0 deposit due, 1 waiting for owner confirmation, 2 owner
        // confirmed, 3 rent due, 4 deposit and first payment made and awaiting pickup, 5 picked
        // up, 9 cancelled. Only 3 and 4 show the action button. Any other code leaves the label
        // and button as the previous user of this recycled view set them.
        if (mList.get(position).getOrderStatus().equals("1")) {
            mHolder.txt_orderStatus.setText("等待车主确认");
            mHolder.btn_rent.setVisibility(View.GONE);
        } else if (mList.get(position).getOrderStatus().equals("2")) {
            mHolder.txt_orderStatus.setText("车主已确认，等待车主确认租车");
            mHolder.btn_rent.setVisibility(View.GONE);
        } else if (mList.get(position).getOrderStatus().equals("3")) {
            mHolder.txt_orderStatus.setText("等待付租金");
            mHolder.btn_rent.setVisibility(View.VISIBLE);
            mHolder.btn_rent.setText("付租金");
        } else if (mList.get(position).getOrderStatus().equals("4")) {
            mHolder.txt_orderStatus.setText("已付押金及首金,等待提车");
            mHolder.btn_rent.setVisibility(View.VISIBLE);
            mHolder.btn_rent.setText("已  提  车");
        } else if (mList.get(position).getOrderStatus().equals("0")) {
            mHolder.txt_orderStatus.setText("等待支付定金");
            mHolder.btn_rent.setVisibility(View.GONE);
        }else if (mList.get(position).getOrderStatus().equals("5")){
            mHolder.txt_orderStatus.setText("已提车");
            mHolder.btn_rent.setVisibility(View.GONE);
        }else if(mList.get(position).getOrderStatus().equals("9")) {
            mHolder.txt_orderStatus.setText("订单已取消");
            mHolder.btn_rent.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled button acts on this row's position.
        // The status is read again at click time, so a list replaced since binding decides what
        // the click does.
        mHolder.btn_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the click does nothing further, because checkNetWorkShowLog
                // has already shown the notice.
                if (checkNetWorkShowLog(mContext)){
                    if (mList.get(position).getOrderStatus().equals("3")){//等待支付租金
                        // BeeCloud credentials and WeChat pay are configured before the dialog
                        // opens, so they are in place whichever channel the user then picks.
                        BeeCloud.setAppIdAndSecret(Config.BEECLOUD_APPID, Config.BEECLOUD_SECRET);
                        BCPay.initWechatPay(mContext, Config.WX_API);
                        mPaydialog=new MyPaydialog(mContext, new MyPaydialog.OnPayDialogListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog closes before the server request starts; taps on ids
                                // other than the two channel rows are ignored.
                                switch (view.getId()) {
                                    case R.id.r_pay_wx:
                                        mPaydialog.dismiss();
                                        CreatrOrderWX();
                                        break;
                                    case R.id.r_pay_zfb:
                                        mPaydialog.dismiss();
                                        CreatrOrderZFB();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Asks the server to create a rent payment (payFeeUse 2) on the Alipay
                            // channel for this row's order and rent time, then passes the returned
                            // pay id and fee to BCPay. The payment outcome arrives later in
                            // mBcCallback.
                            protected void CreatrOrderZFB() {
                                myDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
                                myDialog.setCanceledOnTouchOutside(false);
                                myDialog.setMessage("正在加载");
                                myDialog.show();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("orderId", mList.get(position).getOrderId());
                                map.put("payFeeUse", "2");
                                map.put("channelType", "ALI");
                                map.put("time", mList.get(position).getRentTime());
                                // The signature is computed over the map as filled so far. Sign
                                // must therefore be the last entry, and any new parameter must be
                                // put in before this line.
                                map.put("sign", MD5KEY.getSign(map));
                                OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERGOPAY, map, new MyResultCallback<OrderGoPayInfo>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Log.e(";;3=", Log.getStackTraceString(e));
                                        myDialog.dismiss();
                                        Toast.makeText(mContext, "生成订单错误3", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(OrderGoPayInfo response) {
                                        myDialog.dismiss();
                                        // Code 0 means the server created the payment. payId is
                                        // stored in the field because mBcCallback needs it
                                        // afterwards to look up the result.
                                        if (response.getCode() == 0) {
                                            payId = response.getPayId();
                                            // The payment fee is converted from yuan to integer
                                            // fen for BCPay. For example, "12.5" becomes 1250,
                                            // rounded to the nearest fen.
                                            int price = (int) Math.round(Double.valueOf(response.getPayFee()) * 100);
                                            BCPay.getInstance(mContext).reqAliPaymentAsync("租金支付", price, payId, null, mBcCallback);

                                        } else {
                                            Toast.makeText(mContext, "加载失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                });
                            }

                            // Sends the same request as the Alipay path but with channelType WX.
                            // BCPay starts the payment only when the WeChat app is installed and
                            // supports pay.
                            protected void CreatrOrderWX() {
                                myDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
                                myDialog.setCanceledOnTouchOutside(false);
                                myDialog.setMessage("正在加载");
                                myDialog.show();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("orderId", mList.get(position).getOrderId());
                                map.put("payFeeUse", "2");
                                map.put("channelType", "WX");
                                map.put("time", mList.get(position).getRentTime());
                                map.put("sign", MD5KEY.getSign(map));
                                OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERGOPAY, map, new MyResultCallback<OrderGoPayInfo>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Log.e(";;2=", Log.getStackTraceString(e));
                                        myDialog.dismiss();
                                        Toast.makeText(mContext, "生成订单错误2", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(OrderGoPayInfo response) {
                                        myDialog.dismiss();
                                        if (response.getCode() == 0) {
                                            payId = response.getPayId();
                                            int price = (int) Math.round(Double.valueOf(response.getPayFee()) * 100);
                                            // If WeChat is not installed or does not support
                                            // payment, the user is told so.
                                            if (BCPay.isWXAppInstalledAndSupported() &&
                                                    BCPay.isWXPaySupported()) {
                                                BCPay.getInstance(mContext).reqWXPaymentAsync("租金支付", price, payId, null, mBcCallback);
                                            } else {
                                                Toast.makeText(mContext, "请先安装或更新微信应用", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(mContext, "加载失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                });

                            }
                        },R.style.Mydialog_style);
                        mPaydialog.show();
                    }else if (mList.get(position).getOrderStatus().equals("4")){//已付订金
                        // Reports the pickup by setting the order's status to 5 for the logged-in
                        // user, then reloads the renter's order list so the row shows its new
                        // status.
                        HashMap<String,String> map=new HashMap<>();
                        map.put("orderId",mList.get(position).getOrderId());
                        map.put("userId", Config.LOGINKEY);
                        map.put("orderStatus","5");//状态
                        map.put("sign",MD5KEY.getSign(map));
                        // The dialog shown here stays up across both requests. It is dismissed on
                        // a failed update, or in either callback of the list reload.
                        myDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
                        myDialog.setCanceledOnTouchOutside(false);
                        myDialog.setMessage("正在加载");
                        myDialog.show();
                        OkHttpClientManager.postAsyn(HttpURL.HTTP_RENTERUPDATE, map, new MyResultCallback<LoginInfo>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                myDialog.dismiss();
                                Toast.makeText(mContext,"加载错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(LoginInfo response) {
                                if (response.getCode()==0){//返回状态修改成功
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("userId", Config.LOGINKEY);
                                    map.put("type", "renter");
                                    map.put("sign", MD5KEY.getSign(map));
                                    // The reload uses type renter, the same query the
                                    // payment-success path sends, so both refreshes produce the
                                    // same kind of list.
                                    OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERLIST, map, new MyResultCallback<OrderListInfo>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            Toast.makeText(mContext, "加载错误", Toast.LENGTH_SHORT).show();
                                            myDialog.dismiss();
                                        }

                                        @Override
                                        public void onResponse(OrderListInfo response) {
                                            myDialog.dismiss();
                                            if (response.getCode() == 0) {
                                                // Replacing the field and notifying rebuilds every
                                                // row from the server's list. Positions captured by
                                                // existing listeners now index into this new list.
                                                mList = (ArrayList) response.getList();// 设车单列表
                                                notifyDataSetChanged();//刷新数据
                                            }else{
                                                Toast.makeText(mContext, "加载失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });


                                }else{
                                    myDialog.dismiss();
                                    Toast.makeText(mContext, "加载失败:"+response.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                }

            }
        });

        return convertView;
    }
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip repeated findViewById
     * lookups.
     */
    private class ViewHolder{
        TextView txt_carname;
        TextView txt_price;
        ImageView img_car;
        TextView txt_plateNo;
        TextView txt_rentdata;
        TextView txt_rentFee;
        TextView txt_orderStatus;
        Button btn_rent;
    }

    /**
     * Builds the same payment request from the orderId, time and pay fields instead of a row
     * position; pay 1 picks WeChat and any other value picks Alipay. Unlike CreatrOrderWX, it
     * shows no message when WeChat is missing or unsupported, and it simply does not start the
     * payment.
     */
    private void CreatrOrder() {
        myDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setMessage("正在加载");
        myDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("payFeeUse", "2");
        if (pay==1){
            map.put("channelType","WX");
        }else {
            map.put("channelType","ALI");
        }

        map.put("time", time);
        // The signature is taken after channelType and time are put into the map, so both are
        // covered by it.
        map.put("sign", MD5KEY.getSign(map));
        System.out.println(">>>>>>>>>>>>orderId:"+orderId);
        System.out.println(">>>>>>>>>>>>time:"+time);
        OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERGOPAY, map, new MyResultCallback<OrderGoPayInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                myDialog.dismiss();
                Log.e(";;4=", Log.getStackTraceString(e));
                Toast.makeText(mContext, "生成订单错误4", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OrderGoPayInfo response) {
                myDialog.dismiss();
                System.out.println(">>>>>>>>>>>pay:"+pay);
                if (response.getCode() == 0) {
                    payId = response.getPayId();
                    // The fee in yuan becomes whole fen, rounded the same way as in the row-level
                    // payment paths.
                    int price=(int)Math.round(Double.valueOf(response.getPayFee())*100);
                    if (pay==1) {
                        if (BCPay.isWXAppInstalledAndSupported() &&
                                BCPay.isWXPaySupported()) {
                                BCPay.getInstance(mContext).reqWXPaymentAsync("租金支付", price, payId, null, mBcCallback);
                        }
                    } else {
                            BCPay.getInstance(mContext).reqAliPaymentAsync("租金支付",price,payId,null,mBcCallback);

                    }
                } else {
                    Toast.makeText(mContext, "加载失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }


    /**
     * Shared by both payment channels and by CreatrOrder. It turns the BCPay outcome into a list
     * refresh and a result screen, or an error toast.
     */
    BCCallback mBcCallback=new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            // The result is cast to BCPayResult, and handling is posted to the UI thread through
            // the Activity because it creates dialogs and toasts. mContext must be an Activity,
            // otherwise the cast throws ClassCastException.
            final BCPayResult bcPayResult=(BCPayResult)bcResult;

            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    //根据你的业务处理支付结果
                    String res = bcPayResult.getResult();
                    // On SUCCESS the list is reloaded first and the result is fetched by the
                    // stored payId afterwards. Only a code 0 result opens OrderResultActivty with
                    // the orderId, payId, realFee and desc extras.
                    if(res.equals("SUCCESS")){
                        myDialog=new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
                        myDialog.setCanceledOnTouchOutside(false);
                        myDialog.setMessage("正在加载");
                        myDialog.show();
                        HashMap<String,String>map=new HashMap<>();
                        map.put("userId", Config.LOGINKEY);
                        map.put("type","renter");
                        map.put("sign",MD5KEY.getSign(map));
                        OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERLIST, map, new MyResultCallback<OrderListInfo>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(mContext,"加载错误", Toast.LENGTH_SHORT).show();
                                myDialog.dismiss();
                            }

                            @Override
                            public void onResponse(OrderListInfo response) {
                                myDialog.dismiss();
                                if (response.getCode()==0) {
                                    // The refreshed list replaces mList before the result query
                                    // starts, so the rows show the paid status even if that query
                                    // fails.
                                    mList = (ArrayList) response.getList();// 设车单列表
                                    notifyDataSetChanged();//刷新数据
                                    HashMap<String,String> map=new HashMap<>();
                                    // payId comes from the field, so it belongs to the most recent
                                    // payment request this adapter made.
                                    map.put("payId", payId);
                                    map.put("sign",MD5KEY.getSign(map));
                                    OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERRESULT, map, new MyResultCallback<OrderResultInfo>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            Toast.makeText(mContext,"加载错误", Toast.LENGTH_SHORT).show();
                                            myDialog.dismiss();
                                        }

                                        @Override
                                        public void onResponse(OrderResultInfo response) {
                                            myDialog.dismiss();
                                            if (response.getCode()==0){
                                                Intent mIntent=new Intent(mContext,OrderResultActivty.class);
                                                mIntent.putExtra("orderId",response.getOrderId());
                                                mIntent.putExtra("payId",response.getPayId());
                                                mIntent.putExtra("realFee",response.getRealFee());
                                                mIntent.putExtra("desc",response.getDesc());
                                                mContext.startActivity(mIntent);

                                            }else{
                                                Toast.makeText(mContext, "加载失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                }else{
                                    Toast.makeText(mContext, "加载失败：" + response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                    // CANCEL needs no handling. FAIL shows the error message followed by the
                    // detail info, and any other result string is ignored.
                    if(res.equals("CANCEL")){

                    }else if (res.equals("FAIL")){//支付失败
                        Toast.makeText(mContext,"支付失败："+bcPayResult.getErrMsg()+bcPayResult.getDetailInfo(),Toast.LENGTH_SHORT).show();
                        System.out.println(">>>>>>>>>>>error:"+bcPayResult.getErrMsg()+":"+bcPayResult.getDetailInfo());
                    }

                }

            });

        }
    };
    /**
     * 判断网络状况
     */
    public boolean checkNetWorkShowLog(Context context) {
        // Returns the CommonUtils network check unchanged and shows the network_tips toast when it
        // is false, so callers only test the boolean.
        boolean isNet = CommonUtils.isNetworkAvailable(context);
        if (!isNet) {
            Toast.makeText(context, R.string.network_tips, Toast.LENGTH_SHORT).show();
        }
        return isNet;
    }

    /**
     * Base for every request callback in this adapter. onBefore and onAfter only call
     * OkHttpClientManager.ResultCallback's versions, so the subclasses here implement just onError
     * and onResponse.
     */
    public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }
    }
}
