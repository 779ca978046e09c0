/*
 * Sends one message of each supported DTO type through the sender that NotificationSenderFactory
 * picks for it. It then reads back what the stub hub recorded, grouped by request kind. Push,
 * websocket and third-party messages arrive as "send" requests, and message-centre messages arrive
 * as "mcSync" requests. Each instance marks its messages with a unique token so that it can pick
 * them out of the hub's shared log.
 */
package com.teldatro;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatro.factory.NotificationSenderFactory;
import com.teldatro.messagehub.sdk.model.ThirdMessage;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.JPushMessageDTO;
import com.teldatro.model.dto.message.MCMessageDTO;
import com.teldatro.model.dto.message.ThirdMessageDTO;
import com.teldatro.model.dto.message.ThirdMessageOfDingDTO;
import com.teldatro.model.dto.message.WebSocketMessageDTO;
import com.teldatro.model.pojo.MsgToUserPojo;
import com.teldatro.service.Impl.CompositeNotificationSenderImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.client.RestTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The senders the factory picks per message type deliver to the message hub stand-in.
 */
class NotificationSendersTest extends InspectionTestBase {

    @Autowired
    private NotificationSenderFactory factory;

    @Autowired
    private ApplicationContext context;

    /** Marks this test's messages among everything the shared hub received. */
    private final String token = "notify-" + System.nanoTime();

    /** The hub's entries of one kind that carry the token. */
    static List<JsonNode> received(String kind, String token) {
        // The stub starts once per JVM, so this list holds every test's requests of this kind, not
        // only those of the caller.
        JsonNode all = new RestTemplate().getForObject(platformUrl + "/stub/message/received?kind=" + kind, JsonNode.class);
        List<JsonNode> mine = new ArrayList<>();
        all.forEach(entry -> {
            // The token may sit anywhere in the body, so the check runs on the body's whole JSON
            // text rather than on one field.
            if (entry.get("body").toString().contains(token)) {
                mine.add(entry.get("body"));
            }
        });
        return mine;
    }

    private JPushMessageDTO jPush() {
        JPushMessageDTO dto = new JPushMessageDTO();
        dto.setObjectType(token);
        dto.setTargetUserId(1);
        dto.setTagList(Collections.singletonList("inspection"));
        dto.setTitle("巡检提醒");
        dto.setMessage("请完成巡检");
        dto.setExtras(Collections.singletonMap("taskId", 7));
        return dto;
    }

    /**
     * This DTO has no objectType, so the token goes into the content.
     */
    private WebSocketMessageDTO webSocket() {
        WebSocketMessageDTO dto = new WebSocketMessageDTO();
        dto.setTargetUserId(2);
        dto.setEnterpriseId(1);
        dto.setMessageType(3);
        dto.setTitle("刷新");
        dto.setContent(token);
        return dto;
    }

    private MCMessageDTO mc() {
        MCMessageDTO dto = new MCMessageDTO();
        dto.setObjectType(token);
        dto.setCategory("inspection");
        dto.setUserId(3);
        dto.setTargetUserId(1);
        dto.setRelatedId(42);
        dto.setType(1);
        dto.setTitle("待审核");
        dto.setContent("有计划待审核");
        return dto;
    }

    /**
     * The token travels inside the MsgToUserPojo, whose message text later appears in mcAttach.
     */
    private ThirdMessageDTO third() {
        MsgToUserPojo pojo = new MsgToUserPojo();
        pojo.setObjectType(token);
        pojo.setGroupId(1);
        pojo.setTitle("钉钉提醒");
        pojo.setMessage("计划即将到期");
        ThirdMessage thirdMessage = new ThirdMessage();
        thirdMessage.setObjectId(55);
        ThirdMessageDTO dto = new ThirdMessageDTO();
        dto.setUserId(3);
        dto.setTargetUserId(2);
        dto.setThirdMessage(thirdMessage);
        dto.setMsgToUserPojo(pojo);
        return dto;
    }

    @Test
    void eachMessageGoesToTheHubThroughTheSenderPickedForIt() throws Exception {
        // Messages are sent in this order. The assertions below rely on the hub keeping the same
        // order for the "send" entries.
        for (BaseMessageDTO dto : Arrays.asList(jPush(), webSocket(), mc(), third())) {
            factory.getSupportedSender(dto).sendNotification(dto);
        }

        List<JsonNode> sent = received("send", token);
        // Three of the four messages are "send" requests. The message-centre one goes to "mcSync"
        // instead.
        assertEquals(3, sent.size());
        JsonNode push = sent.get(0);
        assertEquals(token, push.get("ruleId").asText());
        // targetUserId becomes a one-element toUserIdList.
        assertEquals("[1]", push.get("toUserIdList").toString());
        assertEquals("巡检提醒", push.at("/jgAttach/title/text").asText());
        assertEquals("请完成巡检", push.at("/jgAttach/messageBody/content").asText());
        assertEquals(7, push.at("/jgAttach/messageBody/taskId").asInt());
        JsonNode wbs = sent.get(1);
        assertEquals("[2]", wbs.get("toUserIdList").toString());
        assertEquals("1", wbs.at("/wbsAttach/group").asText());
        assertEquals("3", wbs.at("/wbsAttach/messageType").asText());
        JsonNode third = sent.get(2);
        // The third-party message's sender field holds userId 3.
        assertEquals("3", third.get("from").asText());
        assertEquals("1", third.at("/thirdAttach/group").asText());
        assertEquals(55, third.at("/thirdAttach/thirdMessage/objectId").asInt());
        assertEquals("计划即将到期", third.at("/mcAttach/content/text").asText());

        List<JsonNode> mcSync = received("mcSync", token);
        assertEquals(1, mcSync.size());
        // mcSync wraps each message in messageRequestList. The test reads the first entry.
        JsonNode mc = mcSync.get(0).at("/messageRequestList/0/mcAttach");
        assertEquals("待审核", mc.at("/title/text").asText());
        assertEquals(42, mc.get("subId").asInt());
        assertEquals(3, mc.get("sendUserId").asInt());
        // description is a JSON document stored as a string, so it is parsed a second time. The
        // relatedId 42 reappears in it as taskId.
        JsonNode description = new ObjectMapper().readTree(mc.get("description").asText());
        assertEquals(1, description.get("type").asInt());
        assertEquals(42, description.get("taskId").asInt());
    }

    @Test
    void compositeSenderDeliversOnlyMessagesOfItsAddedChannels() {
        // Only the push and message-centre senders are added. The websocket DTO in the list below
        // therefore has no channel.
        CompositeNotificationSenderImpl composite = context.getBean(CompositeNotificationSenderImpl.class);
        composite.add(factory.getSupportedSender(jPush()));
        composite.add(factory.getSupportedSender(mc()));

        composite.sendNotification(Arrays.asList(webSocket(), jPush(), mc()));

        List<JsonNode> sent = received("send", token);
        // Only the push message produces a "send" entry, which shows that the websocket message
        // was dropped.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).has("jgAttach"));
        assertEquals(1, received("mcSync", token).size());
    }

    @Test
    void noSenderIsPickedForDingTalkMessages() {
        // With no sender for the type, the factory throws IllegalArgumentException rather than
        // returning null.
        assertThrows(IllegalArgumentException.class, () -> factory.getSupportedSender(new ThirdMessageOfDingDTO()));
    }
}
