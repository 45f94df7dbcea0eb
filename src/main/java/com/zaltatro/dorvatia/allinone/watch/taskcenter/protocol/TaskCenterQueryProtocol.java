package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterQueryTaskBO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the task groups of the task center for one entrance; the answer's data is a list of
 * TaskCenterGroupEntity.
 */
public class TaskCenterQueryProtocol extends BaseHttpRequest {

    private static final String URL = "https://tasks.example/task/center/task/queryTask";

    public TaskCenterQueryProtocol() {
        super(AppGlobal.getContext());
        setNeedBaseUrl(false);
    }

    public void queryTask(TaskCenterQueryTaskBO bo, ListCallback<TaskCenterGroupEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("entranceType", bo != null ? bo.getEntranceType() : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestGet(URL, params, callback);
    }
}
