// Stand-in for the message hub SDK Feign client of to-do messages.
package com.teldatro.messagehub.sdk;

import com.teldatro.messagehub.sdk.model.DeleteMessagesByObjectRequest;
import com.teldatro.messagehub.sdk.model.OneTodoMessageBulkSaveRequest;
import com.teldatro.messagehub.sdk.model.OneTodoMessageSaveRequest;
import com.teldatro.messagehub.sdk.model.TodoMessageBulkSaveResponse;
import com.teldatro.messagehub.sdk.model.TodoMessageSaveResponse;
import com.teldatro.module.shared.BaseResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "teldatro-messagehub", contextId = "todoMessageV2Api", path = "/messagehub/v2/todo")
public interface TodoMessageV2Api {

    @PostMapping("/save")
    BaseResult<TodoMessageSaveResponse> saveTodoMessage(@RequestBody OneTodoMessageSaveRequest request);

    @PostMapping("/bulkSave")
    BaseResult<TodoMessageBulkSaveResponse> bulkSaveTodoMessage(@RequestBody OneTodoMessageBulkSaveRequest request);

    /** Deletes or completes (by isComplete) the target user's to-dos of one business object (objectType + subId). */
    @PostMapping("/deleteMessagesByObject")
    BaseResult<Boolean> deleteMessagesByObject(@RequestBody DeleteMessagesByObjectRequest request);
}
