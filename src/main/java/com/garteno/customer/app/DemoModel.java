package com.garteno.customer.app;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置：不弹新消息通知的用户（正在聊天的对方）
 */
public class DemoModel {

    private final List<String> disabledIds = new ArrayList<>();

    /**
     * 返回实际的列表，调用方可直接修改（如 clear）
     */
    public List<String> getDisabledIds() {
        return disabledIds;
    }

    public void setDisabledIds(List<String> ids) {
        disabledIds.clear();
        if (ids != null) {
            disabledIds.addAll(ids);
        }
    }
}
