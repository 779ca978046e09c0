/*
 * Declares five exports of a user's learning tasks. Four of them share the taskName, taskId,
 * shiftId and creater filters, and only the paper export adds exportStatus.
 */
package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingLearnService {

    String getUserTrainTaskExcel(String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater, Users user);

    /**
     * Despite lacking the Excel suffix, this method has the same parameters as
     * getUserTrainTaskExcel.
     */
    String getUserWorkTask(String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater, Users user);

    String getUserPaperTaskExcel(String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater, Integer exportStatus, Users user);

    /**
     * This method and getUserTaskExcel take no taskStatus argument.
     */
    String getUserOfflineTaskExcel(String taskName, Integer taskId, Integer shiftId, String creater, Users user);

    /**
     * Unlike the other four methods, this one filters by project, group, creator and user name
     * rather than by task and shift.
     */
    String getUserTaskExcel(String projectName, Integer projectId, Integer id, String groupName,Integer creatorId,String userName,Users user);
}
