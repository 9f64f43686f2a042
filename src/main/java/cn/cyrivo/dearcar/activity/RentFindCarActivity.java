/*
 * Two radio tabs switch the car search between a brand fragment and a condition fragment inside
 * find_car_content. initView places the brand fragment with replace. Later taps hide the other
 * fragment and add or show the chosen one, and mContent records which one is visible so a repeat
 * tap leaves the fragments alone. The chosen tab gets black text on the tab_condition background,
 * and the other gets yellow text on deep blue.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.fragment.FindCarBrandFragment;
import cn.cyrivo.dearcar.fragment.FindCarConditionFragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找靠谱车(车辆)
 */
@ContentView(R.layout.activity_rent_find_car)
public class RentFindCarActivity extends BaseFragmentActivity {

    @ViewInject(R.id.find_car_brand_btn)
    private RadioButton findCarBrandBtn;
    @ViewInject(R.id.find_car_condition_btn)
    private RadioButton findCarConditionBtn;

    private FindCarBrandFragment brandFragment;
    private FindCarConditionFragment conditionFragment;
    /**
     * The fragment currently shown. It starts as brandFragment and only switchContent changes it.
     */
    private Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 创建fragment
     */
    private void initView() {
        brandFragment = new FindCarBrandFragment();
        conditionFragment = new FindCarConditionFragment();
        mContent = brandFragment;
        findCarBrandBtn.setBackgroundResource(R.drawable.tab_condition);
        findCarConditionBtn.setBackgroundColor(getResources().getColor(R.color.color_deep_blue));
        // Only the brand fragment is added here; the condition fragment is first added on its
        // first tab tap.
        getSupportFragmentManager().beginTransaction().replace(R.id.find_car_content, brandFragment).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * 显示车辆品牌
     * @param v
     */
    @OnClick(R.id.find_car_brand_btn)
    public void findCarBrand(View v) {
        // The tab styling is reapplied on every tap, even when the brand tab is already showing.
        findCarBrandBtn.setTextColor(getResources().getColor(R.color.color_black));
        findCarConditionBtn.setTextColor(getResources().getColor(R.color.color_yellow));
        findCarBrandBtn.setBackgroundResource(R.drawable.tab_condition);
        findCarConditionBtn.setBackgroundColor(getResources().getColor(R.color.color_deep_blue));
        findCarBrandBtn.invalidate();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The brand fragment slides in from the left; findCarCondition uses the opposite pair of
        // animations.
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
        // With only two fragments, the one to hide is always the other tab's fragment.
        switchContent(transaction, conditionFragment, brandFragment);
    }

    /**
     * 显示车辆条件
     * @param v
     */
    @OnClick(R.id.find_car_condition_btn)
    public void findCarCondition(View v) {
        findCarBrandBtn.setTextColor(getResources().getColor(R.color.color_yellow));
        findCarConditionBtn.setTextColor(getResources().getColor(R.color.color_black));
        findCarConditionBtn.setBackgroundResource(R.drawable.tab_condition);
        findCarBrandBtn.setBackgroundColor(getResources().getColor(R.color.color_deep_blue));
        findCarConditionBtn.invalidate();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        switchContent(transaction, brandFragment, conditionFragment);
    }

    /**
     * 同时只能显示一个fragment
     * @param transaction
     * @param from
     * @param to
     */
    public void switchContent(FragmentTransaction transaction, Fragment from, Fragment to) {
        // A tap on the tab already showing leaves the transaction uncommitted and mContent
        // unchanged. For example, from the start, tapping condition adds it and hides brand;
        // tapping brand then hides condition and shows brand.
        if (mContent != to) {
            mContent = to;
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.find_car_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @OnClick(R.id.finish)
    public void finishView(View v) {
        finish();
    }
}
