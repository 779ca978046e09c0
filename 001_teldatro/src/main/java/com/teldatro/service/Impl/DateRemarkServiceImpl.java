/*
 * Manages per-user date remarks within a group, stored as soft-deletable rows through a
 * MyBatis-Plus mapper. Writes are transactional and checked against the remote super-admin flag.
 * Any user may add a remark for themselves, but adding for others, updating and deleting require
 * super-admin rights. getById hides soft-deleted rows, list and date queries are scoped to the
 * caller's group, and every result passes through convertToResp.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.expection.DateRemarkException;
import com.teldatro.mapper.DateRemarkMapper;
import com.teldatro.model.login.Users;
import com.teldatro.model.page.Page;
import com.teldatro.model.req.DateRemarkAddReq;
import com.teldatro.model.req.DateRemarkQueryReq;
import com.teldatro.model.req.DateRemarkUpdateReq;
import com.teldatro.model.resp.DateRemarkResp;
import com.teldatro.po.DateRemark;
import com.teldatro.service.DateRemarkService;
import com.teldatro.service.UsersRemoteService;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日期备注服务实现类
 */
@Service
public class DateRemarkServiceImpl extends ServiceImpl<DateRemarkMapper, DateRemark> implements DateRemarkService {

    private static final Logger log = LoggerFactory.getLogger(DateRemarkServiceImpl.class);

    @Autowired
    private DateRemarkMapper dateRemarkMapper;

    @Autowired
    private UsersRemoteService usersRemoteService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer add(DateRemarkAddReq req, Users user) {
        // 1. 参数校验
        if (req.getRemarkDate() == null) {
            throw DateRemarkException.paramError("备注日期不能为空");
        }
        if (StringUtils.isBlank(req.getContent())) {
            throw DateRemarkException.paramError("备注内容不能为空");
        }

        // 2. 判断是否超管
        Boolean isSupAdmin = usersRemoteService.isSupAdmin(user.getId(), user.getGroupId());

        // 3. 确定目标用户ID
        Integer targetUserId = req.getTargetUserId();
        // With no target, the remark belongs to the caller. For example, caller 7 with target 9 is
        // allowed only as super admin, while target 7 or no target passes without needing the
        // flag.
        if (targetUserId == null) {
            // 默认为当前用户
            targetUserId = user.getId();
        } else if (!targetUserId.equals(user.getId()) && !isSupAdmin) {
            // 非超管不能为其他用户添加备注
            throw DateRemarkException.forbidden("只有超管可以为其他用户添加备注");
        }

        // 4. 检查是否已存在该日期的备注
        DateRemark existRemark = dateRemarkMapper.selectByDateAndUser(
                req.getRemarkDate(), targetUserId, user.getGroupId());
        // Allows at most one remark per date, target user and group, so a second add for the same
        // day is rejected as a conflict. The check and the insert run in one transaction.
        if (existRemark != null) {
            throw DateRemarkException.conflict("目标人在该日期已存在备注，请修改或删除后再添加");
        }

        // 5. 创建备注
        DateRemark dateRemark = new DateRemark();
        dateRemark.setRemarkDate(req.getRemarkDate());
        dateRemark.setContent(req.getContent());
        dateRemark.setUserId(targetUserId);
        dateRemark.setGroupId(user.getGroupId());
        // New rows start as not deleted (0); this class uses 1 to mark soft deletion. Creator and
        // updater are always the caller, even when the remark belongs to another user.
        dateRemark.setIsDeleted(0);
        dateRemark.setCreateId(user.getId());
        dateRemark.setUpdateId(user.getId());
        dateRemark.setCreateTime(new Date());
        dateRemark.setUpdateTime(new Date());

        dateRemarkMapper.insert(dateRemark);
        log.info("添加日期备注成功，操作人：{}，目标用户：{}，日期：{}，内容：{}",
                user.getId(), targetUserId, req.getRemarkDate(), req.getContent());
        // The id is read from the entity after insert and relies on the mapper filling it in.
        return dateRemark.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(DateRemarkUpdateReq req, Users user) {
        // 1. 参数校验
        if (req.getId() == null) {
            throw DateRemarkException.paramError("备注ID不能为空");
        }
        if (StringUtils.isBlank(req.getContent())) {
            throw DateRemarkException.paramError("备注内容不能为空");
        }

        // 2. 判断是否超管
        Boolean isSupAdmin = usersRemoteService.isSupAdmin(user.getId(), user.getGroupId());
        if (!isSupAdmin) {
            throw DateRemarkException.forbidden("只有超管才能修改备注");
        }

        // 3. 查询备注
        DateRemark existRemark = dateRemarkMapper.selectById(req.getId());
        // A remark from another group is reported as not found, like a missing or deleted one, so
        // the caller cannot tell that it exists.
        if (existRemark == null || existRemark.getIsDeleted() == 1
                || !Objects.equals(existRemark.getGroupId(), user.getGroupId())) {
            throw DateRemarkException.notFound("备注不存在或已被删除");
        }

        // 4. 更新备注内容（日期和目标用户不可修改）
        DateRemark dateRemark = new DateRemark();
        // A fresh entity carrying only id, content and audit fields is sent instead of the loaded
        // one, so the update carries only these fields.
        dateRemark.setId(req.getId());
        dateRemark.setContent(req.getContent());
        dateRemark.setUpdateId(user.getId());
        dateRemark.setUpdateTime(new Date());

        dateRemarkMapper.updateById(dateRemark);
        log.info("超管更新日期备注成功，备注ID：{}，操作人：{}，新内容：{}",
                req.getId(), user.getId(), req.getContent());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(Integer id, Users user) {
        // 1. 参数校验
        if (id == null) {
            throw DateRemarkException.paramError("备注ID不能为空");
        }

        // 2. 判断是否超管
        Boolean isSupAdmin = usersRemoteService.isSupAdmin(user.getId(), user.getGroupId());
        if (!isSupAdmin) {
            throw DateRemarkException.forbidden("只有超管才能删除备注");
        }

        // 3. 查询备注
        DateRemark existRemark = dateRemarkMapper.selectById(id);
        if (existRemark == null || existRemark.getIsDeleted() == 1
                || !Objects.equals(existRemark.getGroupId(), user.getGroupId())) {
            throw DateRemarkException.notFound("备注不存在或已被删除");
        }

        // 4. 逻辑删除
        DateRemark dateRemark = new DateRemark();
        dateRemark.setId(id);
        // Soft delete: the row stays and is flagged 1, which getById and the update and delete
        // checks treat as gone.
        dateRemark.setIsDeleted(1);
        dateRemark.setUpdateId(user.getId());
        dateRemark.setUpdateTime(new Date());

        dateRemarkMapper.updateById(dateRemark);
        log.info("超管删除日期备注成功，备注ID：{}，操作人：{}", id, user.getId());
    }

    @Override
    public DateRemarkResp getById(Integer id) {
        if (id == null) {
            return null;
        }
        DateRemark dateRemark = dateRemarkMapper.selectById(id);
        // A null id, a missing row and a deleted row all return null rather than throwing.
        if (dateRemark == null || dateRemark.getIsDeleted() == 1) {
            return null;
        }
        return convertToResp(dateRemark);
    }

    @Override
    public Page<DateRemarkResp> queryList(DateRemarkQueryReq req, Users user) {
        // 1. 构建分页
        Page<DateRemark> page = new Page<>();
        // Page number and size take effect only when both are given; if either is null, the query
        // uses page 1 with 20 rows.
        if (req.getPageNo() != null && req.getPageSize() != null) {
            page.setPageNumber(req.getPageNo());
            page.setPageSize(req.getPageSize());
        } else {
            page.setPageNumber(1);
            page.setPageSize(20);
        }

        // 2. 查询列表
        List<DateRemark> list = dateRemarkMapper.queryListByPage(
                page, user.getGroupId(), req.getUserId(),
                req.getStartDate(), req.getEndDate());

        // 3. 转换响应
        List<DateRemarkResp> respList = list.stream()
                .map(this::convertToResp)
                .collect(Collectors.toList());

        // 4. 构建响应分页
        Page<DateRemarkResp> result = new Page<>();
        result.setContent(respList);
        result.setPageNumber(page.getPageNumber());
        result.setPageSize(page.getPageSize());
        // The total count is read back from the request page after the mapper call, so it reflects
        // whatever the query set on that page.
        result.setTotalCount(page.getTotalCount());
        return result;
    }

    @Override
    public List<DateRemarkResp> queryByDateRange(Date startDate, Date endDate, Users user) {
        if (startDate == null || endDate == null) {
            throw DateRemarkException.paramError("日期范围不能为空");
        }
        // Returns only the caller's own remarks within their group, with the range bounds passed
        // to the mapper as given.
        List<DateRemark> list = dateRemarkMapper.selectByDateRange(
                startDate, endDate, user.getId(), user.getGroupId());
        return list.stream()
                .map(this::convertToResp)
                .collect(Collectors.toList());
    }

    @Override
    public DateRemarkResp getByDate(Date remarkDate, Users user) {
        if (remarkDate == null) {
            return null;
        }
        // Looks up the caller's own remark for that day in their group; a null date or no matching
        // row yields null.
        DateRemark dateRemark = dateRemarkMapper.selectByDateAndUser(
                remarkDate, user.getId(), user.getGroupId());
        return dateRemark != null ? convertToResp(dateRemark) : null;
    }

    /**
     * 转换为响应VO
     */
    private DateRemarkResp convertToResp(DateRemark dateRemark) {
        if (dateRemark == null) {
            return null;
        }
        // The response leaves out the group id, the deleted flag and all audit fields except
        // create time.
        DateRemarkResp resp = new DateRemarkResp();
        resp.setId(dateRemark.getId());
        resp.setRemarkDate(dateRemark.getRemarkDate());
        resp.setContent(dateRemark.getContent());
        resp.setUserId(dateRemark.getUserId());
        resp.setCreateTime(dateRemark.getCreateTime());
        return resp;
    }
}
