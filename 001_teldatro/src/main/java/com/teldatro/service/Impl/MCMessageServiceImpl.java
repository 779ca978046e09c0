/*
 * Sends one in-app message-center notification for an MCMessageDTO through the MessageHub client
 * held by AbstractNotificationSender. sendNotification runs a fixed pipeline: validate the DTO,
 * build an MCRequest from its fields, log before sending, send, log after sending, then
 * handleResult. buildMCMessage maps the DTO into a single MessageRequest, adding a JSON
 * description made by combineMap and an object id only when a jump type is present. Any exception
 * from these steps is caught and logged, so callers never see a send failure.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MCRequest;
import com.teldatro.messagehub.sdk.model.MCRequestBuilders;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.ParamContext;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.MCMessageDTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MCMessageServiceImpl extends AbstractNotificationSender {

    private static final Logger log = LoggerFactory.getLogger(MCMessageServiceImpl.class);

    protected MCMessageServiceImpl(MessageHubV2Api messageHubV2Api) {
        super(messageHubV2Api);
    }

    @Override
    protected NotificationTypeEnum getType() {
        return NotificationTypeEnum.MC;
    }

    /**
     * The post-send log and handleResult run only when sendMCMessage returns normally; a throw at
     * any step skips the rest and ends in the catch below.
     */
    @Override
    public void sendNotification(BaseMessageDTO baseMessageDTO) {
        log.info("Start sending notification for message by MC: {}", baseMessageDTO);
        try {
            validate(baseMessageDTO);
            MCRequest message = buildMCMessage(baseMessageDTO);
            log.info("MCRequest built successfully : {}", message);
            super.preSendLog(baseMessageDTO, JSON.toJSONString(baseMessageDTO));
            super.sendMCMessage(message, false, 100);
            log.info("Message sent successfully for message DTO:{} with MCRequest: {}", JSON.toJSONString(baseMessageDTO), JSON.toJSONString(message));
            super.postSendLog(baseMessageDTO, JSON.toJSONString(baseMessageDTO));
            handleResult(baseMessageDTO);
        } catch (Exception e) {
            log.error("Error sending notification", e);
        }
    }

    @Override
    public boolean supports(BaseMessageDTO baseMessageDTO) {
        return baseMessageDTO instanceof MCMessageDTO;
    }

    /**
     * Only rejects a null request. A non-MCMessageDTO still gets through here and fails later at
     * the cast in buildMCMessage, which the catch in sendNotification logs.
     */
    @Override
    protected void validate(BaseMessageDTO request) {
        log.info("Validating MCMessage request: {}", JSON.toJSONString(request));
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
    }

    /**
     * Builds exactly one MessageRequest, in the fixed China locale and not hidden, and wraps it in
     * a new MCRequest. The user id and related id are passed through Long.valueOf, so a null or
     * non-numeric value throws before the request is complete.
     */
    @Override
    protected <T> MCRequest buildMCMessage(T t) {
        log.info("Start building MCRequest for object: {}", t);
        MCRequest mcRequest = new MCRequest();
        MCMessageDTO mcMessageDTO = (MCMessageDTO) t;
        MCRequestBuilders builder = MCRequestBuilders.mcRequest(mcMessageDTO.getObjectType())
                .toUserIdList(Arrays.asList(mcMessageDTO.getTargetUserId()))
                .sendUserId(Long.valueOf(mcMessageDTO.getUserId()))
                .mcCategory(mcMessageDTO.getCategory())
                .mcObjectType(mcMessageDTO.getObjectType())
                .mcSubId(Long.valueOf(mcMessageDTO.getRelatedId()))
                .mcTitle(new ParamContext().plainText(mcMessageDTO.getTitle()))
                .mcContent(new ParamContext().plainText(mcMessageDTO.getContent()))
                .mcDescription(JSON.toJSONString(combineMap(mcMessageDTO)))
                .mcHidden(false).locale(Locale.CHINA);
        // The object id is optional: when jumpType is null, mcObjectId is never set on the
        // builder.
        if (mcMessageDTO.getJumpType() != null) {
            builder.mcObjectId(Long.valueOf(mcMessageDTO.getJumpType()));
        }
        MessageRequest messageRequest = builder.build();

        mcRequest.add(messageRequest);
        log.info("MCRequest built successfully: {}", JSON.toJSONString(mcRequest));
        return mcRequest;
    }

    /**
     * Builds the description map, adding a key only when its value is non-null. For example, type
     * 2 and relatedId 88 give {"type":2,"taskId":88}, and a null type leaves just the taskId
     * entry.
     */
    private Map<String, Object> combineMap(MCMessageDTO mcMessageDTO) {
        Map<String, Object> param = new HashMap<>();
        if (mcMessageDTO.getType() != null) {
            param.put("type", mcMessageDTO.getType());
        }
        if (mcMessageDTO.getRelatedId() != null) {
            param.put("taskId", mcMessageDTO.getRelatedId());
        }
        return param;
    }

    /**
     * Only logs the request; nothing from the send is inspected here.
     */
    @Override
    protected void handleResult(BaseMessageDTO request) {
        log.info("Handling result for MCMessage request: {}", JSON.toJSONString(request));
    }
}
