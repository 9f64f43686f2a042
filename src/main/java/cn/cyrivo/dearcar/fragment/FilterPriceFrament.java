/*
 * Offers five price ranges as radio buttons and reports the picked one as "beginCost" and
 * "endCost" strings. onCreateView inflates the layout and injects the buttons and the group.
 * initView then creates map, attaches the group listener that rewrites map on each change, and
 * checks the button that matches mPreMap. getResult hands out that map.
 */
package cn.cyrivo.dearcar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 价格筛选
 *
 */
@SuppressLint("ValidFragment")
public class FilterPriceFrament extends Fragment {
    private final String TAG = FilterPriceFrament.class.getSimpleName();
    /**
     * Empty unless the second constructor replaces it; initView calls get on it, so it must not be
     * null.
     */
    private Map<String, String> mPreMap = new HashMap<String, String>();
    /*视图父布局*/
    private View parentView;
    /*视图*/
    @ViewInject(R.id.tab_rb_a)
    private RadioButton mRadioA;
    @ViewInject(R.id.tab_rb_b)
    private RadioButton mRadioB;
    @ViewInject(R.id.tab_rb_c)
    private RadioButton mRadioC;
    @ViewInject(R.id.tab_rb_d)
    private RadioButton mRadioD;
    @ViewInject(R.id.tab_rb_e)
    private RadioButton mRadioE;
    @ViewInject(R.id.tabs_rg)
    private RadioGroup mRadioGroup;
    /**
     * Created in initView, so it is null until onCreateView has run.
     */
    private Map<String, String> map;

    public FilterPriceFrament() {
    }

    public FilterPriceFrament(Map<String, String> mPreMap) {
        this.mPreMap = mPreMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_filter_price, null);
        // Must come before initView, which reads the injected buttons and group.
        ViewUtils.inject(this, parentView);
        initView();
        return parentView;
    }

    /**
     * Restores the range from mPreMap, which is empty when the fragment was made by the
     * no-argument constructor. A missing key or two empty strings selects A, meaning no limit. A
     * pair not listed here leaves no button checked.
     */
    private void initView() {
        map = new HashMap<String, String>();

        // Attached before the restore, so a restored range is in map as if the user had picked it.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Cleared first so that moving from, say, C to A drops C's bounds; A then adds
                // nothing. Picking C leaves beginCost "301" and endCost "600".
                map.clear();
                switch (checkedId) {
                    case R.id.tab_rb_a:
                        break;
                    case R.id.tab_rb_b:
                        map.put("beginCost", "1");
                        map.put("endCost", "300");
                        break;
                    case R.id.tab_rb_c:
                        map.put("beginCost", "301");
                        map.put("endCost", "600");
                        break;
                    case R.id.tab_rb_d:
                        map.put("beginCost", "601");
                        map.put("endCost", "1100");
                        break;
                    case R.id.tab_rb_e:
                        map.put("beginCost", "1101");
                        map.put("endCost", "1500");
                        break;
                    default:
                        break;
                }
            }
        });

        /*根据先前的价格设置选中的价格区间*/
        String beginCost = mPreMap.get("beginCost");
        String endCost = mPreMap.get("endCost");
        // A missing key on either side falls back to A.
        if (beginCost == null || endCost == null) {
            mRadioA.setChecked(true);
        } else {
            if (beginCost.equals("") && endCost.equals("")) {
                mRadioA.setChecked(true);
            } else if (beginCost.equals("1") && endCost.equals("300")) {
                mRadioB.setChecked(true);
            } else if (beginCost.equals("301") && endCost.equals("600")) {
                mRadioC.setChecked(true);
            } else if (beginCost.equals("601") && endCost.equals("1100")) {
                mRadioD.setChecked(true);
            } else if (beginCost.equals("1101") && endCost.equals("1500")) {
                mRadioE.setChecked(true);
            }
        }
    }

    /**
     * Returns the live map, not a copy: a later pick clears and refills the map a caller already
     * holds.
     */
    public Map<String, String> getResult() {
        return map;
    }
}
