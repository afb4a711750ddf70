package com.brinedor.solitaire.android.dialogs;

public interface DlgBtnClickListener {

    /**
     * index 0 is the left (negative) button, 1 the right (positive) one.
     */
    void onClick(int index);
}
