/*
 * Data access for date remarks: two lookups of a user's undeleted remarks, for one day or a date
 * range, and a paged listing for a group assembled from a count query and an offset query that
 * share the same filters.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.model.page.Page;
import com.teldatro.po.DateRemark;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DateRemarkMapper extends BaseMapper<DateRemark> {

    /**
     * 用户某天未删除的备注
     */
    DateRemark selectByDateAndUser(@Param("remarkDate") Date remarkDate, @Param("userId") Integer userId, @Param("groupId") Integer groupId);

    /**
     * 用户在日期范围内未删除的备注，按日期升序
     */
    List<DateRemark> selectByDateRange(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                       @Param("userId") Integer userId, @Param("groupId") Integer groupId);

    /**
     * 分页查询企业的备注，按日期倒序；总数写回 page.totalCount
     */
    default List<DateRemark> queryListByPage(Page<DateRemark> page, Integer groupId, Integer userId, Date startDate, Date endDate) {
        // The total is stored on the page before the rows are fetched, so callers read both the
        // count and the rows from this one call.
        page.setTotalCount(countList(groupId, userId, startDate, endDate));
        // Offset is (pageNumber - 1) * pageSize, so pageNumber is 1-based, e.g. page 3 of size 20
        // starts at row 40; a null pageNumber or pageSize throws NullPointerException on unboxing.
        return selectListPage(groupId, userId, startDate, endDate,
                (page.getPageNumber() - 1) * page.getPageSize(), page.getPageSize());
    }

    /**
     * Takes the same filters as selectListPage, so the total counts exactly the rows being paged.
     */
    Long countList(@Param("groupId") Integer groupId, @Param("userId") Integer userId,
                   @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    List<DateRemark> selectListPage(@Param("groupId") Integer groupId, @Param("userId") Integer userId,
                                    @Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                    @Param("offset") Integer offset, @Param("pageSize") Integer pageSize);
}
