/*
 * Holds the parsed result of an entity list query, keeping only what is needed to read the speed
 * of the first entity's latest point.
 */
package com.baidu.bean;

import java.util.List;

/**
 * 鹰眼 entity 列表查询结果，只取第一个 entity 最新位置点的速度
 */
public class MessageBean {

    private List<Entity> entities;

    /**
     * 最新位置点的速度（km/h），没有时为 0
     */
    public float getSpeed() {
        // Any missing level gives 0, so a failed or empty query looks the same to the caller as
        // standing still.
        if (entities == null || entities.isEmpty() || entities.get(0).realtime_point == null) {
            return 0;
        }
        return entities.get(0).realtime_point.speed;
    }

    private static class Entity {
        private RealtimePoint realtime_point;
    }

    private static class RealtimePoint {
        private float speed;
    }
}
