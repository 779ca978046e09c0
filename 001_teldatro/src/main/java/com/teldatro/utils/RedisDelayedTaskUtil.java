package com.teldatro.utils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 延时队列：有序集合，成员为 "taskKey::json"，分值为到期时间（毫秒时间戳）
 */
@Component
public class RedisDelayedTaskUtil {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Value("${delayed-task.queue-key:inspection:delayed_tasks}")
    private String queueKey;

    @Value("${delayed-task.consume-enabled-key:inspection:delayed_tasks:consume_enabled}")
    private String consumeEnabledKey;

    /**
     * Consumption is on unless the shared flag key holds false, e.g. while the nodes restart.
     */
    public boolean isConsumeEnabled() {
        return !Boolean.FALSE.equals(redisTemplate.opsForValue().get(consumeEnabledKey));
    }

    /**
     * Entries due by now, each removed from the queue before it is returned, so that of several
     * polling nodes only the one whose removal succeeds gets it.
     */
    public Set<Object> fetchReadyTasks() {
        Set<Object> ready = new LinkedHashSet<>();
        Set<Object> due = redisTemplate.opsForZSet().rangeByScore(queueKey, 0, System.currentTimeMillis());
        if (due != null) {
            for (Object task : due) {
                Long removed = redisTemplate.opsForZSet().remove(queueKey, task);
                if (removed != null && removed > 0) {
                    ready.add(task);
                }
            }
        }
        return ready;
    }
}
