/*
 * String codes for review outcomes; @StringDef lets lint restrict annotated String values to these
 * two.
 */
package com.obtafen.drivingrecord;

import androidx.annotation.StringDef;

@StringDef({ ApplyStatus.passed, ApplyStatus.un_passed })
public @interface ApplyStatus {
  //审核通过
  public static final String passed = "1";
  //审核失败
  public static final String un_passed = "2";
}
