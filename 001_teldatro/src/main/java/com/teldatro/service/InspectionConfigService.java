/*
 * Per-user save and read of inspection configuration, both using the InspectionConfigReq type.
 */
package com.teldatro.service;

import com.teldatro.model.login.Users;
import com.teldatro.model.req.InspectionConfigReq;

public interface InspectionConfigService {

    void saveInspectionConfig(Users user, InspectionConfigReq inspectionConfigReq);

    InspectionConfigReq getInspectionConfig(Users user);
}
