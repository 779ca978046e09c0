-- Tables of the inspection service (MariaDB). Every statement is idempotent, so it runs at every start.

CREATE TABLE IF NOT EXISTS inspection_task (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL COMMENT '企业id',
    name VARCHAR(255) NOT NULL DEFAULT '' COMMENT '计划名称',
    status INT NOT NULL DEFAULT 0 COMMENT '0草稿 1待审核 2审核通过 3巡检中 4已完成 5已失效 6已过期',
    expire_status INT NOT NULL DEFAULT 0 COMMENT '1已过期',
    operator_id INT NULL COMMENT '执行人',
    operator_name VARCHAR(64) NULL,
    audit_id INT NULL COMMENT '审核人',
    audit_name VARCHAR(64) NULL,
    start_time DATETIME NULL,
    end_time DATETIME NULL,
    complete_expand_count INT NOT NULL DEFAULT 0 COMMENT '已完成门店数',
    total_expand_count INT NOT NULL DEFAULT 0 COMMENT '门店总数',
    complete_percent DECIMAL(10, 4) NOT NULL DEFAULT 0 COMMENT '完成进度',
    version INT NOT NULL DEFAULT 0 COMMENT '版本，延时审核消息按版本匹配',
    is_deleted INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_inspection_task_group (group_id, create_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '巡检计划';

CREATE TABLE IF NOT EXISTS inspection_task_expand (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    task_id INT NOT NULL COMMENT '巡检计划id',
    dept_id INT NULL COMMENT '门店id',
    operator_id INT NULL COMMENT '执行人',
    status INT NOT NULL DEFAULT 0 COMMENT '0待完成 1已完成',
    main_type INT NULL COMMENT '巡店方式 11现场 12远程 13自检',
    description VARCHAR(1024) NULL,
    expect_time DATETIME NULL COMMENT '期望巡检开始时间',
    expect_end_time DATETIME NULL COMMENT '期望巡检结束时间',
    finish_time DATETIME NULL,
    execute_expire INT NOT NULL DEFAULT -1 COMMENT '-1未确定 0否 1逾期执行',
    reason VARCHAR(1024) NULL COMMENT '未完成原因',
    is_deleted INT NOT NULL DEFAULT 0,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_inspection_task_expand_task (task_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '巡检计划的门店任务';

CREATE TABLE IF NOT EXISTS is_inspection_dept_template (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    task_id INT NOT NULL,
    expand_id INT NOT NULL COMMENT '门店任务id',
    template_id INT NOT NULL COMMENT '巡店服务的巡检表id',
    is_read INT NOT NULL DEFAULT 0 COMMENT '1已完成 0未完成',
    reason VARCHAR(1024) NULL COMMENT '未完成原因',
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_dept_template_expand (expand_id),
    KEY idx_dept_template_task (task_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '门店任务与巡检表';

CREATE TABLE IF NOT EXISTS inspection_tag (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    category_id INT NULL COMMENT '标签分类id',
    name VARCHAR(64) NOT NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '标签';

CREATE TABLE IF NOT EXISTS inspection_category (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    name VARCHAR(64) NOT NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '标签分类';

CREATE TABLE IF NOT EXISTS inspection_dept_tag (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    task_id INT NOT NULL,
    expand_id INT NOT NULL COMMENT '门店任务id',
    tag_id INT NOT NULL,
    PRIMARY KEY (id),
    KEY idx_dept_tag_expand (expand_id),
    KEY idx_dept_tag_task (task_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '门店任务的标签';

CREATE TABLE IF NOT EXISTS inspection_task_cc (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    task_id INT NOT NULL,
    user_id INT NOT NULL COMMENT '抄送人',
    PRIMARY KEY (id),
    KEY idx_task_cc_user (user_id, group_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '巡检计划抄送人';

CREATE TABLE IF NOT EXISTS inspection_operator_log (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NULL,
    task_id INT NULL COMMENT '巡检计划id',
    operator_id INT NULL,
    operator_name VARCHAR(64) NULL,
    operator_type INT NULL COMMENT '1执行人 2审核人',
    operator_action INT NULL,
    content VARCHAR(1024) NULL,
    remark VARCHAR(1024) NULL,
    is_delete INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_operator_log_task (task_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '巡检计划操作日志';

CREATE TABLE IF NOT EXISTS inspection_audit_config (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    operator_type INT NULL COMMENT '执行人范围 1指定人员 2角色 3上级 4本人 5全部',
    operator_id VARCHAR(2048) NULL COMMENT '逗号分隔的用户id或角色id',
    audit_type INT NULL COMMENT '审核人范围',
    audit_id VARCHAR(2048) NULL COMMENT '逗号分隔的用户id或角色id',
    limit_audit_disabled TINYINT(1) NULL COMMENT '限时审核关闭',
    choose_auditor INT NULL COMMENT '超时转交的审核人',
    auto_pass TINYINT(1) NULL COMMENT '超时自动通过',
    time_period INT NULL COMMENT '审核时限',
    auto_audit_time_type INT NULL COMMENT '审核时限单位',
    update_id INT NULL,
    update_time DATETIME NULL,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_audit_config_group (group_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '巡检计划审核配置';

CREATE TABLE IF NOT EXISTS inspection_audit_config_first_version (
    id INT NOT NULL AUTO_INCREMENT,
    task_id INT NOT NULL,
    first_trigger_flag TINYINT(1) NULL COMMENT '限时审核已首次触发',
    PRIMARY KEY (id),
    KEY idx_first_version_task (task_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '限时审核首次触发标记';

CREATE TABLE IF NOT EXISTS common_config (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    config_key VARCHAR(64) NOT NULL,
    config_value TEXT NULL,
    user_id INT NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_common_config (group_id, config_key)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '企业通用配置';

CREATE TABLE IF NOT EXISTS index_config (
    id INT NOT NULL AUTO_INCREMENT,
    group_id INT NOT NULL,
    user_id INT NOT NULL,
    main_type INT NOT NULL,
    source_type INT NOT NULL,
    order_num VARCHAR(512) NULL COMMENT '逗号分隔的列序号',
    PRIMARY KEY (id),
    UNIQUE KEY uk_index_config (group_id, user_id, main_type, source_type)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户列指标配置';

CREATE TABLE IF NOT EXISTS date_remark (
    id INT NOT NULL AUTO_INCREMENT,
    remark_date DATE NOT NULL,
    content VARCHAR(1024) NOT NULL,
    user_id INT NOT NULL,
    group_id INT NOT NULL,
    is_deleted INT NOT NULL DEFAULT 0,
    create_id INT NULL,
    update_id INT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    PRIMARY KEY (id),
    KEY idx_date_remark_user (group_id, user_id, remark_date)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '日期备注';
