/*
 * Request body for findLastPictureByMac, carrying the MAC addresses to look up.
 */
package com.teldatro.service.dto;

import java.util.List;

import lombok.Data;

@Data
public class LastMacPictureQryDTO {

    List<String> macList;
}
