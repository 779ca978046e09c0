package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.teldatro.factory.NotificationSenderFactory;
import com.teldatro.messagehub.sdk.model.MCRequest;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.SubsBuilders;
import com.teldatro.messagehub.sdk.model.ThirdMessage;
import com.teldatro.messagehub.sdk.model.TodoMessageSaveRequest;
import com.teldatro.messagehub.sdk.model.TodoMessageTrait;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.JPushMessageDTO;
import com.teldatro.model.dto.message.MCMessageDTO;
import com.teldatro.model.dto.message.WebSocketMessageDTO;
import com.teldatro.model.pojo.MsgToUserPojo;
import com.teldatro.service.NotificationSenderService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CompositeMessageAssembler {

    private static final Logger log = LoggerFactory.getLogger(CompositeMessageAssembler.class);
    /**
     * Resolves the sender for each DTO and runs that sender's build methods, which are named by
     * string; both assembleMessage and buildMessage use it.
     */
    private final NotificationSenderFactory senderFactory;

    public CompositeMessageAssembler(NotificationSenderFactory senderFactory) {
        this.senderFactory = senderFactory;
    }

    /**
     * Assemble message request
     * @param messageDTOs list of message DTOs
     * @return assembled todo message save request
     */
    public <T> T assembleMessageRequest(List<BaseMessageDTO> messageDTOs, Boolean bulkFlag, Class<T> returnType) {
        // Create composite message from different message types
        CompositeMessage compositeMessage = assembleMessage(messageDTOs);

        // Get msgToUserPojo
        MsgToUserPojo msgToUserPojo = getMsgTouserPojo(messageDTOs);

        // Extract user id
        Integer userId = msgToUserPojo.getUserId();

        // Convert to unified MessageRequest format for all channel
        MessageRequest messageRequest = convertToMessageRequest(compositeMessage, msgToUserPojo, userId);

        // Build todo message save request with unified message request
        TodoMessageSaveRequest todoMessageSaveRequest = buildMsgSaveRequest(messageRequest, msgToUserPojo);

        return returnType.cast(Boolean.TRUE.equals(bulkFlag) ? Lists.newArrayList(todoMessageSaveRequest) : todoMessageSaveRequest);
    }

    /**
     * Build message save request
     * @param messageRequest message request
     * @param msgToUserPojo message to user POJO
     * @return todo message save request
     */
    private TodoMessageSaveRequest buildMsgSaveRequest(MessageRequest messageRequest, MsgToUserPojo msgToUserPojo) {
        TodoMessageSaveRequest todoMessageSaveRequest = new TodoMessageSaveRequest();
        todoMessageSaveRequest.setMessageRequest(messageRequest);
        todoMessageSaveRequest.setTodoMsgRequestModel(buildRequestModel(msgToUserPojo, msgToUserPojo.getUserId()));
        return todoMessageSaveRequest;
    }

    /**
     * Build todo message request model based on single target userId list
     * @param msgToUserPojo message to user POJO
     * @param userId target user id
     * @return todo message request model
     */
    private TodoMessageTrait.TodoMsgRequestModel buildRequestModel(MsgToUserPojo msgToUserPojo, Integer userId) {
        TodoMessageTrait.TodoMsgRequestModel todoMsgRequestModel = createBaseRequestModel(msgToUserPojo);
        todoMsgRequestModel.setTargetUserIdList(Collections.singletonList(userId));
        return todoMsgRequestModel;
    }

    /**
     * Create base Todo message request model
     * @param msgToUserPojo message to user POJO
     * @return todo message request model
     */
    private TodoMessageTrait.TodoMsgRequestModel createBaseRequestModel(MsgToUserPojo msgToUserPojo) {
        Date now = new Date();
        TodoMessageTrait.TodoMsgRequestModel todoMsgRequestModel = new TodoMessageTrait.TodoMsgRequestModel();
        // Copies pojo fields one to one, except that groupId becomes the enterprise id and the
        // message text becomes the content.
        todoMsgRequestModel.setEnterpriseId(msgToUserPojo.getGroupId());
        todoMsgRequestModel.setContent(msgToUserPojo.getMessage());
        todoMsgRequestModel.setObjectType(msgToUserPojo.getObjectType());
        todoMsgRequestModel.setCategory(msgToUserPojo.getCategory());
        todoMsgRequestModel.setObjectId(msgToUserPojo.getObjectId());
        todoMsgRequestModel.setSubId(msgToUserPojo.getSubId());

        // A Date end time becomes a LocalDateTime in the JVM's default zone; a null end time stays
        // null instead of failing.
        todoMsgRequestModel.setEndTime(Optional.ofNullable(msgToUserPojo.getEndTime())
                .map(endTime -> LocalDateTime.ofInstant(endTime.toInstant(), ZoneId.systemDefault()))
                .orElse(null));

        todoMsgRequestModel.setDetails(msgToUserPojo.getDetails());
        todoMsgRequestModel.setSrcUserId(msgToUserPojo.getSrcUserId());

        return todoMsgRequestModel;
    }

    /**
     * Assemble all message types to a composite message
     *
     * @param messageDTOs list of message DTOs
     * @return composite message
     */
    private CompositeMessage assembleMessage(List<BaseMessageDTO> messageDTOs) {
        try {
            // Handlers are keyed by exact runtime class, so a subclass of JPushMessageDTO or
            // WebSocketMessageDTO would not match; MC DTOs are handled separately by instanceof
            // below.
            Map<Class<? extends BaseMessageDTO>, BiFunction<NotificationSenderService, BaseMessageDTO, MessageRequest>> messageTypeHandlers = new HashMap<>();
            messageTypeHandlers.put(JPushMessageDTO.class, this::buildMessage);
            messageTypeHandlers.put(WebSocketMessageDTO.class, this::buildMessage);

            CompositeMessage compositeMessage = new CompositeMessage();

            // Iterate all message DTOs and build them into CompositeMessage
            for (BaseMessageDTO messageDTO : messageDTOs) {
                try {
                    // The sender is looked up for every DTO before its type is checked. DTOs
                    // matching neither branch add no part and are skipped without a log entry.
                    NotificationSenderService sender = senderFactory.getSupportedSender(messageDTO);
                    if (messageTypeHandlers.containsKey(messageDTO.getClass())) {
                        MessageRequest message = messageTypeHandlers.get(messageDTO.getClass()).apply(sender, messageDTO);
                        // The part is keyed by the simple class name, e.g. "JPushMessageDTO",
                        // which is the string convertToMessageRequest looks up; a second DTO of
                        // the same class replaces the first part.
                        compositeMessage.addMessage(messageDTO.getClass().getSimpleName(), message);
                    } else if (messageDTO instanceof MCMessageDTO) {
                        // Handle MC message separately
                        MCRequest mcMessage = senderFactory.invokeBuildMethod(sender, "buildMCMessage", messageDTO);
                        // MC DTOs go through buildMCMessage, which yields an MCRequest rather than
                        // a MessageRequest; that is why the part map holds Object values and
                        // readers must cast by key.
                        compositeMessage.addMessage("MCMessageDTO", mcMessage);
                    }
                    log.info("CompositeMessage built successfully: {}", compositeMessage);
                } catch (Exception e) {
                    // A failure on any one DTO aborts the whole assembly. The outer catch wraps
                    // this RuntimeException once more, so the original cause sits two levels down.
                    log.error("Error building composite message for messageDTO: {}", messageDTO, e);
                    throw new RuntimeException("Error building composite message", e);
                }
            }

            return compositeMessage;
        } catch (Exception e) {
            log.error("Error building composite messages", e);
            throw new RuntimeException("Error building composite messages", e);
        }
    }




    private MessageRequest buildMessage(NotificationSenderService sender, BaseMessageDTO messageDTO) {
        try {
            // Calls the sender's buildMessage by name and turns any checked failure into an
            // unchecked one, so the method fits the BiFunction handler signature.
            return senderFactory.invokeBuildMethod(sender, "buildMessage", messageDTO);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert composite message to unified MessageRequest for all target channels
     *
     * @param compositeMessage composite message
     * @param msgToUserPojo message to user POJO
     * @param userId target user id
     * @return unified message request
     */
    private MessageRequest convertToMessageRequest(CompositeMessage compositeMessage, MsgToUserPojo msgToUserPojo, Integer userId) {
        log.info("Start converting CompositeMessage to MessageRequest for compositeMessage: {}", JSON.toJSONString(compositeMessage));

        // Precondition: the composite must hold a JPush part, because its rule id seeds the
        // composite builder for the whole request.
        MessageRequest jPushRequest = (MessageRequest) compositeMessage.getMessage("JPushMessageDTO");

        SubsBuilders.CompositeBuilder requestBuilder = SubsBuilders.composite(jPushRequest.getRuleId());

        // Every channel shares this one-user recipient list unless a part overrides it, as the
        // JPush part does with its own list.
        requestBuilder.toUserIdList(Lists.newArrayList(userId));

        // Traverse all message parts in the composite message
        compositeMessage.getMessageParts().forEach((type, messagePart) -> {
            if ("JPushMessageDTO".equals(type)) {
                log.info("Appending JPush part to MessageRequest for JPush: {}", JSON.toJSONString(compositeMessage.getMessage("JPushMessageDTO")));
                MessageRequest jPushMessage = (MessageRequest) messagePart;

                // Append JPush message part to channel composite builder
                requestBuilder.jg()
                        .messageBody(jPushMessage.getJgAttach().getMessageBody())
                        .title(jPushMessage.getJgAttach().getTitle())
                        .content(jPushMessage.getJgAttach().getContent())
                        .overrideToUserIdList(jPushMessage.getJgAttach().getToUserIdList()).ok();

            } else if ("WebSocketMessageDTO".equals(type)) {
                log.info("Appending WebSocket part to MessageRequest for WebSocket: {}", JSON.toJSONString(compositeMessage.getMessage("WebSocketMessageDTO")));
                // The WebSocket part always targets the iOS and Android clients whatever the DTO
                // says; only message type, group and content come from the built part.
                MessageRequest webSocketMessage = (MessageRequest) messagePart;

                // Append WebSocket message part to channel composite builder
                requestBuilder.wbs()
                        .client("iOS", "Android")
                        .messageType(webSocketMessage.getWbsAttach().getMessageType())
                        .group(webSocketMessage.getWbsAttach().getGroup())
                        .content(webSocketMessage.getWbsAttach().getContent())
                        .ok();

            } else if ("MCMessageDTO".equals(type)) {
                log.info("Appending MC part to MessageRequest for MC: {}", JSON.toJSONString(compositeMessage.getMessage("MCMessageDTO")));
                MCRequest mcRequest = (MCRequest) messagePart;
                // Only the first MessageRequest of the MC result supplies title and content; an
                // empty list would throw IndexOutOfBoundsException here.
                MessageRequest messageRequest = mcRequest.getMessageRequestList().get(0);
                requestBuilder.mc().ok()
                        .mcTitle(messageRequest.getMcAttach().getTitle())
                        .mcContent(messageRequest.getMcAttach().getContent());

            } else {
                // Unknown types are logged and skipped instead of failing the whole request.
                log.warn("Unknown message type found in CompositeMessage: {}", type);
            }
        });
            // The third-party part is appended on every call, whether or not the DTO list held a
            // third-party message, and is built from the pojo alone.
            ThirdMessage thirdMessage = buildThirdMessage(msgToUserPojo);
            requestBuilder.third()
                    .thirdMessage(thirdMessage)
                    .ok();

        MessageRequest finalRequest = requestBuilder.build();
        log.info("Final MessageRequest built: {}", JSON.toJSONString(finalRequest));
        return finalRequest;
    }

    /**
     * Maps pojo fields onto the third-party message: groupId becomes enterpriseId, userId becomes
     * targetUserId, and the message text becomes the description. The end time is converted the
     * same way as in createBaseRequestModel.
     */
    private ThirdMessage buildThirdMessage(MsgToUserPojo msgToUserPojo) {
        ThirdMessage thirdMessage = new ThirdMessage();
        thirdMessage.setObjectType(msgToUserPojo.getObjectType());
        thirdMessage.setObjectId(msgToUserPojo.getObjectId());
        thirdMessage.setSubId(msgToUserPojo.getSubId());
        thirdMessage.setEnterpriseId(msgToUserPojo.getGroupId());
        thirdMessage.setEndTime(Optional.ofNullable(msgToUserPojo.getEndTime())
                .map(endTime -> LocalDateTime.ofInstant(endTime.toInstant(), ZoneId.systemDefault()))
                .orElse(null));
        thirdMessage.setDetails(msgToUserPojo.getDetails());
        thirdMessage.setMainType(msgToUserPojo.getMainType());
        thirdMessage.setTargetUserId(msgToUserPojo.getUserId());
        thirdMessage.setCategory(msgToUserPojo.getCategory());
        thirdMessage.setDescription(msgToUserPojo.getMessage());
        thirdMessage.setJsonText(msgToUserPojo.getJsonText());
        return thirdMessage;
    }

    private MsgToUserPojo getMsgTouserPojo(List<BaseMessageDTO> messageDTOs) {
        // Takes the user payload from the first JPush DTO. Only if there is none does it fall back
        // to the first MC DTO, and with neither present it returns null; WebSocket DTOs are never
        // consulted.
        return messageDTOs.stream()
                .filter(messageDTO -> messageDTO instanceof JPushMessageDTO)
                .map(messageDTO -> ((JPushMessageDTO) messageDTO).getMsgToUserPojo())
                .findFirst()
                .orElseGet(() -> messageDTOs.stream()
                        .filter(messageDTO -> messageDTO instanceof MCMessageDTO)
                        .map(messageDTO -> ((MCMessageDTO) messageDTO).getMsgToUserPojo())
                        .findFirst()
                        .orElse(null));
    }

    /**
     * Composite message class that holds multiple message types
     */
    public static class CompositeMessage {
        /**
         * Holds one part per type key; a later addMessage call with the same key overwrites the
         * earlier one.
         */
        private final Map<String, Object> messageParts = new HashMap<>();

        public void addMessage(String type, Object messageRequest) {
            messageParts.put(type, messageRequest);
        }

        public Object getMessage(String type) {
            return messageParts.get(type);
        }

        public Map<String, Object> getMessageParts() {
            // Returns the live map, so a caller's changes alter this composite.
            return messageParts;
        }

        public void merge(CompositeMessage other) {
            // Parts from other replace same-keyed parts here.
            this.messageParts.putAll(other.messageParts);
        }

        @Override
        public String toString() {
            return "CompositeMessage{" +
                    "messageParts=" + messageParts +
                    '}';
        }
    }


}
