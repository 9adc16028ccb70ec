/*
 * Empty interface that types MyRadioGroup's listener; it declares no methods.
 */
package com.ld.game.widget;

public interface RadioSelectCallback {
}
