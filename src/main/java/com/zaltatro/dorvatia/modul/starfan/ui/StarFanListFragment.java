/*
 * Shows one star-fan tab as a plain text list. A subclass gives the tab number. Each time the view
 * is created, the fragment requests that tab's standings and fills an ArrayAdapter with one line
 * per entity. The adapter is cleared when the view is destroyed, so an answer that arrives later
 * changes nothing.
 */
package com.zaltatro.dorvatia.modul.starfan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.modul.starfan.entity.StarFanEntity;
import com.zaltatro.dorvatia.modul.starfan.protocol.StarFanProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the star-fan page: the user's star-fan standings of that tab, one row a star (its
 * name, fan level and the value gathered in the level).
 */
public abstract class StarFanListFragment extends BaseFragment {
    /**
     * Set only between onCreateView and onDestroyView; null means there is no view to fill.
     */
    private ArrayAdapter<String> adapter;

    /** The tab this page asks the server for. */
    protected abstract int getTab();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // It is backed by a new ArrayList, so clear and add can change its rows.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request runs each time the view is created again, for example when the tab comes
        // back from the back stack.
        new StarFanProtocol(getActivity()).requestList(getTab(), new ListCallback<StarFanEntity>() {
            @Override
            public void onDataParsed(List<StarFanEntity> data) {
                if (adapter == null || data == null) {
                    return;
                }
                // Clearing first means a new answer replaces the rows instead of adding to them. A
                // row reads, for example, "A  Lv.3  120/200", with the value shown against
                // levelEnd.
                adapter.clear();
                for (StarFanEntity fan : data) {
                    adapter.add(fan.starName + "  Lv." + fan.level + "  " + fan.currentValue + "/" + fan.levelEnd);
                }
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getActivity(), "网络异常");
            }

            @Override
            public void onFail(Integer code, String msg) {
                FxToast.show(getActivity(), msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }
}
