/*
 * Pages through rent-purchase cars into a pull-to-refresh list. Each load posts the current page
 * number with 10 rows per page and appends the returned cars to the adapter's list. Pulling down
 * resets to page 1 and clears the list first, while pulling up advances the page. Both outcomes
 * post to mHandler, which ends the refresh animations and steps the page back on failure. Taps
 * open the series detail, the help page, the car finder or the application form.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.RentsPhurchasingAdapter;
import cn.cyrivo.dearcar.model.RentCarGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.PullToRefreshView;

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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 租购列表
 */
@SuppressLint("HandlerLeak")
@ContentView(R.layout.activity_rents_purchasing)
public class RentsPhurchaingActivity extends BaseAbsListViewActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshView pullToRefresh;

    private RentsPhurchasingAdapter adapter;
    private List<RentCarGson.RentCarDetail> list;

    /**
     * The 1-based page requested next. onFooterRefresh raises it, initParams resets it, and
     * mHandler lowers it after a failure.
     */
    private int mIndexPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        listView = (ListView) findViewById(R.id.listview);
        // Setup and the first load run only when Tools.isNetwork returns true.
        if (Tools.isNetwork(RentsPhurchaingActivity.this, this)) {
            initData();
            showView();
        }
    }

    private void initData() {
        list = new ArrayList<RentCarGson.RentCarDetail>();
        adapter = new RentsPhurchasingAdapter(this, list);
        listView.setAdapter(adapter);
        pullToRefresh.setOnHeaderRefreshListener(this);
        pullToRefresh.setOnFooterRefreshListener(this);
    }

    private void showView() {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getAppList");
        params.addQueryStringParameter("clazz", "buyCar");
        // The page number goes under "pageSize" and the row count 10 under "rows".
        params.addBodyParameter("pageSize", mIndexPage + "");
        params.addBodyParameter("rows", "10");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A what value of 1 marks success; for it, mHandler only ends the refresh
                // indicators.
                mHandler.sendEmptyMessage(1);
                dialog.dismiss();
                Gson gson = new Gson();
                RentCarGson rentGson = gson.fromJson(responseInfo.result, RentCarGson.class);
                if (rentGson.getFlag()) {
                    // For example, with a total of 3 and page 3, 3 >= 3, so stopLoadPull(false) is
                    // called; initParams calls stopLoadPull(true) on the next pull-down.
                    if (mIndexPage >= rentGson.getTotal()) {
                        pullToRefresh.stopLoadPull(false);
                    }
                    // Results are appended rather than replaced, so pages accumulate until a
                    // header refresh clears the list.
                    list.addAll(rentGson.getData());
                    adapter.setData(list);
                } else {
                    ToastUtil.showToast(RentsPhurchaingActivity.this, rentGson.getMsg());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mHandler.sendEmptyMessage(2);
                dialog.dismiss();
                ToastUtil.showToast(RentsPhurchaingActivity.this, R.string.network_exception);
            }
        });
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(RentsPhurchaingActivity.this, CarModelActivity.class);
        // position indexes the adapter's result list, and that entry's series code goes to
        // CarModelActivity as "car_model".
        intent.putExtra("car_model", adapter.getResult().get(position).getSeriesCode());
        startActivity(intent);
    }

    /**
     * 有关租购
     * @param v
     */
    @OnClick(R.id.rents_right_btn1)
    public void toHelp(View v) {
        Intent intent = new Intent(RentsPhurchaingActivity.this, AboutRentsPhurchasingActivity.class);
        startActivity(intent);
    }

    /**
     * 找靠谱车(fragment)
     * 
     * @param v
     */
    @OnClick(R.id.rents_right_btn2)
    public void findCar(View v) {
        Intent intent = new Intent(RentsPhurchaingActivity.this, RentFindCarActivity.class);
        startActivity(intent);
    }

    /**
     * 申请租购
     * @param v
     */
    @OnClick(R.id.apply_rent_caR_btn)
    public void applyRent(View v) {
        Intent intent = new Intent(RentsPhurchaingActivity.this, ApplyRentActivity.class);
        startActivity(intent);
    }

    /**
     * 关闭
     * @param v
     */
    @OnClick(R.id.finish)
    public void finishView(View v) {
        finish();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        this.mIndexPage = 1;
        // Clearing the list before the reload keeps page 1 from being appended after the old
        // pages.
        list.clear();
        pullToRefresh.stopLoadPull(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is raised before loading, and mHandler takes it back if the load fails.
        this.mIndexPage++;
        showView();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        initParams();
        showView();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both indicators are ended whichever pull started the load.
            pullToRefresh.onHeaderRefreshComplete();
            pullToRefresh.onFooterRefreshComplete();
            switch (msg.what) {
            case 2:
                // 加载失败时回退页码
                mIndexPage = mIndexPage == 1 ? mIndexPage : mIndexPage - 1;
                break;

            default:
                break;
            }
        }
    };
}
