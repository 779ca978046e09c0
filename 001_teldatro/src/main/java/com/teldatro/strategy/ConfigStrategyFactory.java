/*
 * Maps a config key to the strategy that reads and defaults that setting, creating a fresh
 * strategy instance on every call.
 */
package com.teldatro.strategy;

import com.teldatro.expection.SysErrorException;
import com.teldatro.model.enums.CommonConfigEnum;

public class ConfigStrategyFactory {

    public ConfigStrategy getStrategy(String configKey) {
        CommonConfigEnum configEnum = CommonConfigEnum.fromKey(configKey);
        switch (configEnum) {
            case REASON_MUST:
                return new ReasonMustStrategy();
            case TEMPLATE_MUST:
                return new TemplateMustStrategy();
            case UPDATE_TIME:
                return new UpdateTimeStrategy();
            case LIMIT_AUDIT:
                return new LimitAuditStrategy();
            case PUSH_MESSAGE:
                return new PushMessageStrategy();
            case NOT_AUDIT:
                return new NotAuditStrategy();
            case AUDIT_PASS_NO_DELETE:
                return new AuditPassNoDeleteStrategy();
            // Any enum constant not matched above lands here, so adding a constant to
            // CommonConfigEnum also needs a case, or lookups for it throw SysErrorException.
            default:
                throw new SysErrorException("Invalid config key");
        }
    }
}
