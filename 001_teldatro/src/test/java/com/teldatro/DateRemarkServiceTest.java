/*
 * Tests the day remark service for group 1 within September 2019, using user 1 as an ordinary user
 * and user 3 as the admin. Each failure is a DateRemarkException with an HTTP-style code: 400 for
 * bad input, 403 for a forbidden action, 404 for a missing remark and 409 for a duplicate. All
 * rows for that group and month are deleted before and after each test.
 */
package com.teldatro;

import com.teldatro.expection.DateRemarkException;
import com.teldatro.model.login.Users;
import com.teldatro.model.page.Page;
import com.teldatro.model.req.DateRemarkAddReq;
import com.teldatro.model.req.DateRemarkQueryReq;
import com.teldatro.model.req.DateRemarkUpdateReq;
import com.teldatro.model.resp.DateRemarkResp;
import com.teldatro.service.DateRemarkService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Day remarks of group 1 in September 2019: user 1 writes their own, user 3 (the stand-in's super
 * admin of group 1) may write for others, change and delete.
 */
class DateRemarkServiceTest extends InspectionTestBase {

    /**
     * Both users belong to group 1, the group whose rows the cleanup deletes.
     */
    private static final Users USER = user(1);

    private static final Users ADMIN = user(3);

    @Autowired
    private DateRemarkService remarkService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Also runs before each test, so rows left behind by an aborted earlier run cannot cause a
     * false 409.
     */
    @BeforeEach
    @AfterEach
    void clean() {
        jdbc.update("delete from date_remark where group_id = 1 and remark_date between '2019-09-01' and '2019-09-30'");
    }

    @Test
    void aRemarkIsAddedOncePerDay() {
        // A null target user means the remark belongs to the caller.
        Integer id = remarkService.add(add("2019-09-01", "盘点", null), USER);

        DateRemarkResp stored = remarkService.getById(id);
        assertEquals("盘点", stored.getContent());
        assertEquals(1, stored.getUserId());
        // A second remark by the same user on the same day gives 409; whitespace-only content
        // gives 400.
        assertCode(409, () -> remarkService.add(add("2019-09-01", "再次", null), USER));
        assertCode(400, () -> remarkService.add(add("2019-09-02", " ", null), USER));
    }

    @Test
    void onlyASuperAdminWritesForAnotherUser() {
        // User 1 naming user 2 as the target gets 403; the same request from the admin succeeds
        // and stores user 2 as the owner.
        assertCode(403, () -> remarkService.add(add("2019-09-01", "代写", 2), USER));

        Integer id = remarkService.add(add("2019-09-01", "代写", 2), ADMIN);
        assertEquals(2, remarkService.getById(id).getUserId());
        // User 1 can still add on 09-01 after user 2's remark there, so the once-per-day rule
        // applies per user, not per day.
        remarkService.add(add("2019-09-01", "自己", 1), USER);
    }

    @Test
    void onlyASuperAdminChangesOrDeletes() {
        Integer id = remarkService.add(add("2019-09-01", "盘点", null), USER);
        // Even the remark's own author gets 403 on update and delete; only the admin succeeds.
        assertCode(403, () -> remarkService.update(update(id, "改"), USER));
        assertCode(403, () -> remarkService.delete(id, USER));

        remarkService.update(update(id, "盘点完成"), ADMIN);
        assertEquals("盘点完成", remarkService.getById(id).getContent());
        remarkService.delete(id, ADMIN);
        // getById returns null for a deleted id instead of throwing, while an update of that id
        // gives 404.
        assertNull(remarkService.getById(id));
        assertCode(404, () -> remarkService.update(update(id, "改"), ADMIN));
        // Deleting the remark frees the day, so user 1 can add again without a 409.
        remarkService.add(add("2019-09-01", "重新", null), USER);
    }

    @Test
    void remarksAreFoundByDayAndRange() {
        remarkService.add(add("2019-09-03", "三号", null), USER);
        remarkService.add(add("2019-09-01", "一号", null), USER);
        remarkService.add(add("2019-09-02", "别人的", 2), ADMIN);

        // Lookups are limited to the caller: the 09-02 remark belongs to user 2, so user 1 gets
        // null.
        assertEquals("一号", remarkService.getByDate(date("2019-09-01"), USER).getContent());
        assertNull(remarkService.getByDate(date("2019-09-02"), USER));
        // Results come back in date order even though 09-03 was added first, and user 2's remark
        // is not included.
        assertEquals(List.of("一号", "三号"), remarkService.queryByDateRange(date("2019-09-01"), date("2019-09-30"), USER)
                .stream().map(DateRemarkResp::getContent).collect(Collectors.toList()));
        // A null start date gives 400.
        assertCode(400, () -> remarkService.queryByDateRange(null, date("2019-09-30"), USER));
    }

    @Test
    void theListIsPagedNewestFirstWithItsTotal() {
        // Each remark's content is its day number, so the expected order can be read straight from
        // the contents.
        for (String day : new String[]{"01", "02", "03"}) {
            remarkService.add(add("2019-09-" + day, day, null), USER);
        }
        DateRemarkQueryReq req = new DateRemarkQueryReq();
        // Page numbers start at 1: page 1 with size 2 is expected to hold the first two rows.
        req.setPageNo(1);
        req.setPageSize(2);
        req.setUserId(1);
        req.setStartDate(date("2019-09-01"));
        req.setEndDate(date("2019-09-30"));

        Page<DateRemarkResp> page = remarkService.queryList(req, USER);

        // The total counts all three matches, while the page holds only two rows, latest date
        // first.
        assertEquals(3L, page.getTotalCount());
        assertEquals(List.of("03", "02"), page.getContent().stream().map(DateRemarkResp::getContent).collect(Collectors.toList()));
    }

    private static DateRemarkAddReq add(String day, String content, Integer targetUserId) {
        DateRemarkAddReq req = new DateRemarkAddReq();
        req.setRemarkDate(date(day));
        req.setContent(content);
        req.setTargetUserId(targetUserId);
        return req;
    }

    private static DateRemarkUpdateReq update(Integer id, String content) {
        DateRemarkUpdateReq req = new DateRemarkUpdateReq();
        req.setId(id);
        req.setContent(content);
        return req;
    }

    private static Date date(String day) {
        try {
            // Parses in the JVM's default time zone, giving local midnight of that day.
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Users user(Integer id) {
        Users user = new Users();
        user.setId(id);
        user.setGroupId(1);
        return user;
    }

    private static void assertCode(int code, Executable call) {
        // Passes only if the call throws DateRemarkException with the given code; a different
        // exception type fails the assertion.
        assertEquals(code, assertThrows(DateRemarkException.class, call).getCode());
    }
}
