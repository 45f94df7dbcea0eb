/*
 * Binds one program bean by calling the adapter's create and bind methods directly, without a
 * RecyclerView, and then reads the views the holder keeps. An image engine is set before each test
 * and removed after it, so the shared ImageLoader has an engine while the row binds and none leaks
 * into other tests.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The official channel's program list binds each program row (item_program_list), including the
 * star tags of the program.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramListAdapterTest {

    @Before
    public void setUp() {
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        ImageLoader.setEngine(null);
    }

    @Test
    public void rowShowsIndexNameAndStarTags() {
        OcProgramListBean program = new OcProgramListBean();
        program.setNickName("Star");
        program.setShowType("1");
        program.setShowSongs("Song A");
        // Star tags arrive as a JSON array in a string; its two entries are expected in tag1 and
        // tag2 in array order.
        program.setStarTags("[\"Rock\",\"Pop\"]");
        List<OcProgramListBean> list = new ArrayList<>();
        list.add(program);
        ProgramListAdapter adapter = new ProgramListAdapter(null, list, false);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // View type 0 and position 0, since the single program is the first and only row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);

        ProgramListAdapter.ProgramViewHolder row = (ProgramListAdapter.ProgramViewHolder) holder;
        assertEquals("1", row.indexText.getText().toString());
        assertEquals("Star", row.nickName.getText().toString());
        assertEquals("Rock", row.tag1.getText().toString());
        // The first tag has text, so its view must be visible as well as filled.
        assertEquals(View.VISIBLE, row.tag1.getVisibility());
        assertEquals("Pop", row.tag2.getText().toString());
    }
}
