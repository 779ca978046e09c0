package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.login.Users;
import com.teldatro.model.page.Page;
import com.teldatro.model.req.DateRemarkAddReq;
import com.teldatro.model.req.DateRemarkQueryReq;
import com.teldatro.model.req.DateRemarkUpdateReq;
import com.teldatro.model.resp.DateRemarkResp;
import com.teldatro.po.DateRemark;

import java.util.Date;
import java.util.List;

/**
 * 非工作日备注Service接口
 */
public interface DateRemarkService extends IService<DateRemark> {

    /**
     * 新增非工作日备注
     *
     * @param req  新增请求
     * @param user 当前用户
     * @return 新增记录ID
     */
    Integer add(DateRemarkAddReq req, Users user);

    /**
     * 更新非工作日备注
     *
     * @param req  更新请求
     * @param user 当前用户
     */
    void update(DateRemarkUpdateReq req, Users user);

    /**
     * 删除非工作日备注
     *
     * @param id   备注ID
     * @param user 当前用户
     */
    void delete(Integer id, Users user);

    /**
     * 根据ID查询非工作日备注
     *
     * @param id 备注ID
     * @return 非工作日备注详情
     */
    DateRemarkResp getById(Integer id);

    /**
     * 查询非工作日备注列表
     *
     * @param req  查询请求（含分页参数）
     * @param user 当前用户
     * @return 非工作日备注列表（分页）
     */
    Page<DateRemarkResp> queryList(DateRemarkQueryReq req, Users user);

    /**
     * 根据日期范围查询非工作日备注
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param user      当前用户
     * @return 非工作日备注列表
     */
    List<DateRemarkResp> queryByDateRange(Date startDate, Date endDate, Users user);

    /**
     * 根据日期查询非工作日备注
     *
     * @param date 日期
     * @param user 当前用户
     * @return 非工作日备注
     */
    DateRemarkResp getByDate(Date date, Users user);
}
