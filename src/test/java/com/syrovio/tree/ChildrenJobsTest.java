/*
 * Drives the family's child screens, opened from the account tab, against the test server: adding
 * a child and then editing it, an empty family, and the form's checks before it saves.
 * openMyChildren opens the list and stores the list activity and its RecyclerView in fields.
 * backToList and the row checks later reuse those fields, so openMyChildren has to run first in
 * any test that uses them. save taps the form's button, waits for the answer dialog, confirms it
 * and returns the dialog's text so that each step can assert on the message. The seeded family has
 * two children, so a newly added child becomes the third row, at position 2.
 */
package com.syrovio.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.syrovio.tree.activity.AddBabyActivity;
import com.syrovio.tree.activity.MyBabyActivity;
import com.syrovio.tree.activity.MyMatchActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChildrenJobsTest extends AccountTabCase {

    /**
     * Set by openMyChildren. backToList resumes this activity, so a test that skips openMyChildren
     * would hand it null.
     */
    private MyBabyActivity babies;
    private RecyclerView list;

    private void openMyChildren() {
        click(accountTab(), R.id.ll_my_baby);
        babies = startNext(MyBabyActivity.class);
        list = babies.findViewById(R.id.rv);
        // The seeded data holds two children, so the lists start at 2 and an added child takes
        // position 2.
        waitFor("children", () -> count(list) == 2);
    }

    /** Picks the date in the form's date picker, as the user would, and confirms it. */
    private void pickBirthday(AddBabyActivity form, LocalDate day) {
        // LocalDate months run from 1 to 12, and the minus one gives the zero-based month this
        // call takes, so a birthday in March is passed as month 2.
        pickDate(root(form), R.id.et_date, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** Saves the form, waits for the answer dialog and confirms it; returns the dialog's text. */
    private String save(AddBabyActivity form) {
        click(form.getWindow().getDecorView(), R.id.tv_btn);
        // Waiting for the confirm label catches both the form's own check messages and the answer
        // that comes after a request.
        waitFor("answer", () -> dialogText().contains("確定"));
        String said = dialogText();
        clickInDialog("確定");
        return said;
    }

    /** The list screen comes back to the front after the form closes. */
    private void backToList() {
        // The later waits on the list's rows rely on it reloading once it is resumed here.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(babies);
    }

    @Test
    public void addedAndEditedChildShowInTheListAndTheChildPicker() {
        openMyChildren();
        assertTrue(withText(babies.getWindow().getDecorView(), "添加").performClick());
        AddBabyActivity add = startNext(AddBabyActivity.class);
        View form = add.getWindow().getDecorView();
        assertTrue(texts(form).contains("添加寶寶"));
        type(add, R.id.et_name_ch, "陳小華");
        type(add, R.id.et_name_en, "Leo Chan");
        click(form, R.id.check_woman);
        LocalDate born = LocalDate.of(2020, 3, 7);
        pickBirthday(add, born);
        // The date field shows day/month/year with two-digit day and month, so the seventh of
        // March 2020 reads 07/03/2020.
        assertEquals("07/03/2020", text(form, R.id.et_date));
        assertTrue(save(add).contains("成功添加"));
        assertTrue(add.isFinishing());

        backToList();
        waitFor("new child", () -> count(list) == 3);
        // The age is counted in whole years up to today, so the expected row is computed: the day
        // before the fifth birthday gives 4, and that day gives 5.
        long age = ChronoUnit.YEARS.between(born, LocalDate.now());
        // The row's visible texts are joined with '|' in this order: Chinese name, English name,
        // sex, age.
        assertEquals("陳小華|Leo Chan|女|" + age + "歲|", texts(item(list, 2)));

        // Tapping a row opens the same form activity in edit mode, with a different title and the
        // saved values filled in.
        item(list, 2).performClick();
        AddBabyActivity edit = startNext(AddBabyActivity.class);
        form = edit.getWindow().getDecorView();
        assertTrue(texts(form).contains("编辑寶寶|"));
        assertEquals("陳小華|07/03/2020", text(form, R.id.et_name_ch) + "|" + text(form, R.id.et_date));
        assertTrue(((CheckBox) edit.findViewById(R.id.check_woman)).isChecked());
        type(edit, R.id.et_name_en, "Leo C");
        click(form, R.id.check_man);
        // An edit answers with its own success text, which differs from the one an add gives.
        assertTrue(save(edit).contains("编辑添加"));
        backToList();
        // Only the start of the row is matched, because the age part does not change with this
        // edit.
        waitFor("edited child", () -> texts(item(list, 2)).startsWith("陳小華|Leo C|男|"));
        assertEquals(3, count(list));

        // every child picker lists the new child
        MyMatchActivity matches = start(MyMatchActivity.class);
        // The picker's title is tapped only after no dialog is left showing.
        waitFor("children", () -> shownDialog() == null);
        click(matches.getWindow().getDecorView(), R.id.tv_title);
        NumberPicker wheel = wheel();
        // The picker puts the all-children entry first, then the two seeded children, then the one
        // added above.
        assertEquals("[全部寶寶, 陳小明, 陳小美, 陳小華]", Arrays.toString(wheel.getDisplayedValues()));
    }

    /** A family with no child: the list says so. */
    @Test
    public void noChildSaysSo() throws Exception {
        // The server restarts with no students, so the list has no rows and must show its no-data
        // view.
        restartServer(db -> db.getJSONArray("students").clear());
        login();
        MyBabyActivity list = start(MyBabyActivity.class);
        waitFor("no-data text", () -> list.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void childFormChecksEachFieldInOrderAndTheServerRefusesAFutureBirthday() {
        openMyChildren();
        assertTrue(withText(babies.getWindow().getDecorView(), "添加").performClick());
        AddBabyActivity add = startNext(AddBabyActivity.class);
        // Each save reports only the first check that fails, so filling one field at a time walks
        // through the checks in their order.
        assertEquals("請填寫中文名|確定|", save(add));
        type(add, R.id.et_name_ch, "陳小華");
        assertEquals("請填寫英文名|確定|", save(add));
        type(add, R.id.et_name_en, "Leo Chan");
        assertEquals("請選擇出生日期|確定|", save(add));
        // A birthday one day ahead passes the form's own checks, and the server's refusal is what
        // the next message shows.
        pickBirthday(add, LocalDate.now().plusDays(1));
        assertEquals("出生日期格式不正確|確定|", save(add));
        // No check has passed yet, so the form is still open.
        assertTrue(!add.isFinishing());
    }
}
