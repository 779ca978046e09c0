/*
 * Declares one export of job-student analysis, filtered by group, job, departments, name,
 * learning, passing and frozen status.
 */
package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingJobStudentService {
    String studenTanalyseExport(Integer groupId, Integer jobId,String deptIdStr,String jobOrName,Integer learnStatus,Integer passStatus,Integer isFrozen,String taskName,Users user);
}
