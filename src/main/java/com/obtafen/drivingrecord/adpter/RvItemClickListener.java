/*
 * Callback receiving a clicked row's position and its data object.
 */
package com.obtafen.drivingrecord.adpter;

public interface RvItemClickListener {
    void onItemClick(int position, Object data);
}
