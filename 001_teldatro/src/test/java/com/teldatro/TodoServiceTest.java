package com.teldatro;

import com.fasterxml.jackson.databind.JsonNode;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.JPushMessageDTO;
import com.teldatro.model.dto.message.MCMessageDTO;
import com.teldatro.model.dto.message.WebSocketMessageDTO;
import com.teldatro.model.pojo.MsgToUserPojo;
import com.teldatro.service.TodoService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.teldatro.NotificationSendersTest.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * To-dos: the assembler merges the push, websocket and message-centre parts of one user's messages
 * into one composite request, which the service saves at the message hub stand-in.
 */
class TodoServiceTest extends InspectionTestBase {

    @Autowired
    private TodoService todoService;

    private final String token = "todo-" + System.nanoTime();

    /**
     * userId, srcUserId, groupId, message and subId reappear in the saved to-do. This makes the
     * pojo the source of the model fields checked in assertComposite.
     */
    private MsgToUserPojo pojo() {
        MsgToUserPojo pojo = new MsgToUserPojo();
        pojo.setUserId(1);
        pojo.setSrcUserId(3);
        pojo.setGroupId(1);
        pojo.setTitle("巡检提醒");
        pojo.setMessage("请完成巡检");
        pojo.setObjectType(token);
        pojo.setCategory("inspection");
        pojo.setObjectId(9);
        pojo.setSubId(99);
        return pojo;
    }

    /**
     * The push message carries the pojo, while the websocket message carries no pojo and no token.
     * The token in the hub entry therefore comes from the other two messages.
     */
    private List<BaseMessageDTO> messages() {
        JPushMessageDTO push = new JPushMessageDTO();
        push.setObjectType(token);
        push.setTargetUserId(1);
        push.setTitle("巡检提醒");
        push.setMessage("请完成巡检");
        push.setExtras(Collections.emptyMap());
        push.setMsgToUserPojo(pojo());
        WebSocketMessageDTO webSocket = new WebSocketMessageDTO();
        webSocket.setTargetUserId(1);
        webSocket.setEnterpriseId(1);
        webSocket.setMessageType(3);
        webSocket.setContent("refresh");
        return Arrays.asList(push, webSocket, mc());
    }

    private MCMessageDTO mc() {
        MCMessageDTO mc = new MCMessageDTO();
        mc.setObjectType(token);
        mc.setUserId(3);
        mc.setTargetUserId(1);
        mc.setRelatedId(99);
        mc.setTitle("待审核");
        mc.setContent("有计划待审核");
        mc.setMsgToUserPojo(pojo());
        return mc;
    }

    /**
     * Each assertion checks one part of the merged request. jgAttach comes from the push,
     * wbsAttach from the websocket, and mcAttach from the message-centre DTO. thirdAttach and the
     * to-do model take subId, message, groupId and srcUserId from the pojo.
     */
    private static void assertComposite(JsonNode todo) {
        JsonNode message = todo.get("messageRequest");
        assertEquals("[1]", message.get("toUserIdList").toString());
        assertEquals("巡检提醒", message.at("/jgAttach/title/text").asText());
        assertEquals("1", message.at("/wbsAttach/group").asText());
        assertEquals("refresh", message.at("/wbsAttach/content").asText());
        assertEquals("待审核", message.at("/mcAttach/title/text").asText());
        assertEquals(99, message.at("/thirdAttach/thirdMessage/subId").asInt());
        assertEquals("请完成巡检", message.at("/thirdAttach/thirdMessage/description").asText());
        JsonNode model = todo.get("todoMsgRequestModel");
        assertEquals(1, model.get("enterpriseId").asInt());
        assertEquals("请完成巡检", model.get("content").asText());
        assertEquals(3, model.get("srcUserId").asInt());
        assertEquals("[1]", model.get("targetUserIdList").toString());
    }

    @Test
    void saveTodoSavesOneCompositeToDo() {
        assertTrue(todoService.saveTodo(messages()));

        List<JsonNode> saved = received("todo", token);
        assertEquals(1, saved.size());
        assertComposite(saved.get(0).at("/todoMessageSaveRequestList/0"));
    }

    @Test
    void bulkSaveTodoSavesTheToDoInOneBulkRequest() {
        assertTrue(todoService.bulkSaveTodo(messages()));

        List<JsonNode> saved = received("todoBulk", token);
        assertEquals(1, saved.size());
        // The bulk request nests one level deeper: a list of per-request wrappers, each holding
        // its own to-do list.
        assertComposite(saved.get(0).at("/oneTodoMessageSaveRequestList/0/todoMessageSaveRequestList/0"));
    }

    @Test
    void aToDoWithoutAPushMessageIsNotSaved() {
        assertFalse(todoService.saveTodo(Collections.singletonList(mc())));
        assertTrue(received("todo", token).isEmpty());
    }
}
