package com.SelvoTro.HomePage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the home page's storage pager, one MoreFragment per disk. A new list replaces every
 * page, so the pager builds its pages again from the new fragments.
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<MoreFragment> fragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<MoreFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public void setFragmentList(List<MoreFragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后重新创建所有页面
        return POSITION_NONE;
    }
}
