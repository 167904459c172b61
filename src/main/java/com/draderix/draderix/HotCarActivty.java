/*
 * Fetches a list of hot cars from the server and shows it, opening a car's detail screen when a
 * row is tapped. onCreate inflates the layout and calls initview, which binds the views and then
 * calls LoadView straight away. LoadView checks the network and makes one asynchronous GET. A
 * code-0 response fills mList, wraps it in an adapter and reveals the list. Any other outcome
 * hides the spinner and leaves the list hidden. The row click handler reads mList, which only that
 * success path fills.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draderix.adpater.AllListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.HttpURL;
import com.draderix.view.RotateLoading;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class HotCarActivty extends BaseActivity implements View.OnClickListener {

    private RelativeLayout lay_back;
    private ListView hotlistview;
    /**
     * Data behind the adapter; it stays null until a code-0 response arrives, and the click
     * handler indexes this same list by row position.
     */
    private ArrayList<CarListInfo.listinfo> mList;
    private AllListAdpater mListAdpater;
    private RotateLoading rotateloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotcar);
        initview();
        hotlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(HotCarActivty.this, CarInfoActivty.class);
                // The row position maps straight into mList because the adapter was built on that
                // exact list, and rows exist only after a successful load.
                mIntent.putExtra("carId", mList.get(position).getCarId());
                startActivity(mIntent);
            }
        });
    }

    private void initview() {
        lay_back = (RelativeLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
        hotlistview = (ListView) findViewById(R.id.hotlistview);
        hotlistview.setDivider(null);
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
        // Loading starts only after every view is bound, because LoadView changes both hotlistview
        // and rotateloading.
        LoadView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
        }
    }

    private void LoadView() {

        // With no network both views are hidden and no request is sent, so the screen stays blank.
        if (!checkNetWorkShowLog(HotCarActivty.this)) {
            hotlistview.setVisibility(View.GONE);
            rotateloading.setVisibility(View.GONE);
        } else {
            // The list stays hidden while the request is in flight and is shown only on success.
            hotlistview.setVisibility(View.GONE);
            rotateloading.start();
            OkHttpClientManager.getAsyn(HttpURL.HTTP_HOTCAR, new BaseActivity.MyResultCallback<CarListInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    rotateloading.stop();
                    rotateloading.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(CarListInfo response) {
                    // Only code 0 counts as success; on any other code the spinner is stopped and
                    // the server's message is shown in a toast.
                    if (response.getCode() == 0) {
                        mList = (ArrayList<CarListInfo.listinfo>) response.getList();
                        mListAdpater = new AllListAdpater(HotCarActivty.this, mList);
                        hotlistview.setAdapter(mListAdpater);
                        hotlistview.setVisibility(View.VISIBLE);
                        rotateloading.setVisibility(View.GONE);
                    } else {
                        rotateloading.stop();
                        rotateloading.setVisibility(View.GONE);
                        ShowToast("加载失败：" + response.getMessage());
                    }
                }
            });
        }
    }
}
