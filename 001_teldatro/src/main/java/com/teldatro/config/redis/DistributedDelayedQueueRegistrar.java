/*
 * Spring injects every DistributedDelayedQueueListener bean keyed by its bean name, and that name
 * is the only link between a listener and its sorted set, so renaming a bean points it at a
 * different queue. Producers must score members with the due time in epoch milliseconds, because
 * poll compares scores against System.currentTimeMillis().
 */
package com.teldatro.config.redis;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 延迟队列注册：每个监听器 bean 一个 Redis 延迟队列（有序集合 "delayed_queue:" + bean 名，score 为到期时间毫秒）。
 * 启动时调用各监听器的 init()，之后每秒把到期的消息移出队列并交给对应的监听器。
 */
@Component
public class DistributedDelayedQueueRegistrar {

    private static final Logger log = LoggerFactory.getLogger(DistributedDelayedQueueRegistrar.class);

    public static final String QUEUE_PREFIX = "delayed_queue:";

    /**
     * The map holds every bean of this listener type; a listener with no queued messages costs one
     * empty range read per tick.
     */
    @Autowired
    private Map<String, DistributedDelayedQueueListener<String>> listeners;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @PostConstruct
    public void init() {
        listeners.values().forEach(DistributedDelayedQueueListener::init);
    }

    @Scheduled(fixedRate = 1000)
    public void poll() {
        // Read once per tick so every queue is compared against the same cutoff.
        long now = System.currentTimeMillis();
        listeners.forEach((beanName, listener) -> {
            String queue = QUEUE_PREFIX + beanName;
            // Reads members scored from 0 to now inclusive, e.g. a message scored now minus 500 is
            // returned while one scored now plus 1 waits for a later tick. Nothing is removed yet,
            // so several instances can read the same message.
            Set<String> due = stringRedisTemplate.opsForZSet().rangeByScore(queue, 0, now);
            if (due == null) {
                return;
            }
            for (String message : due) {
                // 只有移出成功的节点消费该消息
                Long removed = stringRedisTemplate.opsForZSet().remove(queue, message);
                // A count of 0 means another instance removed the message first, so it is skipped;
                // removing before invoking means a message is handed over at most once and is not
                // requeued if its listener fails.
                if (removed == null || removed == 0) {
                    continue;
                }
                try {
                    // Only IOException is caught; any other exception leaves the lambda and ends
                    // this tick, and the not yet removed due messages of this and later queues
                    // wait for the next run.
                    listener.invoke(message);
                } catch (IOException e) {
                    log.error("delayed queue {} message failed: {}", queue, message, e);
                }
            }
        });
    }
}
