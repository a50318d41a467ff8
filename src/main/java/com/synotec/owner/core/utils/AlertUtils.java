/*
 * Builds and shows custom dialogs from two layouts: a message box with up to two buttons, and a
 * column of options with a dismiss row. Every public overload funnels into the private
 * twelve-argument showAlertDialog or into showColumnOptions. Each of these stores the new dialog
 * in one static field before showing it. The shared dismiss listener and the lambdas passed as
 * listeners read that field when clicked, so they act on the dialog most recently created by this
 * class.
 */
package com.synotec.owner.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.synotec.owner.R;

public class AlertUtils
{
    /**
     * This field is overwritten on each show call and read at click time, not when a listener is
     * created, so a click acts on whichever dialog was built last.
     */
    private static Dialog dialog;

    private static void setButtonData(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * message is a string resource id and is used only when it is greater than zero; otherwise
     * message2 is shown as text, so string callers pass 0. Without swap the yes action goes on
     * button2 and the no action on button1; swap reverses that. button1 is hidden whenever
     * noListener is null, even with swap, and a button given a null listener is left untouched.
     */
    private static Dialog showAlertDialog(Context context, String title, int message, String message2, View.OnClickListener yesListener, View.OnClickListener noListener, String yesText, String noText, DialogInterface.OnCancelListener cancelListener, View.OnClickListener messageListener, boolean linkify, boolean swap) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        // A null or empty title hides the whole title panel instead of showing a blank header.
        if (title == null || title.isEmpty()) {
            dialog.findViewById(R.id.topPanel).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.alertTitle)).setText(title);
        }
        Button button1 = (Button) dialog.findViewById(R.id.button1);
        Button button2 = (Button) dialog.findViewById(R.id.button2);
        if (yesListener != null) {
            if (swap) {
                setButtonData(button1, yesText, yesListener);
            } else {
                setButtonData(button2, yesText, yesListener);
            }
        }
        if (noListener != null) {
            if (swap) {
                setButtonData(button2, noText, noListener);
            } else {
                setButtonData(button1, noText, noListener);
            }
        } else {
            button1.setVisibility(View.GONE);
        }
        // With a cancel listener, outside-touch behaviour is left at the dialog default; only
        // without one is outside touch set to cancel.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        TextView msgView = (TextView) dialog.findViewById(R.id.message);
        if (message > 0) {
            msgView.setText(message);
        } else {
            msgView.setText(message2);
        }
        if (messageListener != null) {
            msgView.setOnClickListener(messageListener);
        }
        // Makes URLs, email addresses, phone numbers and map addresses in the message clickable.
        if (linkify) {
            Linkify.addLinks(msgView, Linkify.ALL);
        }
        // Clears the window background so the default window frame does not show behind the
        // layout.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
        return dialog;
    }

    /**
     * Same as the two-listener showYesNoDialog, but yes goes to button1 and no goes to button2.
     */
    public static Dialog showYesNoDialogSwapButtons(Context context, String message, View.OnClickListener yesListener, View.OnClickListener noListener) {
        return showAlertDialog(context, null, message, yesListener, noListener, context.getString(R.string.yes), context.getString(R.string.no), true);
    }

    public static Dialog showNeutralAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        // The lambda reports -3 (DialogInterface.BUTTON_NEUTRAL) with the static dialog and does
        // not dismiss, so okListener has to close the dialog itself if needed.
        return showAlertDialog(context, title, message, (View.OnClickListener) v -> okListener.onClick(dialog, -3), null, context.getString(R.string.Ok), null, false);
    }

    public static Dialog showYesNoDialog(Context context, String message, View.OnClickListener yesListener, View.OnClickListener noListener) {
        return showAlertDialog(context, null, message, yesListener, noListener, context.getString(R.string.yes), context.getString(R.string.no), false);
    }

    /**
     * Adapts one DialogInterface listener to both buttons: yes first dismisses and then reports -1
     * (BUTTON_POSITIVE); no reports -2 (BUTTON_NEGATIVE) without dismissing.
     */
    public static Dialog showYesNoDialog(Context context, String message, DialogInterface.OnClickListener longOkListener) {
        return showAlertDialog(context, null, message, (View.OnClickListener) view -> {
            AlertUtils.dialog.dismiss();
            longOkListener.onClick(dialog, -1);
        }, (View.OnClickListener) view -> longOkListener.onClick(dialog, -2), context.getString(R.string.yes), context.getString(R.string.no), false);
    }

    /**
     * The no button only dismisses the dialog.
     */
    public static Dialog showYesNoDialog(Context context, String message, View.OnClickListener yesListener) {
        return showAlertDialog(context, null, message, yesListener, dismissClickListener, context.getString(R.string.yes), context.getString(R.string.no), false);
    }

    /**
     * Public entry for string messages that also takes a cancel listener; it uses no swapping, no
     * links and no message click.
     */
    public static Dialog showAlertDialog(Context context, String title, String message, View.OnClickListener yesListener, View.OnClickListener noListener, String yesText, String noText, DialogInterface.OnCancelListener cancelListener) {
        return showAlertDialog(context, title, 0, message, yesListener, noListener, yesText, noText, cancelListener, null, false, false);
    }

    /**
     * Shortcut used by most overloads: a string message with no cancel listener, no message click
     * and no links.
     */
    private static Dialog showAlertDialog(Context context, String title, String message, View.OnClickListener yesListener, View.OnClickListener noListener, String yesText, String noText, boolean swap) {
        return showAlertDialog(context, title, 0, message, yesListener, noListener, yesText, noText, null, null, false, swap);
    }

    /**
     * Shows one OK button on button2 that dismisses; button1 is hidden because there is no
     * no-listener.
     */
    public static Dialog showAlertDialog(Context context, String message) {
        return showAlertDialog(context, null, message, dismissClickListener, null, context.getString(R.string.Ok), null, false);
    }

    public static Dialog showAlertDialog(Context context, String title, String message) {
        return showAlertDialog(context, title, message, dismissClickListener, null, context.getString(R.string.Ok), null, false);
    }

    /**
     * Resource-id message with a single dismissing OK button; tapping the message text runs
     * messageActionLink.
     */
    public static Dialog showAlertDialog(Context context, int message, View.OnClickListener messageActionLink) {
        return showAlertDialog(context, null, message, null, dismissClickListener, null, context.getString(R.string.Ok), null, null, messageActionLink, false, false);
    }

    /**
     * Like the plain OK dialog, but links in the message are clickable.
     */
    public static Dialog showLinkifyAlertDialog(Context context, String message) {
        return showAlertDialog(context, null, 0, message, dismissClickListener, null, context.getString(R.string.Ok), null, null, null, true, false);
    }

    /**
     * OK runs okListener only; unlike the dismissing overloads, it does not close the dialog.
     */
    public static Dialog showNeutralAlertDialog(Context context, String title, String message, View.OnClickListener okListener) {
        return showAlertDialog(context, title, message, okListener, null, context.getString(R.string.Ok), null, false);
    }

    /**
     * Builds the option-column dialog. firstOption is always shown, while a null secondOption
     * hides that row and its separator. The dismiss row closes the dialog through the static
     * field.
     */
    public static Dialog showColumnOptions(Context context, View.OnClickListener firstOption, View.OnClickListener secondOption, String firstOptionText, String secondOptionText) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_column);
        TextView first = (TextView) dialog.findViewById(R.id.firstOption);
        first.setText(firstOptionText);
        first.setOnClickListener(firstOption);
        TextView second = (TextView) dialog.findViewById(R.id.secondOption);
        if (secondOption != null) {
            second.setText(secondOptionText);
            second.setOnClickListener(secondOption);
        } else {
            second.setVisibility(View.GONE);
            dialog.findViewById(R.id.secondSeparator).setVisibility(View.GONE);
        }
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.dismiss)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertUtils.dialog.dismiss();
            }
        });
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
        return dialog;
    }

    /**
     * Shared listener that dismisses whatever dialog the static field holds at click time; it is
     * declared last but set when the class initializes, before any method that uses it can run.
     */
    private static final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AlertUtils.dialog.dismiss();
        }
    };
}
