/*
 * Tests the address book from the account tab: adding, editing and deleting an address, the order
 * in which the new-address form checks its fields, and a list that depends on the login session.
 * The helpers open the book and wait for its one stub address. They start the form and wait for
 * its zones to load, then tap a form button and read the dialog that answers. After a form closes,
 * the book is resumed by hand so that it reloads. The list and book fields keep the open screen
 * between steps.
 */
package com.syrovio.tree;

import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.syrovio.tree.activity.AddressActivity;
import com.syrovio.tree.activity.NewAddressActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressJobsTest extends AccountTabCase {

    /**
     * These are the joined texts of the stub user's one address row: name, phone, default tag,
     * zone with street address, and the edit label.
     */
    private static final String HOME = "陳大文|61234567|默認|九龍旺角彌敦道100號5樓A室|編輯|";

    private AddressActivity book;
    private RecyclerView list;

    private void openAddressBook() {
        click(accountTab(), R.id.tv_address);
        book = startNext(AddressActivity.class);
        list = book.findViewById(R.id.rv_contentFastLib);
        waitFor("addresses", () -> count(list) == 1);
        assertEquals(HOME, texts(item(list, 0)));
    }

    private NewAddressActivity newAddress() {
        assertTrue(withText(book.getWindow().getDecorView(), "新增").performClick());
        NewAddressActivity form = startNext(NewAddressActivity.class);
        // The zone list loads behind a dialog, and the form can be used once that dialog closes.
        waitFor("zones", () -> shownDialog() == null);
        return form;
    }

    /** Taps a button of the form a second after the last tap and returns the dialog's text. */
    private String answer(NewAddressActivity form, int id) {
        tap(form, id);
        // Matching "確" accepts dialogs whose button reads either "確定" or "確認".
        waitFor("answer", () -> dialogText().contains("確"));
        return dialogText();
    }

    /** The address list comes back to the front after the form closes and reloads. */
    private void backToList(int expected) {
        // Finishing the form does not resume the book under Robolectric, so the onResume call
        // triggers the reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(book);
        // Waiting for the loading dialog too means the rows are final before they are read.
        waitFor("addresses", () -> count(list) == expected && shownDialog() == null);
    }

    @Test
    public void addEditAndDeleteAnAddress() {
        openAddressBook();
        NewAddressActivity add = newAddress();
        View screen = add.getWindow().getDecorView();
        assertTrue(texts(screen).contains("新增地址"));
        type(add, R.id.et_name, "李美玲");
        type(add, R.id.et_code, "852");
        type(add, R.id.et_phone, "98765432");
        type(add, R.id.et_detailed_address, "沙田大圍道8號");
        // the zone picker lists the server's zones
        click(screen, R.id.tv_zone);
        View picker = shownDialog().getWindow().getDecorView();
        NumberPicker wheel = wheel();
        assertEquals("香港島,九龍,新界", String.join(",", wheel.getDisplayedValues()));
        // Index 2 of the three zones picks "新界".
        wheel.setValue(2);
        assertTrue(withText(picker, "確定").performClick());
        assertEquals("新界", text(screen, R.id.tv_zone));
        add.findViewById(R.id.switch_default).performClick(); // toggles it on
        assertEquals("已成功添加新地址|確認|", answer(add, R.id.tv_btn));
        clickInDialog("確認");
        assertTrue(add.isFinishing());

        backToList(2);
        String added = "李美玲|98765432|默認|新界沙田大圍道8號|編輯|";
        // The new address is marked default, so the first row loses its "默認" tag and the new
        // address follows it as the second row.
        assertEquals(HOME.replace("默認|", "") + added, texts(item(list, 0)) + texts(item(list, 1)));

        assertTrue(item(list, 1).findViewById(R.id.tv_editor).performClick());
        NewAddressActivity edit = startNext(NewAddressActivity.class);
        screen = edit.getWindow().getDecorView();
        assertTrue(texts(screen).contains("修改地址"));
        // In edit mode the form is filled from the saved address, with the zone and the street
        // kept in separate fields.
        assertEquals("李美玲|852|98765432|新界|沙田大圍道8號", text(screen, R.id.et_name) + "|" + text(screen, R.id.et_code)
                + "|" + text(screen, R.id.et_phone) + "|" + text(screen, R.id.tv_zone) + "|" + text(screen, R.id.et_detailed_address));
        type(edit, R.id.et_detailed_address, "沙田大圍道10號");
        assertEquals("已成功修改地址|確認|", answer(edit, R.id.tv_btn));
        clickInDialog("確認");
        backToList(2);
        // Only the street number changed, from 8號 to 10號.
        assertEquals(added.replace("8號", "10號"), texts(item(list, 1)));

        assertTrue(item(list, 1).findViewById(R.id.tv_editor).performClick());
        NewAddressActivity delete = startNext(NewAddressActivity.class);
        // Deleting also starts from the edit form, which asks for confirmation first.
        assertEquals("確定刪除該地址？|取消|確認|", answer(delete, R.id.ll_del));
        clickInDialog("確認");
        // The form closes only after the server has confirmed the delete.
        waitFor("deleted", () -> delete.isFinishing());
        assertEquals("成功刪除地址", toast());
        backToList(1);
    }

    @Test
    public void newAddressChecksEachFieldInOrder() {
        openAddressBook();
        NewAddressActivity add = newAddress();
        // Each step gives the expected message, a field id written as text (null when nothing is
        // typed) and the value to type; the array holds only strings, so the id is parsed back.
        String[][] steps = {{"請輸入收貨人姓名", "" + R.id.et_name, "李美玲"}, {"請輸入區號", "" + R.id.et_code, "852"},
                {"請輸入收貨人電話號碼", "" + R.id.et_phone, "98765432"}, {"請選擇地區", null, null},
                {"請輸入收貨人詳細地址", null, null}};
        for (String[] step : steps) {
            assertEquals(step[0] + "|確定|", answer(add, R.id.tv_btn));
            clickInDialog("確定");
            if (step[1] != null) {
                type(add, Integer.parseInt(step[1]), step[2]);
            } else if (step[0].equals("請選擇地區")) {
                click(add.getWindow().getDecorView(), R.id.tv_zone);
                assertTrue(withText(shownDialog().getWindow().getDecorView(), "確定").performClick());
                assertEquals("香港島", text(add.getWindow().getDecorView(), R.id.tv_zone));
            }
        }
        // The street address is never typed, so the last check keeps the form open.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void theAddressBookKnowsTheUserByTheLoginSession() {
        AddressActivity outsider = start(AddressActivity.class);
        // Without a login the server returns no addresses, so the empty list shows its no-data
        // text.
        waitFor("refusal", () -> outsider.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(outsider.findViewById(R.id.rv_contentFastLib)));
        // After logging in, the same book shows the user's address.
        openAddressBook();
    }
}
