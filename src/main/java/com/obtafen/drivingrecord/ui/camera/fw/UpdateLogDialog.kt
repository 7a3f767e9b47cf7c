/*
 * Declares an empty UpdateLogDialog class with no members.
 */
package com.obtafen.drivingrecord.ui.camera.fw

class UpdateLogDialog
