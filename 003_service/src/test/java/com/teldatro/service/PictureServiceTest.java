/*
 * Starts a platform server on a random port, registers it as the shopweb-media instance for simple
 * discovery, and runs PictureService calls through Feign against it. All tests share that one
 * server and its stored pictures, so each uses its own device and department ids (1 to 4) to keep
 * lookups apart. Saves, reads, mode updates and deletes are checked by reading pictures back by
 * id.
 */
package com.teldatro.service;

import com.teldatro.service.dto.CommonPage;
import com.teldatro.service.dto.DeletePictureDTO;
import com.teldatro.service.dto.JsonResult;
import com.teldatro.service.dto.LastMacPictureQryDTO;
import com.teldatro.service.dto.PictureDTO;
import com.teldatro.service.dto.PictureIdDTO;
import com.teldatro.service.dto.UploadEndpoint;
import platformstub.PlatformStubApplication;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * PictureService through Feign against the platform stand-in, started here on a free port.
 */
@SpringBootTest(classes = PictureServiceTest.Client.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
class PictureServiceTest {

    /**
     * A minimal application whose only job is to create the Feign clients in PictureService's
     * package.
     */
    @SpringBootApplication
    @EnableFeignClients(basePackageClasses = PictureService.class)
    static class Client {
    }

    /**
     * This is static because the server is started from the DynamicPropertySource method, before
     * the test context exists, and closed once after all tests.
     */
    private static ConfigurableApplicationContext platform;

    @DynamicPropertySource
    static void media(DynamicPropertyRegistry registry) {
        // Port 0 lets the server pick a free port; the real one is read back from
        // local.server.port.
        platform = PlatformStubApplication.start("--server.port=0");
        String port = platform.getEnvironment().getProperty("local.server.port");
        // Feign resolves the service name through this instance list, so every PictureService call
        // lands on the server just started.
        registry.add("spring.cloud.discovery.client.simple.instances.shopweb-media[0].uri", () -> "http://127.0.0.1:" + port);
    }

    @AfterAll
    static void stop() {
        platform.close();
    }

    @Autowired
    private PictureService pictureService;

    /**
     * Every picture built here has task 9, type 1 and a path of /p/ plus its name. The URL lookups
     * and the delete by path depend on that path.
     */
    private PictureDTO picture(String name, long deviceId, Integer depId) {
        PictureDTO picture = new PictureDTO();
        picture.setName(name);
        picture.setPath("/p/" + name);
        picture.setDeviceId(deviceId);
        picture.setDepId(depId);
        picture.setTaskId(9);
        picture.setPicType(1);
        return picture;
    }

    /**
     * Sorting the names makes the checks independent of the order the server returns.
     */
    private static List<String> names(List<PictureDTO> pictures) {
        return pictures.stream().map(PictureDTO::getName).sorted().collect(Collectors.toList());
    }

    @Test
    void savePictures() {
        // Three save paths are covered: a DTO, a raw JSON string and a batch.
        PictureDTO saved = pictureService.saveOrUpdatePicture(picture("a.jpg", 1, 1)).getData();
        PictureDTO byString = pictureService.saveOrUpdatePicture("{\"name\":\"b.jpg\",\"deviceId\":1}").getData();
        pictureService.saveBatchPicture(Arrays.asList(picture("c.jpg", 1, 1), picture("d.jpg", 1, 1)));

        // Saving an object that carries an id updates it in place: the returned id matches, and
        // the new description reads back.
        saved.setDescription("updated");
        PictureDTO updated = pictureService.saveOrUpdatePicture(saved).getData();
        assertEquals(saved.getId(), updated.getId());
        assertEquals("updated", pictureService.getPictureById(saved.getId()).getData().getDescription());
        assertEquals("b.jpg", pictureService.getPictureById(byString.getId()).getData().getName());
        // Both timestamps come back filled after the save.
        assertTrue(updated.getCreatetime() != null && updated.getModifytime() != null);
    }

    @Test
    void lookUpPictures() {
        Long first = pictureService.saveOrUpdatePicture(picture("l1.jpg", 2, 2)).getData().getId();
        PictureDTO hidden = picture("l2.jpg", 2, 2);
        // Being disabled and tied to scene 5, this picture is left out of the plain id lookups but
        // returned by the All variants and by the scene query.
        hidden.setIsDisabled(1);
        hidden.setSceneModelId(5);
        Long second = pictureService.saveOrUpdatePicture(hidden).getData().getId();
        PictureIdDTO ids = new PictureIdDTO();
        // Ids are sent as one comma-separated string.
        ids.setPicIds(first + "," + second);

        assertEquals(Collections.singletonList("l1.jpg"), names(pictureService.postPictureByIds(ids).getData()));
        assertEquals(Arrays.asList("l1.jpg", "l2.jpg"), names(pictureService.postAllPictureByIds(ids).getData()));
        assertEquals(Collections.singletonList("l1.jpg"), names(pictureService.getPictureByIds(ids.getPicIds()).getData()));
        assertEquals(2, pictureService.getAllPictureByIds(ids.getPicIds()).getData().size());
        assertEquals(Collections.singletonList("l2.jpg"),
                names(pictureService.getPicturesBySceneIds("2000-01-01 00:00:00", "2999-01-01 00:00:00", 2, "5,6").getData()));
        // The standard URL is the stored path.
        assertEquals("/p/l1.jpg", pictureService.getStandardPictureUrl(first).getData());

        ids.setMode(3);
        // The mode is applied to the listed ids; the disabled picture is read back to check it.
        pictureService.batchUpdateMode(ids);
        assertEquals(3, pictureService.getPictureById(second).getData().getMode());
    }

    @Test
    void devicePictures() {
        for (int i = 1; i <= 3; i++) {
            pictureService.saveOrUpdatePicture(picture("dev" + i + ".jpg", 3, 3));
        }
        // Three pictures split into pages of two leave one on the second page, while total still
        // counts all three.
        CommonPage<PictureDTO> page = pictureService.getPictureListByDeviceId(3L, 3, 2, 2).getData();
        assertEquals(3L, page.getTotal());
        // dev1 is the one on the later page, so pages run newest first.
        assertEquals(Collections.singletonList("dev1.jpg"), names(page.getList()));
        assertEquals("dev3.jpg", pictureService.getLastPictureByDeviceId(3L).getData().getName());
        assertEquals("dev3.jpg", pictureService.getDeviceLastPicture(3L, 3, "2000-01-01 00:00:00", "2999-01-01 00:00:00").getData().getName());
        // A time window that ends before the save yields null data rather than an error.
        assertNull(pictureService.getDeviceLastPicture(3L, 3, "2000-01-01 00:00:00", "2000-01-02 00:00:00").getData());
    }

    @Test
    void deletePictures() {
        // Three pictures are removed three ways: by id string, by task, type and department
        // condition, and by path.
        Long one = pictureService.saveOrUpdatePicture(picture("x1.jpg", 4, 4)).getData().getId();
        PictureDTO byCondition = picture("x2.jpg", 4, 4);
        // Task 44 sets x2 apart, so only it matches the condition.
        byCondition.setTaskId(44);
        Long two = pictureService.saveOrUpdatePicture(byCondition).getData().getId();
        Long three = pictureService.saveOrUpdatePicture(picture("x3.jpg", 4, 4)).getData().getId();

        // deletePictures answers with the pictures it removed.
        assertEquals(Collections.singletonList("x1.jpg"), names(pictureService.deletePictures(String.valueOf(one)).getData()));
        DeletePictureDTO condition = new DeletePictureDTO();
        condition.setTaskId(44);
        condition.setPicType(1);
        condition.setDepId(4);
        pictureService.deletePicturesByCondition(condition);
        pictureService.deleteStandardPicByUrl("/p/x3.jpg");
        // A removed picture reads back as null data.
        assertNull(pictureService.getPictureById(one).getData());
        assertNull(pictureService.getPictureById(two).getData());
        assertNull(pictureService.getPictureById(three).getData());
    }

    @Test
    void uploadEndpoints() {
        List<UploadEndpoint> endpoints = pictureService.getUploadEndPointList().getData();
        // The server lists a single endpoint, whose URL ends in the transformPicture path.
        assertEquals(1, endpoints.size());
        assertTrue(endpoints.get(0).getUrl().endsWith("/shopweb-media/picture/transformPicture"));
    }

    @Test
    void transformPicture() {
        // Uploading for MAC AA:BB makes this the latest picture for that MAC.
        JsonResult result = pictureService.uploadPicture("s", "AA:BB", 5, 1, 1, "cam.jpg", null);
        assertEquals(200, result.getCode());
        LastMacPictureQryDTO macs = new LastMacPictureQryDTO();
        macs.setMacList(Arrays.asList("AA:BB", "CC:DD"));
        Map<String, String> last = pictureService.findLastPictureByMac(macs).getData();
        // CC:DD has no picture, so it is absent from the map rather than mapped to null.
        assertEquals(1, last.size());
        assertTrue(last.get("AA:BB").endsWith("cam.jpg"));
        // All-null arguments come back as code 400 in the result, not as an exception.
        assertEquals(400, pictureService.uploadPicture(null, null, null, null, null, null, null).getCode());
    }
}
