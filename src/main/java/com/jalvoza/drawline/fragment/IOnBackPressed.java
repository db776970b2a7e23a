/*
 * Declares one callback, onBackPressed, which an implementer answers with a boolean.
 */
package com.jalvoza.drawline.fragment;

public interface IOnBackPressed {
    boolean onBackPressed();
}
