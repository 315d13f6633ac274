/*
 * When run, builds and shows a dialog that asks for digits at the positions named in labels. A
 * two-row table puts each label above an input field; each field gets a DigitInputWatcher, and the
 * confirm and cancel listeners get this object, the confirm listener also the table, so they can
 * find the fields and reach the callback. Fields can be prefilled from values.
 */
package com.quararex.woa;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.woa.android.callback.PwdLoginCallBack;

final class DigitPasswordDialog implements Runnable {

    final Context context;
    final String labels[];
    final String title;
    final PwdLoginCallBack callback;
    final boolean flag;
	/**
	 * Optional prefill, one entry per label column; null or short arrays leave the rest empty.
	 */
	String[] values;

    DigitPasswordDialog(Context context, String labels[],String[] values,String title, PwdLoginCallBack cb, boolean flag)
        {
        this.context = context;
        this.labels = labels;
		this.values = values;
		this.title = title;
        callback = cb;
        this.flag = flag;
    }

    public final void run()
    {
        final TableLayout tlMainTemp = new TableLayout(context);
        tlMainTemp.setStretchAllColumns(true);
        tlMainTemp.setPadding(10, 0, 10, 0);
        // first row shows the positions, second row takes the digits
        for(int row = 0; row < 2; row++)
        {
            TableRow trTemp = new TableRow(context);
            trTemp.setGravity(Gravity.CENTER_HORIZONTAL);
            for(int col = 0; col < labels.length; col++)
                if(row == 0)
                {
                    TextView tvTemp = new TextView(context);
                    tvTemp.setText(labels[col]);
                    tvTemp.setGravity(Gravity.CENTER_HORIZONTAL);
                    trTemp.addView(tvTemp);
                } else
                {
                    DigitEditText etTmp = new DigitEditText(context);
                    etTmp.setInputWatcher(new DigitInputWatcher(this, etTmp, tlMainTemp));
                    // Field ids start at 10, so column 0 gets id 10 and column 3 gets id 13; the
                    // fields are found by these ids.
                    etTmp.setId(col + 10);
					// A value is prefilled only if the array has an entry for this column and that
					// entry is not empty.
					if(values!=null&&values.length>col){
						if(StringUtil.isNotEmpty(values[col]))
							etTmp.getText().append(values[col]);
					}
                    // Each field takes at most two characters, and the DigitsKeyListener allows
                    // only digits.
                    etTmp.setFilters(new android.text.InputFilter[] {
                        new android.text.InputFilter.LengthFilter(2)
                    });
                    etTmp.setKeyListener(new DigitsKeyListener());
                    etTmp.setGravity(Gravity.CENTER_HORIZONTAL);
                    trTemp.addView(etTmp);
                }

            tlMainTemp.addView(trTemp, new android.widget.TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("\u8BF7\u8F93\u5165\u5B89\u5168\u5361\u4EE5\u4E0B\u4F4D\u7F6E\u6570\u5B57");
        builder.setView(tlMainTemp);
        builder.setPositiveButton("\u786E\u5B9A", new DigitConfirmListener(this, tlMainTemp));
        builder.setNegativeButton("\u53D6\u6D88", new DigitCancelListener(this));
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.show();
    }
}
