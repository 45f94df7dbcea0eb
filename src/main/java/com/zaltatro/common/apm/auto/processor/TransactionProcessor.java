package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Function:
 * 按执行时间顺序显示各步骤耗时
 */
public class TransactionProcessor extends ApmDataProcessor{
    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        Map<String, Long> _collection = apmRecord.getTimestamps();
        long start = _collection.get("start");
        long end = _collection.get("end");
        Map<String, String> paramMap = apmRecord.getAttributes();
        params.putAll(paramMap);
        params.put("datetime", "" + (end - start));
        //先时间排序
        List<Map.Entry<String,Long>> infoIds = new ArrayList<Map.Entry<String,Long>>(_collection.entrySet());
        Collections.sort(infoIds, new Comparator() {
            @Override
            public int compare(Object firstObject, Object secondObject) {
                return compare((Map.Entry<String, Long>)firstObject, (Map.Entry<String, Long>)secondObject);
            }

            public int compare(Map.Entry<String, Long> firstObject, Map.Entry<String, Long> secondObject) {
                return (int)(firstObject.getValue() - secondObject.getValue());
            }
        });
        StringBuilder builder = new StringBuilder();
        Map.Entry<String,Long> entry;
        Map.Entry<String,Long> lastEntry;
        int size = infoIds.size();
        for(int i = 0; i < size; i ++) {
            entry = infoIds.get(i);
            if(i == 0) {
                builder.append(entry.getKey());
            }else {
                lastEntry = infoIds.get(i - 1);
                builder.append('-');
                builder.append(entry.getKey());
                builder.append('(');
                builder.append(entry.getValue()-lastEntry.getValue());
                builder.append(')');
            }
        }
        params.put("transaction", builder.toString());

        if(KgLog.isDebugEnabled()){
            KgLog.logDebugWithTag("YSEnterRoomTracker","datetime: "+builder);
            KgLog.logDebugWithTag("YSEnterRoomTracker","datetime: "+params.get("datetime"));
        }

        return params;
    }
}
