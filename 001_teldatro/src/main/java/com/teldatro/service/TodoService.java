package com.teldatro.service;

import com.teldatro.model.dto.message.BaseMessageDTO;

import java.util.List;

/**
 * @Description 检查待办
 */
public interface TodoService {

    /**
     * 保存待办信息
     * @param messageList 待办信息
     */
    Boolean saveTodo(List<BaseMessageDTO> messageList);

    /**
     * 批量保存待办信息
     * @param messageList 待办信息
     * @return 是否成功
     */
    Boolean bulkSaveTodo(List<BaseMessageDTO> messageList);
}
