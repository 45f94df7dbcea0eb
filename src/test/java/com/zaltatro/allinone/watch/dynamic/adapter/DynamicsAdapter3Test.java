/*
 * Checks that DynamicsAdapter3 clears a reused row: a holder whose cover ImageView still shows an
 * earlier drawable must, once bound to a post with no cover data, show a ColorDrawable in the
 * coverPlaceholder color.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The row of cover cards: a row bound again to a post with no cover. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsAdapter3Test {

    @Test
    public void aRowBoundToAPostWithoutCoverShowsThePlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // The list only gives the holder a parent to inflate into; it is never attached or laid
        // out.
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        DynamicsAdapter3 adapter = new DynamicsAdapter3();
        // The JSON carries only an id and content type 3, and no cover field.
        adapter.setItems(Collections.singletonList(
                new Gson().fromJson("{\"id\":\"dyn-1\",\"contentType\":3}", DynamicsDetailEntity.DynamicsItem.class)));
        // These public Adapter entry points run the adapter's own create and bind code, as the
        // list would.
        DynamicsAdapter3.DynamicsViewHolder holder = adapter.createViewHolder(list, 0);
        ImageView cover = holder.itemView.findViewById(ResourceIds.IdRes.coverImage);
        // The cover of the post the row showed before.
        cover.setImageDrawable(new ColorDrawable(Color.RED));

        adapter.bindViewHolder(holder, 0);

        // The cast also checks the type: any other kind of drawable fails with a
        // ClassCastException instead of an assertion message.
        assertEquals(activity.getColor(ResourceIds.ColorIds.coverPlaceholder), ((ColorDrawable) cover.getDrawable()).getColor());
    }
}
