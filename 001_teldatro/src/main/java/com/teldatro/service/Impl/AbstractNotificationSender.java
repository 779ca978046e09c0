/*
 * Base for notification senders that register themselves with NotificationSenderFactory under
 * their type once Spring has initialized them, and then push messages to a message hub client.
 * Single messages go through doSend, while MC requests are split into batches in sendMCMessage and
 * each batch is sent by sendBatch, either asynchronously or synchronously. The batch results are
 * joined into one string. Any error result raises a RuntimeException that ends the send, and
 * batches already sent stay sent. Subclasses supply the type, validation and result handling, and
 * override the message builders they use.
 */
package com.teldatro.service.Impl;

import cn.hutool.core.collection.CollectionUtil;

import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.factory.NotificationSenderFactory;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MCRequest;
import com.teldatro.messagehub.sdk.model.MCRequestResponse;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.module.shared.BaseResult;
import com.teldatro.service.NotificationSenderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractNotificationSender implements NotificationSenderService, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AbstractNotificationSender.class);

    /**
     * Every send path shares this hub client, which each subclass sets once through the
     * constructor.
     */
    private final MessageHubV2Api messageHubV2Api;

    protected AbstractNotificationSender(MessageHubV2Api messageHubV2Api) {
        this.messageHubV2Api = messageHubV2Api;
    }


    @Override
    public void sendNotification(BaseMessageDTO baseMessageDTO) {
    }

    /**
     * Spring calls this once after the bean's properties are set, so the concrete sender becomes
     * available from the factory under the key its getType returns; getType must therefore not
     * depend on state set later.
     */
    @Override
    public void afterPropertiesSet() {
        // 在 Bean 初始化完成后，将自身注册到工厂
        NotificationSenderFactory.registerSender(getType(), this);
        log.info("NotificationSender of type {} registered successfully", getType());
    }


    /**
     * 获取消息类型
     */
    protected abstract NotificationTypeEnum getType();


    /**
     * 验证请求参数
     */
    protected abstract void validate(BaseMessageDTO request);

    /**
     * 构建消息
     */
    protected <T> MCRequest buildMCMessage(T request) {
        // The default throws, so a subclass that builds MC requests has to override this before
        // calling it.
        throw new UnsupportedOperationException("buildMCMessage not implemented");
    }

    protected <T> MessageRequest buildMessage(T request) {
        throw new UnsupportedOperationException("buildMessage not implemented");
    }

    /**
     * 发送消息
     */
    protected String doSend(MessageRequest messageRequest) {

        log.info("Start sending message with request: {}", messageRequest);
        // Only the error flag of the hub's result is checked; on success its data string goes back
        // to the caller unchanged.
        BaseResult<String> messageResult = messageHubV2Api.send(messageRequest);

        if (messageResult.getIsError()){
            log.error("{},send message error: {}",getClass().getName(),messageResult.getMessage());
            throw new RuntimeException("send message error");
        }

        log.info("Message sent successfully with result data: {}", messageResult.getData());
        return messageResult.getData();
    }

    /**
     * Returns the per-batch results joined with commas in batch order; an empty request list sends
     * nothing and returns an empty string. A failing batch throws, so later batches are not sent
     * while earlier ones already were.
     */
    public <T> String sendMCMessage(T mcRequest, boolean isAsync, int batchSize) {
        // The argument must be an MCRequest, otherwise this cast throws ClassCastException before
        // any batch is sent.
        MCRequest request = (MCRequest) mcRequest;
        List<MessageRequest> mcRequests = request.getMessageRequestList();

        // 检查参数合法性
        if (batchSize <= 0) {
            throw new IllegalArgumentException("batchSize must be greater than 0");
        }

        // 用于存储批次处理结果
        List<String> resultList = new ArrayList<>();

        // 分批次发送
        for (int i = 0; i < mcRequests.size(); i += batchSize) {
            // 构建当前批次的 MCRequest
            List<MessageRequest> subList = mcRequests.subList(i, Math.min(i + batchSize, mcRequests.size()));
            // Example: five requests with batchSize 2 give the sublists [0,2), [2,4) and [4,5), so
            // there are three hub calls; each sublist is a view over the original list, not a
            // copy.
            MCRequest mcRequestOfSub = new MCRequest();
            mcRequestOfSub.setMessageRequestList(subList);

            // 发送批次消息并收集结果
            resultList.add(sendBatch(mcRequestOfSub, isAsync));
        }

        // 日志记录返回结果
        log.info("Batch processing resultList: {}", resultList);
        // 将结果合并为逗号分隔的字符串
        return String.join(",", resultList);
    }

    // 提取发送逻辑
    private <T> String sendBatch(MCRequest mcRequestOfSub, boolean isAsync) {
        if (isAsync) {
            log.info("Sending MC message asynchronously with request: {}", mcRequestOfSub);
            // Async mode returns whatever data string the hub gives back for the batch, without
            // looking at per-message outcomes.
            BaseResult<String> messageResult = messageHubV2Api.saveMCAsync(mcRequestOfSub);

            if (messageResult.getIsError()) {
                log.error("{},send sendMCMessage async error: {}", getClass().getName(), messageResult.getMessage());
                throw new RuntimeException("send sendMCMessage async error");
            }
            log.info("Async MC message sent successfully with result data: {}", messageResult.getData());
            return messageResult.getData();
        } else {
            log.info("Sending MC message synchronously with request: {}", mcRequestOfSub);
            BaseResult<MCRequestResponse> mcRequestResponseBaseResult = messageHubV2Api.saveMCSync(mcRequestOfSub);

            // A sync batch counts as sent only if the result exists, has no error flag and its
            // fail collection is null or empty; a single failed entry makes the whole batch throw.
            if (mcRequestResponseBaseResult != null &&
                    !mcRequestResponseBaseResult.getIsError() &&
                    !CollectionUtil.isNotEmpty(mcRequestResponseBaseResult.getData().getFail())
            ) {

                MCRequestResponse data = mcRequestResponseBaseResult.getData();
                log.info("Sync MC message sent successfully with result data: {}", mcRequestResponseBaseResult.getData());

                // 将成功结果拼接为 key=numId 字符串
                Map<Integer, MCRequestResponse.ID> successMap = data.getSuccess();
                // Example: success {1→numId 10, 2→numId null, 3→numId 12} gives "1=10, 3=12", in
                // the map's iteration order, and a null or empty map gives "". Pairs inside a
                // batch are joined with ", " while sendMCMessage joins batches with ",".
                return Optional.ofNullable(successMap)
                        .filter(map -> !map.isEmpty())
                        .map(map -> map.entrySet().stream()
                                .filter(entry -> entry.getValue() != null && entry.getValue().getNumId() != null) // 过滤掉 value 或 numId 为 null 的项
                                .map(entry -> entry.getKey() + "=" + entry.getValue().getNumId())
                                .collect(Collectors.joining(", ")))
                        .map(concatenated -> {
                            log.info("Concatenated key=value pairs: {}", concatenated);
                            return concatenated;
                        })
                        .orElseGet(() -> {
                            log.warn("Map is empty or null");
                            return "";
                        });
            } else {
                log.error("Sync MC message sending failed with request: {}, error: {}", mcRequestOfSub, mcRequestResponseBaseResult != null ? mcRequestResponseBaseResult.getMessage() : "Sync result is null");
                throw new RuntimeException("send sendMCMessage sync error");
            }
        }
    }


    /**
     * 发送前日志（可选）
     */
    protected void preSendLog(BaseMessageDTO request, String message) {
        // 默认实现或扩展点
        log.info("Pre-send log for {}: {}", request, message);
    }

    /**
     * 发送后日志（可选）
     */
    protected void postSendLog(BaseMessageDTO request, String message) {
        // 默认实现或扩展点
        log.info("Post-send log for {}: {}", request, message);
    }


    /**
     * 处理返回结果
     */
    protected abstract void handleResult(BaseMessageDTO result);

}
