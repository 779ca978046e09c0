/*
 * Backfills the operator type and operator action on stored inspection operator log rows by
 * matching phrases in their free-text content. Rows created between the two given times that are
 * not soft-deleted are loaded in one query. The rows are then split into groups, classified in
 * memory, and each group is written back in its own batch. The MyBatis-Plus ServiceImpl base class
 * supplies the lambdaQuery and saveOrUpdateBatch used here.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.mapper.InspectionOperatorLogMapper;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.OperatorActionEnum;
import com.teldatro.model.enums.OperatorTypeEnum;
import com.teldatro.po.InspectionOperatorLog;
import com.teldatro.service.OperatorLogService;
import com.teldatro.utils.ListUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OperatorLogServiceImpl extends ServiceImpl<InspectionOperatorLogMapper, InspectionOperatorLog> implements OperatorLogService {


    private static final Logger log = LoggerFactory.getLogger(OperatorLogServiceImpl.class);
    @Override
    public void fixOperatorLog(String startTime, String endTime) {
        // The BETWEEN condition includes both endpoints. The times are passed as strings and
        // compared against createTime by the database.
        List<InspectionOperatorLog> list = lambdaQuery().between(InspectionOperatorLog::getCreateTime, startTime, endTime).eq(InspectionOperatorLog::getIsDelete, DefaultEnum.DEFAULT_FALSE.getCode()).list();
        if (CollectionUtils.isNotEmpty(list)) {

            // The split uses a group size of 500. Each resulting group is saved with its own
            // saveOrUpdateBatch call, so an earlier group stays written even if a later one fails.
            List<List<InspectionOperatorLog>> groups = ListUtils.splitList(list, 500);
            int i = 0;
            for(List<InspectionOperatorLog> group : groups) {
                // The counter is pre-incremented, so the log shows 1-based positions such as group
                // 1 of 3.
                log.info("正在处理第{}组数据,总共{}组",++i,groups.size());
                for (InspectionOperatorLog operatorLog : group) {
                    // Blank content is skipped here, but the row stays in the group and is still
                    // passed to saveOrUpdateBatch unchanged.
                    if (StringUtils.isBlank(operatorLog.getContent())){
                        continue;
                    }
                    // Branches are tested in order and the first match wins. This is why the
                    // draft-update phrase is checked before the task-update phrase, and why
                    // content holding both a publish phrase and an on-site phrase is classed by
                    // the publish branch.
                    if (operatorLog.getContent().contains("审核通过")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.AUDITOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.AUDIT_PASS.getCode());
                    }else if (operatorLog.getContent().contains("驳回了任务")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.AUDITOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.AUDIT_REFUSE.getCode());

                    }else if (operatorLog.getContent().contains("催办了审核人")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.URGED.getCode());

                    }else if (operatorLog.getContent().contains("发布了任务") || operatorLog.getContent().contains("创建了任务")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.AUDIT.getCode());

                    }else if (operatorLog.getContent().contains("将任务保存为草稿")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.SAVE_DRAFT.getCode());
                    }else if (operatorLog.getContent().contains("更新了草稿")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.UPDATE_DRAFT.getCode());

                    }else if (operatorLog.getContent().contains("更新了任务")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.AUDIT.getCode());

                    }else if (operatorLog.getContent().contains(",已完成")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.FINISH.getCode());

                    }else if (operatorLog.getContent().contains("现场巡店")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.LIVE.getCode());

                    }else if (operatorLog.getContent().contains("远程巡店")) {
                        operatorLog.setOperatorType(OperatorTypeEnum.OPERTOR.getCode());
                        operatorLog.setOperatorAction(OperatorActionEnum.REMOTE.getCode());

                    }

                }
                this.saveOrUpdateBatch(group);
            }
        }
    }
}
