/*
 * Holds one network-state snapshot; the same-named member function, not a constructor, sets all
 * three fields together.
 */
package com.obtafen.drivingrecord.rxEvent

class NetChangeObser {
     var  connect:Boolean = false
     var connectType:Int = 0
     var connectTypeName:String? = null

     fun NetChangeObser(connect: Boolean, connectType: Int, connectTypeName: String?) {
          this.connect = connect
          this.connectType = connectType
          this.connectTypeName = connectTypeName
     }

}
