/*
 * Carries a picture id with its image data as a string, using Lombok-generated accessors.
 */
package com.teldatro.service.dto;

import lombok.Data;

@Data
public class UpdatePictureDTO {
  Long picId;
  String imgData;
}
