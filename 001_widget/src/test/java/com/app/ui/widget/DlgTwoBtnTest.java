/*
 * Checks that each DlgTwoBtn setter reaches only its own button. It gives cancel and sure
 * different text, colours and click handlers, then reads each TextView back and clicks them in the
 * reverse of the order the handlers were set.
 */
package com.app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {

    @Test
    public void settersReachTheirOwnButtons() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The bar is inflated with no parent and never attached. bar.findViewById searches the
        // bar's own children, so the lookups work without any content view.
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(activity).inflate(R.layout.dlg_two_btn, null);
        TextView cancel = bar.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = bar.findViewById(R.id.dlg_two_btn_sure);
        List<String> clicks = new ArrayList<>();

        bar.setCancelText("No");
        bar.setSureText("Yes");
        bar.setCancelColor(Color.RED);
        bar.setSureColor(Color.BLUE);
        bar.setCancelClick(v -> clicks.add("cancel"));
        bar.setSureClick(v -> clicks.add("sure"));
        // Clicking sure before cancel makes the expected list [sure, cancel] hold only if each
        // handler sits on its own button.
        sure.performClick();
        cancel.performClick();

        assertEquals("No", cancel.getText().toString());
        assertEquals("Yes", sure.getText().toString());
        assertEquals(Color.RED, cancel.getCurrentTextColor());
        assertEquals(Color.BLUE, sure.getCurrentTextColor());
        assertEquals(List.of("sure", "cancel"), clicks);
    }

}
