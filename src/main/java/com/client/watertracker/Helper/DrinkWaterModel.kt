package com.client.watertracker.Helper

/**
 * One drink option: a numeric size with its unit kept as separate text.
 */
class DrinkWaterModel(var waterSize: Int, var waterUnit: String)
