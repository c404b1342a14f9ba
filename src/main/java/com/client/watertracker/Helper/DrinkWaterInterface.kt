package com.client.watertracker.Helper

interface DrinkWaterInterface {
    /**
     * Implemented by whoever receives a water selection. count is the chosen amount.
     */
    fun onWaterSelected(count:Int)
}
