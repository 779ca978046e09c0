/*
 * Declares three Excel exports keyed by stageTaskId, filtered by task and user names, for the
 * calling user. Only the paper export takes exportStatus, and the offline one takes shiftTaskId
 * instead of taskStatus.
 */
package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingJobCertificationService {

    String selectUserJobDetailByExcel(Integer stageTaskId, Integer taskStatus,String  taskName,String  userName,Users user);

    String selectUserPaperByExecl(Integer stageTaskId, Integer taskStatus,String  taskName,String  userName,Integer exportStatus,Users user);

    String selectUserOfflineByExecl(Integer stageTaskId, Integer shiftTaskId,String  taskName,String  userName,Users user);
}
