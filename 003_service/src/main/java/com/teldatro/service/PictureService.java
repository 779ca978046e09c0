/*
 * Declares an OpenFeign client whose proxy turns each method call into an HTTP request to the
 * "shopweb-media" service and decodes the response into the declared return type. Each annotation
 * fixes the verb and path. Every parameter is sent either as a named query or form value, or as a
 * JSON body. Every call except uploadPicture returns a BaseResult wrapper. The methods share no
 * state and can be called in any order.
 */
package com.teldatro.service;

import com.teldatro.service.dto.BaseResult;
import com.teldatro.service.dto.CommonPage;
import com.teldatro.service.dto.DeletePictureDTO;
import com.teldatro.service.dto.JsonResult;
import com.teldatro.service.dto.LastMacPictureQryDTO;
import com.teldatro.service.dto.PictureDTO;
import com.teldatro.service.dto.PictureIdDTO;
import com.teldatro.service.dto.UploadEndpoint;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The value is the service name resolved through discovery; with no path attribute here, each
 * mapping repeats the full "/shopweb-media/picture" prefix.
 */
@FeignClient(value = "shopweb-media")
public interface PictureService {


    /**
     * The explicit "picId" name sets the query key, so renaming the Java parameter does not change
     * the request.
     */
    @GetMapping("/shopweb-media/picture/getPictureById")
    BaseResult<PictureDTO> getPictureById(@RequestParam("picId") Long picId);


    /**
     * Sends the ids as a JSON body, which avoids putting a long id list into the URL.
     */
    @PostMapping("/shopweb-media/picture/postPictureByIds")
    BaseResult<List<PictureDTO>> postPictureByIds(@RequestBody PictureIdDTO pictureIdDTO);


    /**
     * Returns an untyped BaseResult, so callers get no typed payload back.
     */
    @PostMapping("/shopweb-media/picture/batchUpdateMode")
    BaseResult batchUpdateMode(@RequestBody PictureIdDTO pictureIdDTO);


    /**
     * Older form of postPictureByIds that passes all ids inside one query string value.
     */
    @Deprecated
    @GetMapping("/shopweb-media/picture/getPictureByIds")
    BaseResult<List<PictureDTO>> getPictureByIds(@RequestParam("picIds") String picIds);


    /**
     * Sends the picture as a single string parameter; the overload below sends a PictureDTO
     * instead, and Java picks between them by argument type.
     */
    @PostMapping("/shopweb-media/picture/saveOrUpdatePicture")
    BaseResult<PictureDTO> saveOrUpdatePicture(@RequestParam("picturesPojoStr") String picturesPojoStr);


    /**
     * With no annotation, Spring's Feign contract treats the single parameter as the JSON request
     * body.
     */
    @PostMapping("/shopweb-media/picture/saveOrUpdate")
    BaseResult<PictureDTO> saveOrUpdatePicture(PictureDTO pictureDTO);




    /**
     * The list likewise has no annotation and is serialized as the JSON body.
     */
    @PostMapping("/shopweb-media/picture/saveBatch")
    BaseResult saveBatchPicture(List<PictureDTO> pictures) ;


    /**
     * All four query parameters are mandatory, and the times go over the wire as plain strings.
     */
    @GetMapping("/shopweb-media/picture/getPicturesBySceneIds")
    BaseResult<List<PictureDTO>> getPicturesBySceneIds(@RequestParam("startTime") String startTime,
     @RequestParam("endTime") String endTime, @RequestParam("deptId") Integer deptId,@RequestParam("sceneIds") String sceneIds) ;


    @GetMapping("/shopweb-media/picture/getStandardPictureUrl")
    public BaseResult getStandardPictureUrl( @RequestParam("picId") Long picId);


    /**
     * Paging values go as query parameters, and the page comes back wrapped in CommonPage.
     */
    @GetMapping("/shopweb-media/picture/getPictureListByDeviceId")
    BaseResult<CommonPage<PictureDTO>> getPictureListByDeviceId(@RequestParam("deviceId") Long deviceId, @RequestParam("deptId") Integer deptId,
                                                                @RequestParam("pageNumber") Integer pageNumber, @RequestParam("pageSize") Integer pageSize) ;


    @GetMapping("/shopweb-media/picture/getLastPictureByDeviceId")
    BaseResult<PictureDTO> getLastPictureByDeviceId(@RequestParam("deviceId") Long deviceId);


    @PostMapping("/shopweb-media/picture/postAllPictureByIds")
     BaseResult<List<PictureDTO>> postAllPictureByIds(@RequestBody PictureIdDTO pictureIdDTO);


    @Deprecated
    @GetMapping("/shopweb-media/picture/getAllPictureByIds")
     BaseResult<List<PictureDTO>> getAllPictureByIds(@RequestParam("picIds") String picIds);


    /**
     * Uses POST even though the ids travel in the query string rather than a body.
     */
    @PostMapping("/shopweb-media/picture/deletePictures")
    BaseResult<List<PictureDTO>> deletePictures(@RequestParam("picIds") String picIds) ;


    @PostMapping("/shopweb-media/picture/deletePicturesByCondition")
    public BaseResult deletePicturesByCondition(@RequestBody DeletePictureDTO deletePictureDTO);


    @PostMapping("/shopweb-media/picture/deleteStandardPicByUrl")
    public BaseResult deleteStandardPicByUrl(@RequestParam("url") String url);


    @RequestMapping("/shopweb-media/picture/uploadEndpoint")
    BaseResult<List<UploadEndpoint>> getUploadEndPointList();


    /**
     * The MAC list travels in the body, and the result is an untyped string-to-string map.
     */
    @PostMapping("/shopweb-media/picture/findMacLastPicture")
    BaseResult<Map<String,String>> findLastPictureByMac(@RequestBody LastMacPictureQryDTO lastMacPictureQryDTO);


    /**
     * The response is decoded as JsonResult, not BaseResult; only picFileName is required, and
     * every other value may be null.
     */
    @PostMapping("/shopweb-media/picture/transformPicture")
    JsonResult uploadPicture(@RequestParam(value = "sessionId", required = false) String sessionId,
                                       @RequestParam(value = "mac", required = false) String mac,
                                       @RequestParam(value = "taskId", required = false) Integer taskId,
                                       @RequestParam(value = "presetId", required = false) Integer presetId,
                                       @RequestParam(value = "channelId", required = false) Integer channelId,
                                       @RequestParam(value = "picFileName") String picFileName,
                                       @RequestParam(required = false, value = "outerUrl") String outerUrl) ;


    /**
     * Uses POST, but all four values are sent as query parameters.
     */
    @PostMapping("/shopweb-media/picture/getDeviceLastPicture")
    public BaseResult<PictureDTO> getDeviceLastPicture(@RequestParam("deviceId") Long deviceId,
                                                             @RequestParam("deptId") Integer deptId, @RequestParam("startTime") String startTime,
                                                             @RequestParam("endTime") String endTime);


    /**
     * The Java parameters start and end are sent under the keys startTime and endTime.
     */
    @PostMapping("/shopweb-media/picture/getPicturesBySpotCheckRecordIdAndSceneId")
    public BaseResult<List<PictureDTO>>  getPicturesBySpotCheckRecordIdAndSceneId(@RequestParam("groupId") Integer groupId,
                                                                                          @RequestParam("deptId") Integer deptId,
                                                                                          @RequestParam("spotCheckRecordId") Integer spotCheckRecordId,
                                                                                          @RequestParam("sceneIds") String sceneIds,
                                                                                          @RequestParam("startTime") String start,
                                                                                          @RequestParam("endTime") String end);

}
