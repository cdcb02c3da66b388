// Stand-in for the QQ SDK error; the stand-in service reports none.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
