/*
 * Turns message DTOs into to-do save requests through the composite assembler and sends them to
 * the remote to-do message API, either as one request or as a series of bulk requests. Both paths
 * log each key of the response's success and fail maps but report only a Boolean. For the single
 * path, true means the call came back without an error flag, not that every entry was saved. The
 * single path turns any exception into false, while the bulk path lets exceptions from assembly or
 * the API reach the caller.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.messagehub.sdk.TodoMessageV2Api;
import com.teldatro.messagehub.sdk.model.OneTodoMessageBulkSaveRequest;
import com.teldatro.messagehub.sdk.model.OneTodoMessageSaveRequest;
import com.teldatro.messagehub.sdk.model.TodoMessageBulkSaveResponse;
import com.teldatro.messagehub.sdk.model.TodoMessageSaveRequest;
import com.teldatro.messagehub.sdk.model.TodoMessageSaveResponse;
import com.teldatro.model.dto.message.BaseMessageDTO;
import com.teldatro.module.shared.BaseResult;
import com.teldatro.service.TodoService;
import com.teldatro.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TodoServiceImpl implements TodoService {

    private static final Logger log = LoggerFactory.getLogger(TodoServiceImpl.class);

    private final TodoMessageV2Api todoMessageV2Api;

    private final CompositeMessageAssembler compositeMessageAssembler;

    public TodoServiceImpl(TodoMessageV2Api todoMessageV2Api, CompositeMessageAssembler compositeMessageAssembler) {
        this.todoMessageV2Api = todoMessageV2Api;
        this.compositeMessageAssembler = compositeMessageAssembler;
    }

    @Override
    public Boolean saveTodo(List<BaseMessageDTO> baseMessageDTOs) {
        // Starts false so that an error result, a null response or any exception leaves the method
        // returning false.
        Boolean result = false;
        log.info("Starting saveTodo for baseMessageDTOs: {}", baseMessageDTOs);
        try {
            // Everything from assembly through reading the response sits in one try block, so a
            // failure at any step, including a null data or ID result, ends as false rather than
            // an exception.
            TodoMessageSaveRequest todoMessageSaveRequest = compositeMessageAssembler.assembleMessageRequest(baseMessageDTOs, false, TodoMessageSaveRequest.class);
            log.info("Assembled TodoMessageSaveRequest: {}", JSON.toJSONString(todoMessageSaveRequest));
            log.info("Calling third-party API saveTodoMessage with request: {}", JSON.toJSONString(todoMessageSaveRequest));
            BaseResult<TodoMessageSaveResponse> baseResult = todoMessageV2Api.saveTodoMessage(OneTodoMessageSaveRequest.from(todoMessageSaveRequest));
            log.info("Received response from third-party API: {}", JSON.toJSONString(baseResult));

            // The null check comes first so getIsError is never called on a null response; a
            // response without the error flag counts as success even if every entry lands in the
            // fail map.
            if (baseResult != null && !baseResult.getIsError()) {
                TodoMessageSaveResponse todoMessageSaveResponse = baseResult.getData();
                TodoMessageSaveResponse.IDResult idResult = todoMessageSaveResponse.getIdResult();
                for (Map.Entry<Integer, TodoMessageSaveResponse.ID> entry : idResult.getSuccess().entrySet()) {
                    log.info("Save success, user id: {}, todo msg id: {}", entry.getKey(), entry.getValue());
                }
                for (Map.Entry<Integer, TodoMessageSaveResponse.ID> entry : idResult.getFail().entrySet()) {
                    // Only the key is logged for failures; the map value is ignored.
                    log.warn("Save fail, user id: {}", entry.getKey());
                }
                result = true;
            } else {
                log.warn("Third-party API returned an error or null result.");
            }
        } catch (Exception e) {
            log.error("Exception occurred while calling third-party API saveTodoMessage", e);
        }
        log.info("Finished saveTodo with result: {}", result);
        return result;
    }

    @Override
    public Boolean bulkSaveTodo(List<BaseMessageDTO> baseMessageDTOs) {
        Boolean result = false;
        log.info("bulkSaveTodo input baseMessageDTOs: {}", JSON.toJSONString(baseMessageDTOs));
        // This is not inside a try block, so an assembly failure reaches the caller instead of
        // returning false.
        List<TodoMessageSaveRequest> saveRequests = compositeMessageAssembler.assembleMessageRequest(baseMessageDTOs, true, List.class);
        log.info("Assembled saveRequests: {}", JSON.toJSONString(saveRequests));

        // Each list returned here becomes its own bulk call, so one failing partition does not
        // stop the ones after it.
        List<List<TodoMessageSaveRequest>> partitions = ListUtils.partition(saveRequests, 100);
        log.info("Partitioned saveRequests into {} parts", partitions.size());

        for (List<TodoMessageSaveRequest> partition : partitions) {
            log.info("Processing partition with size: {}", partition.size());
            // Each bulk request carries a single wrapper that holds the whole partition.
            OneTodoMessageBulkSaveRequest bulkSaveRequest = new OneTodoMessageBulkSaveRequest();
            List<OneTodoMessageSaveRequest> oneTodoMessageSaveRequestList = new ArrayList<>();
            OneTodoMessageSaveRequest oneTodoMessageSaveRequest = new OneTodoMessageSaveRequest();
            oneTodoMessageSaveRequest.setTodoMessageSaveRequestList(partition);
            oneTodoMessageSaveRequestList.add(oneTodoMessageSaveRequest);
            bulkSaveRequest.setOneTodoMessageSaveRequestList(oneTodoMessageSaveRequestList);
            log.info("bulkSaveRequest: {}", JSON.toJSONString(bulkSaveRequest));

            BaseResult<TodoMessageBulkSaveResponse> baseResult = todoMessageV2Api.bulkSaveTodoMessage(bulkSaveRequest);
            if (baseResult != null) {
                log.info("API response: {}", JSON.toJSONString(baseResult));
            } else {
                log.error("API response is null");
            }
            // A null or error response skips only this partition; result keeps whatever earlier
            // partitions set.
            if (baseResult == null || baseResult.getIsError()) {
                log.error("Bulk save failed or error occurred");
                continue;
            }
            TodoMessageBulkSaveResponse todoMessageBulkSaveResponse = baseResult.getData();
            log.info("Bulk save response: {}", JSON.toJSONString(todoMessageBulkSaveResponse));
            List<TodoMessageSaveResponse.IDResult> idResult = todoMessageBulkSaveResponse.getIdResultList();
            // Every ID result in the list is walked, logging success keys with their IDs and fail
            // keys alone.
            for (TodoMessageSaveResponse.IDResult idResultItem : idResult) {
                for (Map.Entry<Integer, TodoMessageSaveResponse.ID> entry : idResultItem.getSuccess().entrySet()) {
                    log.info("Success, user id: {}, todo msg id: {}", entry.getKey(), entry.getValue());
                }
                for (Map.Entry<Integer, TodoMessageSaveResponse.ID> entry : idResultItem.getFail().entrySet()) {
                    log.warn("Fail, user id: {}", entry.getKey());
                }
            }
            // This is set once any partition succeeds and is never reset, so true means at least
            // one partition was accepted; if there are no partitions the loop never runs and false
            // is returned.
            result = true;
        }
        return result;
    }

}
