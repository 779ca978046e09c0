/*
 * Maps each notification channel constant to the NotificationSenderService implementation class
 * that handles it. The class sits in a mutable field on a single shared enum instance, so
 * setSenderClass changes the mapping for every user of that constant in the JVM.
 */
package com.teldatro.enums;

import com.teldatro.service.Impl.DingTalkNotificationSenderImpl;
import com.teldatro.service.Impl.JPushNotificationSenderImpl;
import com.teldatro.service.Impl.MCMessageServiceImpl;
import com.teldatro.service.Impl.ThirdMessageNotificationSenderImpl;
import com.teldatro.service.Impl.WebsocketNotificationSenderImpl;
import com.teldatro.service.Impl.WechatNotificationSenderImpl;
import com.teldatro.service.NotificationSenderService;

public enum NotificationTypeEnum {
    WECHAT(WechatNotificationSenderImpl.class),
    DINGTALK(DingTalkNotificationSenderImpl.class),
    WEBSOCKET(WebsocketNotificationSenderImpl.class),
    MC(MCMessageServiceImpl.class),
    THIRD(ThirdMessageNotificationSenderImpl.class),
    JPUSH(JPushNotificationSenderImpl.class);

    private Class<? extends NotificationSenderService> senderClass;

    NotificationTypeEnum(Class<? extends NotificationSenderService> senderClass) {
        this.senderClass = senderClass;
    }

    public Class<? extends NotificationSenderService> getSenderClass() {
        return senderClass;
    }

    /**
     * Replaces the sender class on the shared constant; every later getSenderClass call, from any
     * caller, returns the new class.
     */
    public void setSenderClass(Class<? extends NotificationSenderService> senderClass) {
        this.senderClass = senderClass;
    }
}
