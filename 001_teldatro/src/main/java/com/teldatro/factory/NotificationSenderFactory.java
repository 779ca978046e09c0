/*
 * Finds the NotificationSenderService for a message by two independent routes. One is a static
 * registry keyed by NotificationTypeEnum, filled by registerSender and read by createSender. The
 * other scans the Spring-injected sender beans. invokeBuildMethod then calls a named method on the
 * chosen sender by reflection.
 */
package com.teldatro.factory;

import com.teldatro.enums.NotificationTypeEnum;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.service.NotificationSenderService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NotificationSenderFactory {

    /**
     * Static, so every factory instance shares the registrations; a type must be registered before
     * createSender asks for it, and registering the same type again replaces the earlier sender.
     */
    private final static Map<NotificationTypeEnum, NotificationSenderService> senders = new HashMap<>();
    private final List<NotificationSenderService> senderServices;

    public NotificationSenderFactory(List<NotificationSenderService> senderServices) {
        this.senderServices = senderServices;
    }

    public static void registerSender(NotificationTypeEnum type, NotificationSenderService sender) {
        senders.put(type, sender);
    }

    public  NotificationSenderService createSender(NotificationTypeEnum type) {
        NotificationSenderService sender = senders.get(type);
        if (sender == null) {
            throw new IllegalArgumentException("No sender found for type: " + type);
        }
        return sender;
    }

    public NotificationSenderService getSupportedSender(BaseMessageDTO baseMessageDTO) {
        // Picks the first bean in injected list order whose supports accepts the message, so that
        // order decides which bean wins when several match.
        return senderServices.stream()
                .filter(sender -> sender.supports(baseMessageDTO))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No matching sender found for message type: " + baseMessageDTO.getClass().getName()));
    }

    public <T> T invokeBuildMethod(NotificationSenderService sender, String methodName, Object messageDTO) throws Exception {
        System.out.println("Attempting to invoke method on class: " + sender.getClass().getName());
        System.out.println("MessageDTO class: " + messageDTO.getClass().getName());

        // Finds only a method declared on the sender's own class that takes exactly one Object
        // parameter, not an inherited one; setAccessible allows private methods. The cast to T is
        // unchecked and fails only where the caller uses the result.
        Method method = sender.getClass().getDeclaredMethod(methodName, Object.class);
        method.setAccessible(true);
        return (T) method.invoke(sender, messageDTO);
    }
}
