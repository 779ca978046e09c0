package com.teldatro.service.dto;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * instances are equal only when all fields match. Changing a field after storing an instance in a
 * hash set or map breaks lookup. The Date getters return the stored object itself, so callers can
 * change it. Flags are wrapper types and may be null.
 */
@Data
public class PictureDTO {
	
    //图片id
    private Long id;

    //图片名称
    private String name;

    //创建时间
    private Date createtime;

    //更新时间
    private Date modifytime;

    //备注
    private String description;

    //创建者
    private Integer creater;

    //存储路径
    private String path;

    //浏览次数
    private Integer viewtimes;

    //图片类型
    private Integer picType;

    //是否为文件夹
    private Integer isFolder;

    //父目录id
    private Integer parentId;

    //预设id
    private Integer presetId;

    //场景模型id
    private Integer sceneModelId;

    //文件大小
    private Long size;

    //是否已审核
    private Integer hasChecked;

    //部门id
    private Integer depId;

    //任务id
    private Integer taskId;

    //是否为默认分组
    private Integer isDefaultgroup;

    //别名
    private String alias;

    //预设点编号
    private Integer presetNo;

    //图片是否被删除
    private Integer isDisabled;

    //是否扩展标识
    private Integer isExtended;

    //错误类型
    private Integer errorType;

    //有效期
    private Date expiretime;

    //设备Id
    private Long deviceId;

    //是否在oss上传
    private Integer onOss;

    //分组id
    private Integer groupId;

    //是否有缩略图
    private Boolean hasThumb;

    //缩略图存储路径
    private String thumbPath;

    //模板id
    private Integer templateId;

    //父级评估id
    private Integer parentEvaluationId;

    //关联id
    private Integer relateId;

    //任务类型
    private Integer taskType;

    //质检人
    private Integer checkerId;

    //评分项Id
    private Integer inspectionItemId;

    //质检状态
    private Integer checkStatus;

    //问题项Id
    private Integer problemId;

    //模式
    private Integer mode;

    //方案Id
    private Integer planId;

    //抽查记录Id
    private Integer spotCheckRecordId;

}
