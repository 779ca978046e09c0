/*
 * A learner's homework answer: commit time, answer text, attached documents, and the reviewer's
 * name and comment.
 */
package com.teldatro.pojo;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 作业答题
 */
@Data
public class TrainingWorkUserAnswerVo {

    private Date commitTime;

    private String answer;

    private List<TrainingWorkDocument> workDocumentList;

    private String remarkerName;

    private String comment;
}
