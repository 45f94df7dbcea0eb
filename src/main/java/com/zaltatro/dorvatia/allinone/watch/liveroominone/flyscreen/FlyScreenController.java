package com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen;

import android.content.Context;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen.FlyScreenModule.FlyScreenItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fly-screen lanes of the room: each layer added runs its own BarrageScheduler, items go to
 * the lanes in turn, and all lanes take their bullet views from one shared factory.
 */
public class FlyScreenController {

    private final BarrageViewFactory factory;
    private final List<ViewGroup> layers = new ArrayList<>();
    private final List<BarrageScheduler> lanes = new ArrayList<>();
    private int nextLane;

    public FlyScreenController(Context context) {
        factory = new BarrageViewFactory(context);
    }

    /** A layer already added (the view is bound again) keeps its lane. */
    public void addLayer(ViewGroup layer) {
        if (layer == null || layers.contains(layer)) {
            return;
        }
        layers.add(layer);
        lanes.add(new BarrageScheduler(layer, factory));
    }

    public void enqueue(FlyScreenItem item) {
        if (item == null || lanes.isEmpty()) {
            return;
        }
        BarrageScheduler lane = lanes.get(nextLane % lanes.size());
        nextLane = (nextLane + 1) % lanes.size();
        lane.enqueue(item);
    }

    /** Drops what waits in every lane; bullets already flying finish their run. */
    public void reset() {
        for (BarrageScheduler lane : lanes) {
            lane.stop();
        }
        nextLane = 0;
        factory.clear();
    }
}
