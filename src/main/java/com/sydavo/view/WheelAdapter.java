/*
 * Text-based wheel data: item strings, item count and a maximum length.
 */
package com.sydavo.view;

public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}
