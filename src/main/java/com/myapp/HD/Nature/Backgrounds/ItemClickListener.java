/*
 * Callback through which the grid reports a tapped cell by its adapter position alone.
 */
package com.myapp.HD.Nature.Backgrounds;

/**
 * Told of a tap on a grid cell, with the cell's adapter position.
 */
public interface ItemClickListener
{
    void onItemClick(int position);
}
