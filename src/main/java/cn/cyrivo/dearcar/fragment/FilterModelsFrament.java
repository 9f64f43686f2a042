/*
 * Lists the car levels fetched from the server as check boxes with dividers, lets at most one be
 * checked, and reports it as "levelCode". onCreateView builds an empty vertical LinearLayout and
 * posts a getDictionary request for CAR_LEVEL. On success, and only if the fragment is still
 * added, showChcekBox fills the layout. Each box's listener updates a shared position-to-boolean
 * map, calls updateCheckStatus to uncheck the rest and stores the chosen code in result. getResult
 * turns result into a map, which stays empty when nothing is chosen.
 */
package cn.cyrivo.dearcar.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.ModelsGson;
import cn.cyrivo.dearcar.utils.DensityUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型筛选
 *
 */
@SuppressLint("ValidFragment")
public class FilterModelsFrament extends Fragment {
    private final String TAG = FilterModelsFrament.class.getSimpleName();
    /**
     * Null when the no-argument constructor is used; the restore check in showChcekBox tests for
     * that.
     */
    private Map<String, String> mPreMap;
    /*视图*/
    private LinearLayout addLayout;
    private List<ModelsGson.ModelsDetail> list;

    /**
     * Holds the code of the single checked level. It is "" after the box is unchecked and null
     * until a level is chosen or restored.
     */
    private String result;

    /**
     * Boxes are kept in list order, so position i here, key i in isSelected and view id i all name
     * the same entry.
     */
    private List<CheckBox> listCheck;


    public FilterModelsFrament() {
    }

    public FilterModelsFrament(Map<String, String> mPreMap) {
        this.mPreMap = mPreMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        addLayout = new LinearLayout(getActivity());
        addLayout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.inject(this, addLayout);
        initView();
        showView();
        return addLayout;
    }


    private void initView() {
    }

    private void showView() {
        /*加载动画*/
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
        dialog.show();

        /*参数集合*/
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getDictionary");
        params.addQueryStringParameter("clazz", "dictionary");
        params.addQueryStringParameter("categoryName", "CAR_LEVEL");
        HttpUtils mHttp = new HttpUtils();

        // Asynchronous: the layout is returned empty and is filled only when onSuccess runs.
        mHttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // 回复到时页面已离开：不再建选项
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                ModelsGson models = gson.fromJson(responseInfo.result, ModelsGson.class);
                // When the flag is false no boxes are added.
                if (models.getFlag()) {
                    list = models.getData();
                    showChcekBox(list);

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), R.string.network_exception);
                }
            }
        });
    }


    private void showChcekBox(final List<ModelsGson.ModelsDetail> list) {
        listCheck = new ArrayList<CheckBox>();
        // Holds one entry per position, all false at first; every listener shares this map and
        // listCheck.
        final HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each listener keeps its own position.
            final int index = i;
            CheckBox checkBox = new CheckBox(getActivity());
            Drawable drawable = getResources().getDrawable(R.drawable.selector_radio_switch);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkBox.setId(i);
            checkBox.setText(list.get(i).getName());
            // getDimension gives pixels while setTextSize takes sp, hence the conversion.
            checkBox.setTextSize(DensityUtil.px2sp(getActivity(), getResources().getDimension(R.dimen.textsize4)));
            checkBox.setPadding((int) getResources().getDimension(R.dimen.distance_level2), (int) getResources().getDimension(R.dimen.distance_level2), (int) getResources()
                                        .getDimension(R.dimen.distance_level2), (int) getResources().getDimension(R.dimen.distance_level2));
            checkBox.setTextColor(getResources().getColorStateList(R.drawable.selector_text_black_yellow));
            // The transparent button hides the stock box; the selector drawable on the right shows
            // the checked state instead.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkBox.setCompoundDrawables(null, null, drawable, null);

            View view = new View(getActivity());
            // A full-width divider 2 pixels high follows each box.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(getResources().getColor(R.color.color_gray_deep_bg));
            addLayout.addView(checkBox);
            addLayout.addView(view);
            listCheck.add(checkBox);
            //取出先前已选择的车型
            if (mPreMap != null && mPreMap.size() > 0 && mPreMap.get("levelCode") != null && mPreMap.get("levelCode").equals(list.get(
                    i).getCode())) {
                //选中对应的选项
                isSelected.put(i, true);
                // Only the boxes added so far are updated. The listener is attached below, after
                // this call, so the restored code is kept in result here.
                updateCheckStatus(listCheck, isSelected);
                result = list.get(i).getCode();
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking box 2 of 4 sets key 2 true and keys 0, 1 and 3 false, then
                    // updateCheckStatus unchecks the other boxes. Each of those fires its own
                    // listener with false and sets result to "". For that reason result is
                    // assigned only after the call; the other order would leave it empty.
                    if (isChecked) {
                        for (int j = 0; j < isSelected.size(); j++) {
                            if (index == j) {
                                isSelected.put(index, true);
                            } else {
                                isSelected.put(j, false);
                            }
                        }
                        updateCheckStatus(listCheck, isSelected);
                        result = list.get(index).getCode();

                    } else {
                        // Unchecking the only checked box leaves no level chosen, so getResult
                        // returns an empty map.
                        result = "";
                    }
                }
            });

        }
    }

    private void updateCheckStatus(List<CheckBox> listCheck, HashMap<Integer, Boolean> isSelected) {
        // Every index was put into isSelected before any box was built, so get returns a Boolean
        // for each box here.
        for (int i = 0; i < listCheck.size(); i++) {
            CheckBox check = listCheck.get(i);
            check.setChecked(isSelected.get(i));
        }
    }


    public Map<String, String> getResult() {
        Map<String, String> result = new HashMap<String, String>();
        // An unset or cleared choice yields an empty map, so no levelCode is put in it.
        if (this.result != null && !this.result.equals("")) {
            result.put("levelCode", this.result);
        }
        return result;
    }
}
