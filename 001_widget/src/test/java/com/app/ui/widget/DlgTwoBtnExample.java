/*
 * Inflates the two-button bar layout, shows it in a bare Robolectric activity, and sets each
 * button's text, colour and click handler through the bar. It then prints what the cancel and sure
 * TextViews show and clicks each one once, so every handler prints its line.
 */
package com.app.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Example: an Activity shows the two-button bar from its layout and uses each setter. */
@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnExample {

    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DlgTwoBtn bar = (DlgTwoBtn) activity.getLayoutInflater().inflate(R.layout.dlg_two_btn, null);
        // Attaching the bar is what lets activity.findViewById find its children below. Without
        // it, both lookups return null.
        activity.setContentView(bar);
        TextView cancel = activity.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = activity.findViewById(R.id.dlg_two_btn_sure);

        bar.setCancelText("Not now");
        bar.setSureText("Install");
        bar.setCancelColor(Color.GRAY);
        bar.setSureColor(Color.GREEN);
        bar.setCancelClick(v -> System.out.println("clicked: cancel, the dialog closes"));
        bar.setSureClick(v -> System.out.println("clicked: sure, the install starts"));

        // %08X prints the ARGB int as eight hex digits; for example, Color.GRAY prints as
        // #FF888888.
        System.out.printf("cancel: text=%s color=#%08X%n", cancel.getText(), cancel.getCurrentTextColor());
        System.out.printf("sure:   text=%s color=#%08X%n", sure.getText(), sure.getCurrentTextColor());
        cancel.performClick();
        sure.performClick();
    }

}
