/*
 * Sends a list of message DTOs through a set of registered senders, pairing each DTO with the
 * senders whose implementation class matches its DTO type. Senders must be registered through add
 * before sendNotification runs; it then tries every DTO against every sender in turn.
 */
package com.teldatro.service.Impl;

import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.model.dto.message.JPushMessageDTO;
import com.teldatro.model.dto.message.MCMessageDTO;
import com.teldatro.model.dto.message.ThirdMessageDTO;
import com.teldatro.model.dto.message.WebSocketMessageDTO;
import com.teldatro.service.NotificationSenderService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the senders list is not shared between
 * callers.
 */
@Service
@Scope("prototype")
public class CompositeNotificationSenderImpl {

    private static final Logger log = LoggerFactory.getLogger(CompositeNotificationSenderImpl.class);
    private List<NotificationSenderService> senders = new ArrayList<>();

    public void add(NotificationSenderService sender) {
        senders.add(sender);
    }

    public List<NotificationSenderService> getSenders() {
        return senders;
    }


    public void sendNotification(List<BaseMessageDTO> messageDTOList) {
        for (BaseMessageDTO messageDTO : messageDTOList) {
            for (NotificationSenderService sender : senders) {
                // A DTO is sent once by each registered sender that matches its pair, so
                // registering the same sender type twice sends it twice. Every non-matching sender
                // logs its own warning for the DTO, even when another sender handles it.
                if ((sender instanceof WebsocketNotificationSenderImpl && messageDTO instanceof WebSocketMessageDTO) ||
                        (sender instanceof JPushNotificationSenderImpl && messageDTO instanceof JPushMessageDTO) ||
                        (sender instanceof MCMessageServiceImpl && messageDTO instanceof MCMessageDTO) ||
                        (sender instanceof ThirdMessageNotificationSenderImpl && messageDTO instanceof ThirdMessageDTO)) {
                    sender.sendNotification(messageDTO);
                } else {
                    log.warn("No matching sender found for message type: {}", messageDTO.getClass().getName());
                }
            }
        }
    }


}
