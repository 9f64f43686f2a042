/*
 * Shows the signed-in user's orders. On creation it reads the user id from UserInfoXML, posts one
 * getMyOrderList request with it, and appends the returned entries to the list backing the
 * adapter. A progress dialog covers the request, and a toast reports either the server's message
 * or a network failure.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.adapter.RentCarOrderAdapter;
import cn.cyrivo.dearcar.model.RentOrderGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 预约订单
 */
@ContentView(R.layout.activity_rent_car_order)
public class RentCarOrderActivity extends BaseAbsListViewActivity {

    @ViewInject(R.id.title)
    private TextView mTitle;
    private UserInfoXML mPreferenceUtils;
    private RentCarOrderAdapter adapter;
    /**
     * The same list object is passed to the adapter in initData and later refilled, so adapter and
     * activity share it.
     */
    private List<RentOrderGson.RentOrderDetail> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        // initData must run first, since it creates mPreferenceUtils and the list that this
        // request fills.
        showOrderView(mPreferenceUtils.getUserId());
    }

    private void initData() {
        // listView is inherited from BaseAbsListViewActivity and is looked up directly here rather
        // than injected.
        listView = (ListView) findViewById(R.id.listview);
        mPreferenceUtils = UserInfoXML.getInstance(this);
        list = new ArrayList<RentOrderGson.RentOrderDetail>();
        adapter = new RentCarOrderAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void showOrderView(int userId) {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(RentCarOrderActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("clazz", "buyOrder");
        params.addQueryStringParameter("method", "getMyOrderList");
        // The id is sent as decimal text; for example, 42 becomes "42".
        params.addBodyParameter("userId", userId + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                RentOrderGson orderGson = gson.fromJson(responseInfo.result, RentOrderGson.class);
                if (orderGson.getFlag()) {
                    // Entries are appended to the list the adapter was built with and handed back
                    // through setData. The list starts empty and is loaded once, so entries are
                    // not duplicated.
                    list.addAll(orderGson.getData());
                    adapter.setData(list);
                } else {
                    ToastUtil.showToast(RentCarOrderActivity.this, orderGson.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(RentCarOrderActivity.this, R.string.network_exception);
            }
        });
    }

    @OnClick(R.id.finish)
    public void finishView(View v) {
        finish();
    }

}
