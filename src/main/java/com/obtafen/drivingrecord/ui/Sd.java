/*
 * Holds no state; its single private method has an empty body.
 */
package com.obtafen.drivingrecord.ui;

public class Sd {

  private void sa() {
  }
}
