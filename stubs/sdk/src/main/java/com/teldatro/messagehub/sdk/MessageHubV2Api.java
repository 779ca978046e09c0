// Stand-in for the message hub SDK Feign client of messages (push, websocket, third-party, message center).
package com.teldatro.messagehub.sdk;

import com.teldatro.messagehub.sdk.model.MCRequest;
import com.teldatro.messagehub.sdk.model.MCRequestResponse;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.module.shared.BaseResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "teldatro-messagehub", contextId = "messageHubV2Api", path = "/messagehub/v2")
public interface MessageHubV2Api {

    /** Answer: the id the hub gave the message. */
    @PostMapping("/send")
    BaseResult<String> send(@RequestBody MessageRequest request);

    /** Answer: the id the hub gave the batch. */
    @PostMapping("/mc/async")
    BaseResult<String> saveMCAsync(@RequestBody MCRequest request);

    @PostMapping("/mc/sync")
    BaseResult<MCRequestResponse> saveMCSync(@RequestBody MCRequest request);
}
