/*
 * Empty class with no fields or methods.
 */
package com.pelvero.jz3d;

public class DataBindingTriggerClass {
}
