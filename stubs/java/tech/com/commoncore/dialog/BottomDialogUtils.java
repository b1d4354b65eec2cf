// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: the take-photo / pick-from-album bottom sheet.
package tech.com.commoncore.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomDialogUtils {

    public interface OnClickListener {
        void onClick(BottomSheetDialog dialog, View v);
    }

    /** 拍照 runs first, 從相冊選擇 runs second (each closes the sheet itself), 取消 closes it. */
    public static void showBottmeDialog(Context context, final OnClickListener first, final OnClickListener second) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFEEEEEE);
        String[] texts = {"拍照", "從相冊選擇", "取消"};
        final OnClickListener[] actions = {first, second, null};
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setTextSize(16);
            item.setTextColor(i == 2 ? Color.GRAY : 0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(Color.WHITE);
            final OnClickListener action = actions[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.onClick(dialog, v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Math.round(50 * density));
            lp.topMargin = i == 0 ? 0 : Math.round((i == 2 ? 8 : 0.5f) * density);
            layout.addView(item, lp);
        }
        dialog.setContentView(layout);
        dialog.show();
    }
}
