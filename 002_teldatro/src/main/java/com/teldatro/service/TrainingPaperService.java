/*
 * Declares one export of examinee details described by a PaperManagementRequest, for the calling
 * user.
 */
package com.teldatro.service;

import com.teldatro.pojo.PaperManagementRequest;
import com.teldatro.pojo.Users;

public interface TrainingPaperService {

    String selectExamineeDetailsByExecl(PaperManagementRequest paperManagementRequest,Users user);
    
    
}
