/*
 * Shows car brands fetched from the server in a grid and reports the brands picked there as one
 * comma-joined "brandCode" value. onCreateView inflates the layout, injects mGridView and builds
 * the adapter with the prior selection map. It then posts a getBrandList request, whose success
 * callback hands the parsed list to the adapter. onResume sets a scroll listener on the grid that
 * pauses image loading, and onDestroy stops the image loader. getResult reads the adapter's picks,
 * so it needs onCreateView to have run first.
 */
package cn.cyrivo.dearcar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.ChooseBrandAdapter;
import cn.cyrivo.dearcar.model.BrandGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 品牌筛选
 *
 */
@SuppressLint("ValidFragment")
public class FilterBrandFrament extends Fragment {
    private final String TAG = FilterBrandFrament.class.getSimpleName();
    /**
     * Replaced by the second constructor; with the no-argument constructor it stays empty.
     * initView hands it to the adapter as it is.
     */
    private Map<String, String> mPreMap = new HashMap<String, String>();
    /*视图父布局*/
    private View parentView;
    /*车品牌列表*/
    @ViewInject(R.id.grid)
    private GridView mGridView;
    /*适配器*/
    private ChooseBrandAdapter mAdapter;

    public FilterBrandFrament() {
    }

    public FilterBrandFrament(Map<String, String> mPreMap) {
        this.mPreMap = mPreMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_filter_brand, null);
        // Must follow inflation and come before initView, since mGridView is looked up in
        // parentView and is used there.
        ViewUtils.inject(this, parentView);
        initView();
        showView();
        return parentView;
    }

    private void initView() {
        // The adapter starts with null data; rows arrive later through setData in the request
        // callback.
        mAdapter = new ChooseBrandAdapter(getActivity(), null,mPreMap);
        mGridView.setAdapter(mAdapter);
    }

    private void showView() {
        /*加载动画*/
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
        dialog.show();

        /*参数集合*/
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getBrandList");
        params.addQueryStringParameter("clazz", "brand");

        HttpUtils mHttp = new HttpUtils();
        // The request runs asynchronously, so the grid is already returned and shown before
        // onSuccess or onFailure runs.
        mHttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                BrandGson brand = gson.fromJson(responseInfo.result, BrandGson.class);
                // When the flag is false the grid keeps its empty start state and no message is
                // shown; the dialog is dismissed on both paths.
                if (brand.getFlag()) {
                    mAdapter.setData(brand.getData());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(getActivity(), R.string.network_exception);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        /*添加图片缓存对象*/
        applyScrollListener();
    }

    private void applyScrollListener() {
        // Loading is paused only while the grid is flung, not during a slow scroll.
        boolean pauseOnScroll = false; // or true
        boolean pauseOnFling = true; // or false
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderUtils.getInstance(), pauseOnScroll,
                pauseOnFling);
        mGridView.setOnScrollListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*重置图片加载*/
        ImageLoaderUtils.getInstance().stop();
    }

    /**
     * 获取选择数据
     *
     */
    public Map<String, String> getResult() {
        // With nothing picked the map stays empty, so it holds no brandCode key.
        Map<String, String> result = new HashMap<String, String>();
        if (mAdapter.getResult().size() > 0) {
            StringBuffer sb = new StringBuffer("");
            for (String brand : mAdapter.getResult()) {
                sb.append(brand + ",");
            }
            String brandStr = sb.toString();
            // Drops the trailing comma: picks "A" and "B" build "A,B," and become "A,B". The size
            // check above keeps this from running on an empty string, where lastIndexOf would
            // return -1.
            brandStr = brandStr.substring(0, brandStr.lastIndexOf(","));
            result.put("brandCode", brandStr);
        }
        return result;
    }
}
