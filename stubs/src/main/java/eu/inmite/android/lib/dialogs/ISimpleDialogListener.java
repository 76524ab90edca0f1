// Replacement for android-styled-dialogs 1.x: what a SimpleDialogFragment's buttons call, on its
// target fragment or else on its activity, with the dialog's request code.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
