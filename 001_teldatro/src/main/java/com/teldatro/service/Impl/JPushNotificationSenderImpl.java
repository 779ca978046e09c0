/*
 * Sends notifications over the JPush channel through MessageHubV2Api, as one implementation of
 * AbstractNotificationSender. supports accepts only JPushMessageDTO. sendNotification calls
 * validate, builds the request, logs before sending, sends through the parent's doSend, logs again
 * and calls handleResult, in that order. Any exception from these steps is logged and swallowed,
 * so callers are never told that a send failed.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.ParamContext;
import com.teldatro.messagehub.sdk.model.SubsBuilders;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.JPushMessageDTO;

import java.util.Collections;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 表示使用JPush通道发送通知的类
 */
@Service
public class JPushNotificationSenderImpl extends AbstractNotificationSender{
    private static final Logger log = LoggerFactory.getLogger(JPushNotificationSenderImpl.class);
    /**
     * Hands the message hub client to the parent, which uses it in doSend; Spring supplies it
     * through this constructor.
     */
    protected JPushNotificationSenderImpl(MessageHubV2Api messageHubV2Api) {
        super(messageHubV2Api);
    }

    @Override
    protected NotificationTypeEnum getType() {
        // Identifies this sender as the JPush channel to the parent class.
        return NotificationTypeEnum.JPUSH;
    }

    @Override
    public void sendNotification(BaseMessageDTO baseMessageDTO) {
        log.info("Start sending notification for message by JPush: {}", baseMessageDTO);
        // postSendLog and handleResult run only if doSend returns normally; a failure at any
        // earlier step skips them.
        try {
            // 验证通知参数
            validate(baseMessageDTO);

            // 构建消息
            MessageRequest message = buildMessage(baseMessageDTO);

            log.info("MessageRequest built successfully : {}", message);
            // 写日志
            super.preSendLog(baseMessageDTO, JSON.toJSONString(baseMessageDTO));
            // 发送通知，使用父类的现有方法
            super.doSend(message);

            log.info("Message sent successfully for message DTO:{} with MessageRequest: {}", JSON.toJSONString(baseMessageDTO), JSON.toJSONString(message));
            // 写日志
            super.postSendLog(baseMessageDTO, JSON.toJSONString(baseMessageDTO));

            // 处理结果
            handleResult(baseMessageDTO);
        } catch (Exception e) {
            // 捕获异常并记录日志
            log.error("Error sending notification", e);
        }
    }



    @Override
    protected void validate(BaseMessageDTO request) {
        log.info("Validating JPush request: {}", JSON.toJSONString(request));
        // JPush特定的验证逻辑
        if (request == null) {
            // Only null is rejected here; a DTO of another type passes and then fails at the cast
            // in buildMessage, and sendNotification catches that error.
            throw new IllegalArgumentException("Request cannot be null");
        }
    }

    @Override
    protected <T> MessageRequest buildMessage(T t) {
        log.info("Start building MessageRequest for object: {}", t);
        // The cast depends on the argument being a JPushMessageDTO, as supports checks. The
        // request goes to a single target user plus the DTO's tag list. The message text fills
        // both content and mcContent, the title fills both title fields, and the request is set
        // with mcHidden and the China locale.
        JPushMessageDTO jPushMessageDTO = (JPushMessageDTO) t;
        // 构建 JPush特定的 消息
         MessageRequest messageRequest =  SubsBuilders.jg(jPushMessageDTO.getObjectType())
                .toUserIdList(Collections.singletonList(jPushMessageDTO.getTargetUserId()))
                .tagList(jPushMessageDTO.getTagList())
                .messageBody(jPushMessageDTO.buildMessageBody())
                .content(new ParamContext().plainText(jPushMessageDTO.getMessage()))
                .mcContent(new ParamContext().plainText(jPushMessageDTO.getMessage()))
                .mcTitle(new ParamContext().plainText(jPushMessageDTO.getTitle()))
                .title(new ParamContext().plainText(jPushMessageDTO.getTitle()))
                .mcHidden(true)
                .locale(Locale.CHINA)
                 .build();
        log.info("MessageRequest built successfully: {}", JSON.toJSONString(messageRequest));
        return messageRequest;
    }

    @Override
    protected void handleResult(BaseMessageDTO request) {
        // Only logs; the send result is not inspected.
        log.info("Handling result for JPush request: {}", JSON.toJSONString(request));
    }

    @Override
    public boolean supports(BaseMessageDTO baseMessageDTO) {
        // Returns false for null, because instanceof fails on null.
        return baseMessageDTO instanceof JPushMessageDTO;
    }

}
