package com.teldatro.proxy;

import com.alibaba.fastjson.JSON;
import com.teldatro.factory.NotificationSenderFactory;
import com.teldatro.messagehub.sdk.TodoMessageV2Api;
import com.teldatro.messagehub.sdk.model.DeleteMessagesByObjectRequest;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.JPushMessageDTO;
import com.teldatro.model.dto.message.WebSocketMessageDTO;
import com.teldatro.model.enums.InspectionPlanMainTypeEnum;
import com.teldatro.model.enums.IsTodoMessageEnum;
import com.teldatro.model.enums.MessageObjectEnum;
import com.teldatro.model.pojo.MsgToUserPojo;
import com.teldatro.module.shared.BaseResult;
import com.teldatro.po.DeleteMessagesByObject;
import com.teldatro.service.TodoService;
import com.teldatro.utils.ClazzConverterUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 巡检计划消息：推送 + WebSocket，待办经消息中心保存，并按业务对象删除或完成待办
 */
@Service
public class MessageProxy {

    private static final Logger log = LoggerFactory.getLogger(MessageProxy.class);

    /**
     * Used only in the direct-send branch, where it picks a sender for each message.
     */
    @Autowired
    private NotificationSenderFactory notificationSenderFactory;

    /**
     * Used only when the message is a to-do.
     */
    @Autowired
    private TodoService todoService;

    /**
     * Message hub client, used only by deleteMessagesByObject.
     */
    @Autowired
    private TodoMessageV2Api todoMessageV2Api;

    /**
     * Deletes or completes the target user's messages of one business object. A failure is
     * logged, not thrown, so the caller's later steps still run.
     */
    public void deleteMessagesByObject(DeleteMessagesByObject request) {
        // The local request is converted to the SDK's DeleteMessagesByObjectRequest before the
        // remote call.
        BaseResult<Boolean> result = todoMessageV2Api.deleteMessagesByObject(
                ClazzConverterUtils.converterClass(request, DeleteMessagesByObjectRequest.class));
        // A null result also counts as a failure, and testing it first keeps getIsError from being
        // called on null.
        if (result == null || result.getIsError()) {
            // Both request and result are written as JSON, so the business object and user of a
            // failed call can be found in the log.
            log.error("deleteMessagesByObject failed, request: {}, result: {}", JSON.toJSONString(request), JSON.toJSONString(result));
        }
    }

    /**
     * Sends one push and one websocket message to toUserId. With isTodoMessage set both go as a
     * to-do (deleted later by objectType and subId), otherwise each goes through its own sender.
     * The extras tell the app where to jump: type, taskId, mainType, tokenType, jumpType and
     * isExecutor (null when not the executor).
     */
    public void sendWebSocketAndJpush(Integer toUserId, Integer fromUserId, String title, String content, Integer groupId,
                                      Integer jpushType, Integer subId, InspectionPlanMainTypeEnum mainType, Integer tokenType,
                                      Integer jumpType, Integer isExecutor, Integer isTodoMessage, Date endTime) {
        // All six keys must be put before the map is serialised into jsonText below. That string
        // is a snapshot, while the push DTO holds the map itself.
        Map<String, Object> extras = new HashMap<>();
        extras.put("type", jpushType);
        extras.put("taskId", subId);
        // mainType must not be null: getCode is called on it here and getDesc further down.
        extras.put("mainType", mainType.getCode());
        extras.put("tokenType", tokenType);
        extras.put("jumpType", jumpType);
        // A null isExecutor is kept as a key with a null value. fastjson leaves null map values
        // out by default, so jsonText then has no isExecutor key.
        extras.put("isExecutor", isExecutor);

        MsgToUserPojo pojo = new MsgToUserPojo();
        pojo.setUserId(toUserId);
        pojo.setSrcUserId(fromUserId);
        pojo.setGroupId(groupId);
        pojo.setTitle(title);
        pojo.setMessage(content);
        pojo.setObjectType(MessageObjectEnum.DEFAULT.getDesc());
        pojo.setCategory(mainType.getDesc());
        // objectId repeats jumpType, and subId carries the plan id also sent as the taskId extra.
        pojo.setObjectId(jumpType);
        pojo.setSubId(subId);
        pojo.setMainType(mainType.getCode());
        pojo.setEndTime(endTime);
        // For example, jpushType 3, subId 12, mainType code 1, tokenType 0, jumpType 5 and
        // isExecutor 1 give a JSON object with those six keys. Their order is not fixed because
        // the map is a HashMap.
        pojo.setJsonText(JSON.toJSONString(extras));

        // Only the push DTO carries the extras and the pojo; the websocket DTO below gets just
        // recipient, enterprise, type, title and content.
        JPushMessageDTO push = new JPushMessageDTO();
        push.setObjectType(pojo.getObjectType());
        push.setTargetUserId(toUserId);
        push.setTitle(title);
        push.setMessage(content);
        push.setExtras(extras);
        push.setMsgToUserPojo(pojo);

        WebSocketMessageDTO webSocket = new WebSocketMessageDTO();
        webSocket.setTargetUserId(toUserId);
        webSocket.setEnterpriseId(groupId);
        // The websocket message reuses jpushType, so both channels report the same type.
        webSocket.setMessageType(jpushType);
        webSocket.setTitle(title);
        webSocket.setContent(content);

        // Arrays.asList gives a fixed-size list, with the push message first and then the
        // websocket message.
        List<BaseMessageDTO> messages = Arrays.asList(push, webSocket);
        // equals is called on the enum code, so a null isTodoMessage does not throw and is treated
        // as not a to-do.
        if (IsTodoMessageEnum.IS_TODO_MESSAGE.getCode().equals(isTodoMessage)) {
            todoService.saveTodo(messages);
        } else {
            // The messages go out in list order. With no catch here, an exception from the push
            // send stops the websocket send.
            messages.forEach(message -> notificationSenderFactory.getSupportedSender(message).sendNotification(message));
        }
    }
}
