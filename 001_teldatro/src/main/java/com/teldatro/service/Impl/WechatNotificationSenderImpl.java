/*
 * Registers a WeChat sender under the WECHAT type. validate rejects only a null request,
 * buildMessage returns a new empty MessageRequest, handleResult does nothing, and supports returns
 * false for every message.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.model.dto.message.BaseMessageDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 通知发送器实现类
 *
 */
@Service
public class WechatNotificationSenderImpl extends AbstractNotificationSender {

    private static final Logger log = LoggerFactory.getLogger(WechatNotificationSenderImpl.class);

    protected WechatNotificationSenderImpl(MessageHubV2Api messageHubV2Api) {
        super(messageHubV2Api);
    }

    @Override
    protected NotificationTypeEnum getType() {
        return NotificationTypeEnum.WECHAT;
    }

    /**
     * 验证
     */
    @Override
    protected void validate(BaseMessageDTO request) {
        // The request is logged before the null check, so a null request is still logged before
        // the exception is thrown.
        log.info("Validating Wechat request: {}", JSON.toJSONString(request));
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
    }

    /**
     * 构建消息请求，微信
     */
    @Override
    protected <T> MessageRequest buildMessage(T t) {
        return new MessageRequest();
    }

    /**
     * 处理结果
     */
    @Override
    protected void handleResult(BaseMessageDTO request) {

    }

    @Override
    public boolean supports(BaseMessageDTO baseMessageDTO) {
        // Returns false whatever message is passed.
        return false;
    }
}
