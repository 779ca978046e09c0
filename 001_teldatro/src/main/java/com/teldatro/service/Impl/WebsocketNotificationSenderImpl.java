/*
 * Delivers WebSocket notifications through the message hub API held by the base sender.
 * sendNotification runs a fixed sequence: validate, build the request, log before sending, send,
 * log after sending, then handleResult, which only logs. Any exception in that sequence is caught
 * and logged, so callers never see a failure. supports claims every WebSocketMessageDTO.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.ParamContext;
import com.teldatro.messagehub.sdk.model.SubsBuilders;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.WebSocketMessageDTO;

import java.util.Collections;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 通知发送器实现类
 *
 */
@Service
public class WebsocketNotificationSenderImpl extends AbstractNotificationSender {

    private static final Logger log = LoggerFactory.getLogger(WebsocketNotificationSenderImpl.class);

    protected WebsocketNotificationSenderImpl(MessageHubV2Api messageHubV2Api) {
        super(messageHubV2Api);
    }

    @Override
    protected NotificationTypeEnum getType() {
        return NotificationTypeEnum.WEBSOCKET;
    }

    @Override
    public void sendNotification(BaseMessageDTO baseMessageDTO) {
        log.info("Start sending notification for message by webSocket: {}", JSON.toJSONString(baseMessageDTO));
        try {
            // 验证请求
            validate(baseMessageDTO);
            // 构建消息请求
            MessageRequest message = this.buildMessage(baseMessageDTO);
            log.info("MessageRequest built successfully : {}", JSON.toJSONString(message));
            // 发送消息之前记录消息
            super.preSendLog(baseMessageDTO, JSON.toJSONString(baseMessageDTO));
            // 发送通知消息
            super.doSend(message);
            log.info("Message sent successfully for message DTO:{} with MessageRequest: {}", JSON.toJSONString(baseMessageDTO), JSON.toJSONString(message));
            // 发送消息之后消息记录更新
            super.postSendLog(baseMessageDTO, JSON.toJSONString(baseMessageDTO));
            // 处理消息
            handleResult(baseMessageDTO);
        } catch (Exception e) {
            // The exception is swallowed here, so a failed send leaves only this log entry.
            log.error("Error sending notification", e);
        }
    }

    @Override
    public boolean supports(BaseMessageDTO baseMessageDTO) {
        return baseMessageDTO instanceof WebSocketMessageDTO;
    }


    @Override
    protected void validate(BaseMessageDTO request) {
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        if (!(request instanceof WebSocketMessageDTO)) {
            throw new IllegalArgumentException("Invalid request type for WebSocket. Expected WebSocketMessageDTO.");
        }
    }

    @Override
    protected <T> MessageRequest buildMessage(T t) {
        log.info("Start building MessageRequest for object: {}", t);
        WebSocketMessageDTO webSocketMessageDTO = (WebSocketMessageDTO) t;
        // The message targets one user, uses the enterprise id as its group, the content as both
        // content and mcContent, a fixed China locale and the iOS and Android clients.
        MessageRequest messageRequest = SubsBuilders.flightWBS()
                .toUserIdList(Collections.singletonList(webSocketMessageDTO.getTargetUserId()))
                .content(webSocketMessageDTO.getContent())
                .mcTitle(new ParamContext().plainText(webSocketMessageDTO.getTitle()))
                .locale(Locale.CHINA)
                .group(String.valueOf(webSocketMessageDTO.getEnterpriseId()))
                .client(new String[]{"iOS", "Android"})
                .messageType(String.valueOf(webSocketMessageDTO.getMessageType()))
                .mcContent(webSocketMessageDTO.getContent())
                .build();
        log.info("MessageRequest built successfully: {}", JSON.toJSONString(messageRequest));
        return messageRequest;
    }

    @Override
    protected void handleResult(BaseMessageDTO request) {
        log.info("Handling result for Websocket request: {}", JSON.toJSONString(request));
    }
}
