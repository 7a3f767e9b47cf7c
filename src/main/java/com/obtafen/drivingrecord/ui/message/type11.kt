/*
 * Holds a single mutable device string set through its constructor.
 */
package com.obtafen.drivingrecord.ui.message

class type11(var device : String) {
}
