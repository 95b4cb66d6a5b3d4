package com.mellelix.co.callback;

/**
 * Receives the position of a clicked season item.
 */
public interface OnSeasonClick {
    void onItemSeasonsClick(int position);
}
