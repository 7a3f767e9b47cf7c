/*
 * Carries no fields; its class alone is the event's content.
 */
package com.obtafen.drivingrecord.rxEvent;

public class LoginSuccessRxEvent {
  public LoginSuccessRxEvent() {
  }
}
