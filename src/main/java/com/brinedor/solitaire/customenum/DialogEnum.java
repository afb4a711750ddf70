/*
 * Holds a single constant, INSTALL_DIALOG, for the install dialog.
 */
package com.brinedor.solitaire.customenum;

/**
 * 对话框执行顺序的枚举，枚举中的每个元素为执行顺序
 */
public enum DialogEnum {

    INSTALL_DIALOG;

}
