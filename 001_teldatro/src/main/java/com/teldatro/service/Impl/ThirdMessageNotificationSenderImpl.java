/*
 * Sends a third-party message for a ThirdMessageDTO through the MessageHub client held by
 * AbstractNotificationSender. sendNotification validates the DTO, builds a hidden MessageRequest
 * from it and its MsgToUserPojo, and hands it to doSend. Unlike the pre- and post-logged path used
 * by the message-center sender, it calls doSend directly and does not call handleResult.
 * Exceptions are caught and logged, not rethrown.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.ParamContext;
import com.teldatro.messagehub.sdk.model.SubsBuilders;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.ThirdMessageDTO;
import com.teldatro.model.pojo.MsgToUserPojo;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ThirdMessageNotificationSenderImpl extends AbstractNotificationSender {

    private static final Logger log = LoggerFactory.getLogger(ThirdMessageNotificationSenderImpl.class);

    protected ThirdMessageNotificationSenderImpl(MessageHubV2Api messageHubV2Api) {
        super(messageHubV2Api);
    }

    /**
     * Assumes the validated type, since the cast is made without a check. The title, content,
     * object type and group come from the nested MsgToUserPojo. The sender, recipient and
     * third-party payload come from the DTO itself. The message goes to a single recipient, and
     * mcHidden is true.
     */
    @Override
    protected <T> MessageRequest buildMessage(T t) {
        log.info("Start building MessageRequest of third for object: {}", t);
        ThirdMessageDTO thirdMessageDTO = (ThirdMessageDTO) t;
        MsgToUserPojo msgToUserPojo = thirdMessageDTO.getMsgToUserPojo();
        MessageRequest messageRequest = SubsBuilders.third(msgToUserPojo.getObjectType())
                .from(thirdMessageDTO.getUserId().toString())
                .toUserIdList(Collections.singletonList(thirdMessageDTO.getTargetUserId()))
                .group(String.valueOf(msgToUserPojo.getGroupId()))
                .thirdMessage(thirdMessageDTO.getThirdMessage())
                .mcTitle(new ParamContext().plainText(msgToUserPojo.getTitle()))
                .mcContent(new ParamContext().plainText(msgToUserPojo.getMessage()))
                .mcHidden(true)
                .build();
        log.info("MessageRequest of third built successfully: {}", JSON.toJSONString(messageRequest));
        return messageRequest;
    }

    @Override
    protected NotificationTypeEnum getType() {
        return NotificationTypeEnum.THIRD;
    }

    /**
     * A failure in validate, buildMessage or doSend stops the chain and only reaches the error
     * log, so callers get no signal that the send failed.
     */
    @Override
    public void sendNotification(BaseMessageDTO baseMessageDTO) {
        log.info("Start sending notification for message by third: {}", JSON.toJSONString(baseMessageDTO));
        try {
            validate(baseMessageDTO);
            MessageRequest message = buildMessage(baseMessageDTO);
            log.info("Third MessageRequest built successfully : {}", JSON.toJSONString(message));
            super.doSend(message);
            log.info("Third Message sent successfully for message DTO:{} with MessageRequest: {}", JSON.toJSONString(baseMessageDTO), JSON.toJSONString(message));
        } catch (Exception e) {
            log.error("Error sending notification", e);
        }
    }

    /**
     * Because of the type check here, the unchecked cast in buildMessage cannot fail for requests
     * that reach it through sendNotification.
     */
    @Override
    protected void validate(BaseMessageDTO request) {
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        if (!(request instanceof ThirdMessageDTO)) {
            throw new IllegalArgumentException("Invalid request type, expected ThirdMessageDTO");
        }
    }


    /**
     * Only logs the request, and sendNotification does not invoke it.
     */
    @Override
    protected void handleResult(BaseMessageDTO request) {
        log.info("Handling result for Third request: {}", JSON.toJSONString(request));
    }

    /**
     * Gives the same type test as validate, so the caller can pick this sender for ThirdMessageDTO
     * requests.
     */
    @Override
    public boolean supports(BaseMessageDTO baseMessageDTO) {
        return baseMessageDTO instanceof ThirdMessageDTO;
    }
}
