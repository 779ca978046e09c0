/*
 * Builds a third-party alert message from a DingTalk message DTO and sends it through the message
 * hub via the parent sender. `sendNotification` runs `validate`, `buildMessage`, the parent's
 * `preSendLog`, `doSend` and `postSendLog`, then `handleResult`, in that order. Any exception in
 * these steps is logged and swallowed, so callers never see a failure, and later steps are skipped
 * once one throws. Only `ThirdMessageOfDingDTO` inputs can be built; `supports` returns false for
 * every input.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.ParamContext;
import com.teldatro.messagehub.sdk.model.SubsBuilders;
import com.teldatro.messagehub.sdk.model.ThirdMessage;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.ThirdMessageOfDingDTO;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DingTalkNotificationSenderImpl extends AbstractNotificationSender {

    private static final Logger log = LoggerFactory.getLogger(DingTalkNotificationSenderImpl.class);

    protected DingTalkNotificationSenderImpl(MessageHubV2Api messageHubV2Api) {
        super(messageHubV2Api);
    }

    @Override
    protected NotificationTypeEnum getType() {
        // The notification type this sender reports to the parent class.
        return NotificationTypeEnum.DINGTALK;
    }

    @Override
    public void sendNotification(BaseMessageDTO baseMessageDTO) {
        log.info("Start sending notification for message by JPush: {}", baseMessageDTO);

        // One try block wraps every step, so a failed validation or build means nothing is sent
        // and no pre- or post-send log is written.
        try {
            validate(baseMessageDTO);
            MessageRequest message = buildMessage(baseMessageDTO);
            log.info("MessageRequest built successfully : {}", message);
            // The pre-send log is written only after the message has been built, and the post-send
            // log only after `doSend` returns without throwing.
            super.preSendLog(baseMessageDTO,JSON.toJSONString(baseMessageDTO));
            super.doSend(message);
            log.info("Message sent successfully for message DTO:{} with MessageRequest: {}", JSON.toJSONString(baseMessageDTO), JSON.toJSONString(message));
            super.postSendLog(baseMessageDTO,JSON.toJSONString(baseMessageDTO));
            // `handleResult` here only logs the request.
            this.handleResult(baseMessageDTO);
        } catch (Exception e) {
            log.error("Error sending notification", e);
        }
    }


    @Override
    public boolean supports(BaseMessageDTO baseMessageDTO) {
        // Returns false whatever the message is.
        return false;
    }

    @Override
    protected void validate(BaseMessageDTO request) {
        log.info("Validating DingTalk request: {}", JSON.toJSONString(request));
        // Only null is rejected; the fields of the request are not checked here.
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
    }

    @Override
    protected <T> MessageRequest buildMessage(T t) {
        // The type is checked before the cast, so any other `BaseMessageDTO` subtype fails with
        // `IllegalArgumentException`, which `sendNotification` catches and logs.
        if(!(t instanceof ThirdMessageOfDingDTO)){
            throw new IllegalArgumentException("t is not instance of DingTalkMessageDTO");
        }
        log.info("Start building MessageRequest for object: {}", t);
        ThirdMessageOfDingDTO thirdMessageOfDingDTO = (ThirdMessageOfDingDTO)t;
        ThirdMessage thirdMessage = new ThirdMessage();
        thirdMessage.setEnterpriseId(1084);
        thirdMessage.setObjectId(123456);
        // The override recipient list is the first seven user ids (indexes 0 to 6), so the user id
        // list needs at least seven entries. Otherwise `subList` throws
        // `IndexOutOfBoundsException`, and `sendNotification` only logs it.
        return SubsBuilders.third("Device_Alert_Notify") // business
                .from("test")
                .toUserIdList(thirdMessageOfDingDTO.getUserIdList()) // userId list
                .locale(Locale.CHINA)
                .tagList(Arrays.asList("test", "offline")) // The tags to identify the message
                .overrideToUserIdList(thirdMessageOfDingDTO.getUserIdList().subList(0,7)) // override user id list
                .thirdMessage(thirdMessage) // 第三方消息
                .mcTitle(new ParamContext().plainText("掉线提醒"))// title
                .build();
    }

    @Override
    protected void handleResult(BaseMessageDTO request) {
        log.info("Handling result for ThirdMessage request: {}", JSON.toJSONString(request));
    }


}
