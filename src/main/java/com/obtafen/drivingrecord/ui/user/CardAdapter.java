/*
 * Contract for pager adapters that expose a card count, the CardView at each position and a
 * maximum elevation factor.
 */
package com.obtafen.drivingrecord.ui.user;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int getMaxElevationFactor();

    void setMaxElevationFactor(int factor);

    int getCount();

    CardView getCardViewAt(int position);
}
