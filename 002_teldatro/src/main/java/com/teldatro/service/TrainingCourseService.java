/*
 * Declares five course-level Excel exports that filter by a course or task id, a name and a
 * status, and return a String. The training and paper exports also take exportStatus.
 * selectCourseWorkByExecl takes neither excelStr nor exportStatus.
 */
package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingCourseService {

    String selectCourseUserAnalysisByExecl(Integer courseId, String name, Integer status, String organizeIds, Integer turns, String roles, String excelStr, Users user);

    String selectCourseMaterialByExecl(Integer taskId, String name, Integer status, String excelStr, Users user);

    String selectCourseTrainingByExecl(Integer taskId, String name, Integer status, String excelStr,Integer exportStatus, Users user);

    String selectCoursePaperByExecl(Integer taskId, String name, Integer status, String excelStr, Integer exportStatus,Users user);

    String selectCourseWorkByExecl(Integer taskId, String name, Integer status,Users user);
}
