/*
 * Enterprise configuration access: one record per enterprise id, the full list, a save from
 * EnterpriseConfigSavePojo, and boolean checks made for a user or an enterprise.
 */
package com.teldatro.service;

import com.teldatro.model.login.Users;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigSavePojo;

import java.util.List;

public interface EnterpriseConfigService {

    boolean checkPlanTime(Users users);

    EnterpriseConfigPojo selectOne(Integer enterpriseId);

    List<EnterpriseConfigPojo> list();

    void updateStorePlaneParam(EnterpriseConfigSavePojo enterpriseConfigSavePojo);

    /**
     * Returns a primitive boolean, while checkExpireExecute returns a boxed Boolean, so unboxing a
     * null result from that method would throw.
     */
    boolean CheckDate(Users users);

    /**
     * 校验超出期限是否可以执行
     */
    Boolean checkExpireExecute(Integer enterpriseId, List<Integer> mainTypes);
}
