// Replacement for android-styled-dialogs 1.x SimpleDialogFragment: a support DialogFragment
// showing an AlertDialog built from a builder; its buttons report to ISimpleDialogListener.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    /** No builder call sets another request code. */
    private static final int REQUEST_CODE = 0;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The dialog is a platform AlertDialog, unlike the library, which draws its own styled
        // dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) -> {
                ISimpleDialogListener listener = listener();
                if (listener != null) {
                    listener.onPositiveButtonClicked(REQUEST_CODE);
                }
            });
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) -> {
                ISimpleDialogListener listener = listener();
                if (listener != null) {
                    listener.onNegativeButtonClicked(REQUEST_CODE);
                }
            });
        }
        // No neutral button is ever added, so onNeutralButtonClicked is never called here; the
        // library's builder can set neutral button text.
        return builder.create();
    }

    private ISimpleDialogListener listener() {
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) target;
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class SimpleDialogBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private String tag = "simple_dialog";

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageResId) {
            args.putString(ARG_MESSAGE, context.getString(messageResId));
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(String text) {
            args.putString(ARG_POSITIVE, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(String text) {
            args.putString(ARG_NEGATIVE, text);
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
