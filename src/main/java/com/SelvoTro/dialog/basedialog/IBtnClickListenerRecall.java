package com.SelvoTro.dialog.basedialog;

/**
 * Receives the OK and Cancel clicks of a CenterDialog. The dialog does not dismiss itself when a
 * listener is set, so the listener decides.
 */
public interface IBtnClickListenerRecall {

    void okBtnClickListener();

    void cancelBtnClickListener();
}
