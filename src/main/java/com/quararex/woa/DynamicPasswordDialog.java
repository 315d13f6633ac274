/*
 * When run, shows a dialog asking for a dynamic password in one of two layouts. With a challenge,
 * it shows the challenge text and a single digit field with id 10. Without one, it builds a grid
 * with one column per character of keyChars and a one-digit field under each, watched by
 * CodeInputWatcher. Either way the confirm listener gets this object and the outer table, and the
 * cancel listener gets this object.
 */
package com.quararex.woa;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.woa.android.callback.PwdLoginCallBack;

final class DynamicPasswordDialog implements Runnable {

    final Context context;
    final String challenge;
    /**
     * Used only when challenge is empty; each character becomes one column of the grid.
     */
    final String keyChars;
    final String hint;
    final PwdLoginCallBack callback;
    final boolean flag;

    DynamicPasswordDialog(Context context, String challenge, String keyChars, String hint, PwdLoginCallBack callback, boolean flag){
        this.context = context;
        this.challenge = challenge;
        this.keyChars = keyChars;
        this.hint = hint;
        this.callback = callback;
        this.flag = flag;
    }

    public final void run() {
        final TableLayout tlMainTemp = new TableLayout(context);
        tlMainTemp.setStretchAllColumns(true);
        tlMainTemp.setPadding(10, 0, 10, 0);
        if(StringUtil.isNotEmpty(challenge))
        {
            TextView tvTempChallenge = new TextView(context);
            tvTempChallenge.setText((new StringBuilder()).append("\u6311\u6218\u7801:").append(challenge).toString());
            tlMainTemp.addView(tvTempChallenge);
            TextView tvTemp = new TextView(context);
            tvTemp.setText("\u8BF7\u8F93\u5165\u60A8\u7684\u52A8\u6001\u5BC6\u7801:");
            tlMainTemp.addView(tvTemp);
            EditText etTemp = new EditText(context);
            etTemp.setKeyListener(new DigitsKeyListener());
            // Id 10 is also the id of the first grid field in the other layout.
            etTemp.setId(10);
            tlMainTemp.addView(etTemp);
        } else {
        	// Stretch and shrink both apply so that many key columns still fit the dialog width.
        	final TableLayout tlKeysTemp = new TableLayout(context);
            tlKeysTemp.setStretchAllColumns(true);
            tlKeysTemp.setShrinkAllColumns(true);
        	// Empty keyChars returns before any dialog is built or shown, so neither listener runs
        	// and the callback is never reached from here.
        	if(StringUtil.isEmpty(keyChars))
        		return;
            // first row shows the key characters, second row takes one digit each
            for(int row = 0; row < 2; row++)
            {
                TableRow trTemp = new TableRow(context);
                trTemp.setGravity(Gravity.CENTER_HORIZONTAL);
                // keyChars "AB3" gives column labels A, B and 3, and fields with ids 10, 11 and
                // 12.
                char keys[] = keyChars.toCharArray();
                for(int col = 0; col < keys.length; col++)
                    if(row == 0)
                    {
                        TextView tvTemp = new TextView(context);
                        tvTemp.setText(String.valueOf(keys[col]));
                        tvTemp.setGravity(Gravity.CENTER_HORIZONTAL);
                        trTemp.addView(tvTemp);
                    } else
                    {
                        DigitEditText etTmp = new DigitEditText(context);
                        // The watcher gets the inner key table, not the outer one.
                        etTmp.setInputWatcher(new CodeInputWatcher(this, etTmp, tlKeysTemp));
                        etTmp.setId(col + 10);
                        // One digit per field here, where DigitPasswordDialog allows two.
                        etTmp.setFilters(new android.text.InputFilter[] {
                            new android.text.InputFilter.LengthFilter(1)
                        });
                        etTmp.setKeyListener(new DigitsKeyListener());
                        etTmp.setGravity(Gravity.CENTER_HORIZONTAL);
                        trTemp.addView(etTmp);
                    }

                tlKeysTemp.addView(trTemp, new android.widget.TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

            tlMainTemp.addView(tlKeysTemp);
            TextView tvFootTip = new TextView(context);
            tvFootTip.setText("\u8BF7\u8F93\u5165\u5BF9\u5E94\u7684\u52A8\u6001\u5BC6\u94A5\u5B8C\u6210\u5BC6\u5B9D\u8BA4\u8BC1");
            tlMainTemp.addView(tvFootTip);
        }
        android.app.AlertDialog.Builder buildertemp = new android.app.AlertDialog.Builder(context);
        buildertemp.setTitle("\u52A8\u6001\u5BC6\u5B9D");
        buildertemp.setView(tlMainTemp);
        buildertemp.setPositiveButton("\u786E\u5B9A", new DynamicPwdConfirmListener(this, tlMainTemp));
        buildertemp.setNegativeButton("\u53D6\u6D88", new DynamicPwdCancelListener(this));
        // Not cancelable, so only the two buttons close the dialog.
        buildertemp.setCancelable(false);
        buildertemp.show();
    }
}
