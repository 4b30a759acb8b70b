/*
 * Robolectric tests of the attendance statistics screens against the stub server. Each test picks
 * yesterday in a date picker or launches a screen with its extras, waits until the counts or names
 * arrive, compares the screen's texts in order, then follows a label, a department or a person to
 * the next screen. pickDay drives the DatePickerDialog that a view opens, and WorkTest supplies
 * click and locate.
 */
package com.ralvolix.pm;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.ralvolix.pm.modle_page_work.activity.AttendanceActivity;
import com.ralvolix.pm.modle_page_work.activity.AttendanceDetalActivity;
import com.ralvolix.pm.modle_page_work.activity.AttendanceLabelInfoActivity;
import com.ralvolix.pm.modle_page_work.activity.AttendanceTongJiActivity;
import com.ralvolix.pm.modle_page_work.activity.SignQueryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Attendance counts and a person's clock-ins by day. No screen of the app starts the attendance
 * statistics (AttendanceTongJiActivity needs no extras), so the tests start there.
 */
public class WorkAttendanceTest extends AppTest {

    /** Picks a day in the date picker that the given view opens. */
    static void pickDay(View opener, LocalDate day) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so March is passed as 2, while the year and the day
        // of the month pass through unchanged.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button fires the picker's date listener, which makes the screen ask for
        // that day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void attendanceOfADayCountsByDepartmentAndLabel() throws Exception {
        signIn();
        AttendanceTongJiActivity stats = launch(AttendanceTongJiActivity.class, new Intent(RuntimeEnvironment.getApplication(), AttendanceTongJiActivity.class));
        View page = stats.getWindow().getDecorView();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDay(stats.findViewById(R.id.tv_rq), yesterday);
        // the centre's five people; 钱八, of another centre, is not counted
        waitFor(() -> texts(page).contains("3/5") && texts(page).contains("请假(1)"));
        // Index 1 of the screen's texts shows the picked day in ISO form, the same form that
        // LocalDate.toString gives.
        assertEquals(yesterday.toString(), texts(page).get(1));
        // Everything after the first three texts is compared in screen order: the summary, the
        // per-label counts, then each department with its ratio.
        assertEquals(Arrays.asList("3/5", "打卡明细", "1", "未打卡", "1", "迟到", "1", "外勤",
                "出勤(3)", "未打卡(1)", "迟到(1)", "早退(0)", "外勤(1)", "请假(1)", "综合部", "2/2", "技术部", "1/3"),
                texts(page).subList(3, texts(page).size()));

        // WorkTest.click clicks every view whose text matches, so the label must occur once on the
        // screen.
        WorkTest.click(page, "迟到(1)");
        AttendanceLabelInfoActivity late = follow(stats, AttendanceLabelInfoActivity.class);
        View list = late.getWindow().getDecorView();
        waitFor(() -> texts(list).contains("王五"));
        assertEquals(Arrays.asList("迟到人员", "王五", "王五", "综合部", "迟到"), texts(list));
    }

    @Test
    public void aDepartmentsAttendanceAndItsClockInDetail() throws Exception {
        signIn();
        AttendanceTongJiActivity stats = launch(AttendanceTongJiActivity.class, new Intent(RuntimeEnvironment.getApplication(), AttendanceTongJiActivity.class));
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDay(stats.findViewById(R.id.tv_rq), yesterday);
        // The department row must exist before it is clicked, hence the wait for its ratio.
        waitFor(() -> texts(stats.getWindow().getDecorView()).contains("1/3"));
        WorkTest.click(stats.getWindow().getDecorView(), "技术部");
        AttendanceActivity dept = follow(stats, AttendanceActivity.class);
        View page = dept.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("1/3") && texts(page).contains("外勤(1)"));
        assertEquals(Arrays.asList("技术部", yesterday.toString(), "打卡人数/应到人数", "1/3", "打卡明细", "1", "未打卡", "0", "迟到", "1", "外勤",
                "出勤(1)", "未打卡(1)", "迟到(0)", "早退(0)", "外勤(1)", "请假(1)"), texts(page));

        // The clock-in detail link opens the detail screen with its tabs.
        dept.findViewById(R.id.tv_dkmx).performClick();
        AttendanceDetalActivity detail = follow(dept, AttendanceDetalActivity.class);
        View tabs = detail.getWindow().getDecorView();
        waitFor(() -> texts(tabs).contains("孙七"));
        assertEquals(Arrays.asList("打卡明细", "已打卡(1)", "应到但未打卡(1)", "出勤(1)", "未打卡(1)", "迟到(0)", "早退(0)", "外勤(1)", "请假(1)",
                "赵六", "赵六", "技术部", "外勤", "孙七", "孙七", "技术部", "未打卡"), texts(tabs));
    }

    @Test
    public void aPersonsClockInsOfThePickedDay() throws Exception {
        signIn();
        // Launched directly with the extras the label list reads, bypassing the statistics screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceLabelInfoActivity.class);
        intent.putExtra("bs", "4");
        intent.putExtra("kqrq", LocalDate.now().minusDays(1).toString());
        intent.putExtra("deptid", "1");
        intent.putExtra("title", "外勤人员");
        AttendanceLabelInfoActivity field = launch(AttendanceLabelInfoActivity.class, intent);
        waitFor(() -> texts(field.getWindow().getDecorView()).contains("赵六"));
        WorkTest.click(field.getWindow().getDecorView(), "赵六");
        SignQueryActivity query = follow(field, SignQueryActivity.class);
        View page = query.getWindow().getDecorView();
        // The person's screen waits for a location fix before asking the server; locate feeds it
        // one.
        WorkTest.locate(query.mlocationClient, 114.5141, 38.0421, "长安区中山东路1号");
        waitFor(() -> texts(page).contains("考勤组：总部考勤组"));
        // Before any pick, index 4 of the texts shows today.
        assertEquals(LocalDate.now().toString(), texts(page).get(4));

        AMapLocationClient first = query.mlocationClient;
        LocalDate day = LocalDate.now().minusDays(1);
        pickDay(query.findViewById(R.id.tv_rq), day);
        // Picking a day gives the screen a new location client, so the wait checks that the field
        // now holds a different object; a fix sent to the old client's listeners would not reach
        // the new one.
        waitFor(() -> query.mlocationClient != first);
        WorkTest.locate(query.mlocationClient, 114.5141, 38.0421, "长安区中山东路1号");
        waitFor(() -> texts(page).contains(day.toString()) && texts(page).contains("外勤"));
        assertTrue(texts(page).containsAll(Arrays.asList("赵六", "打卡时间：08:40", "客户现场", "备注：拜访客户", "缺卡", "申请补卡")));
        // The person clicked in the list is the one whose records the last query asked for.
        assertEquals("1004", server.last("/app-web/apprlzy/rlzy/appkqdkcz.service").get("userid"));
    }
}
