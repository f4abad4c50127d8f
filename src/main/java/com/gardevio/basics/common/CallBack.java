/*
 * Callback contract with a no-argument form and a Boolean-response form.
 */
package com.gardevio.basics.common;

public interface CallBack {
    
    void CallBackFunction();
    void CallBackFunction(Boolean response);
    
}
