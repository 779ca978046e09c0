/*
 * Starts a Spring Boot context and injects the Feign client interface into one CommandLineRunner
 * bean, which Spring Boot calls once after the context is ready. The runner's calls form a chain:
 * the ids returned by the two saves feed the by-ids lookup and the delete, so the saves must come
 * first. Each save result must carry data, or the getData().getId() chain ends the runner with a
 * NullPointerException. All output goes to standard output.
 */
package com.teldatro.example;

import com.teldatro.service.PictureService;
import com.teldatro.service.dto.BaseResult;
import com.teldatro.service.dto.CommonPage;
import com.teldatro.service.dto.PictureDTO;
import com.teldatro.service.dto.PictureIdDTO;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;

import java.util.Arrays;
import java.util.List;

/**
 * Example: saves two pictures through the PictureService client, reads them back by ids and by
 * device, deletes one and prints what came back. "shopweb-media" is found through the simple
 * discovery settings in application.yml.
 */
@SpringBootApplication
@EnableFeignClients(basePackageClasses = PictureService.class)
public class PictureClientExample {

    public static void main(String[] args) {
        SpringApplication.run(PictureClientExample.class, args);
    }

    /**
     * The returned lambda is the runner; its args parameter receives the command-line arguments,
     * which it never reads.
     */
    @Bean
    CommandLineRunner run(PictureService pictureService) {
        return args -> {
            PictureDTO first = new PictureDTO();
            first.setName("front-door.jpg");
            first.setPath("/pictures/front-door.jpg");
            first.setDeviceId(7L);
            first.setDepId(1);
            PictureDTO second = new PictureDTO();
            second.setName("back-door.jpg");
            second.setPath("/pictures/back-door.jpg");
            second.setDeviceId(7L);
            second.setDepId(1);
            // Each save is unwrapped to its id. Both pictures carry deviceId 7 and depId 1, and
            // the device queries below use device 7.
            Long firstId = pictureService.saveOrUpdatePicture(first).getData().getId();
            Long secondId = pictureService.saveOrUpdatePicture(second).getData().getId();
            System.out.println("saved: " + firstId + ", " + secondId);

            PictureIdDTO ids = new PictureIdDTO();
            // The two ids are joined into one comma-separated string, so ids 3 and 4 give "3,4".
            ids.setPicIds(firstId + "," + secondId);
            for (PictureDTO picture : pictureService.postPictureByIds(ids).getData()) {
                System.out.println("by ids: " + picture.getId() + " " + picture.getName() + " " + picture.getPath());
            }
            // The page result is read only for its total. The last-picture call is made inline and
            // only its name is printed.
            BaseResult<CommonPage<PictureDTO>> page = pictureService.getPictureListByDeviceId(7L, 1, 1, 10);
            System.out.println("by device 7: " + page.getData().getTotal() + " picture(s), last " + pictureService.getLastPictureByDeviceId(7L).getData().getName());

            // Only the first id is deleted, passed as a plain string such as "3". The device total
            // is fetched again afterwards, so the two printed totals can be compared.
            List<PictureDTO> deleted = pictureService.deletePictures(String.valueOf(firstId)).getData();
            System.out.println("deleted: " + Arrays.toString(deleted.stream().map(PictureDTO::getName).toArray()));
            System.out.println("left on device 7: " + pictureService.getPictureListByDeviceId(7L, 1, 1, 10).getData().getTotal());
        };
    }
}
