package com.teldatro.model.dto.message;

/**
 * 通知消息；每种通道一个子类，由支持它的发送器发送
 */
public abstract class BaseMessageDTO {
}
