package com.teldatro.service;

import com.teldatro.model.dto.message.BaseMessageDTO;

/**
 * 消息通知发送服务接口
 */
public interface NotificationSenderService {

    /**
     * 发送消息通知
     * @param message 消息对象
     */
    void sendNotification(BaseMessageDTO message);

    /**
     * 检查是否支持该消息类型
     * @param message 消息对象
     * @return 是否支持
     */
    boolean supports(BaseMessageDTO message);
}
